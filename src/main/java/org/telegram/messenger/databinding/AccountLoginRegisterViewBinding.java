/*
 * View binding for the account_login_register_view layout. inflate creates the layout and passes
 * its root to bind. bind finds each required child by id and wraps the two included sub-layouts in
 * their own bindings. The finished object exposes the views as final fields. Any required view
 * that is absent makes bind throw, naming the missing id.
 */
package org.telegram.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;
import org.telegram.messenger.R;

public final class AccountLoginRegisterViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView cvLogo;

  @NonNull
  public final FrameLayout loginBackground;

  @NonNull
  public final ImageView loginImage;

  @NonNull
  public final LoginMainViewBinding loginMainView;

  @NonNull
  public final RegisterMainViewBinding registerMainView;

  @NonNull
  public final TextView tvWelcome;

  /**
   * Private, so instances come only from bind, after every required view has been found.
   */
  private AccountLoginRegisterViewBinding(@NonNull FrameLayout rootView, @NonNull CardView cvLogo, @NonNull FrameLayout loginBackground, @NonNull ImageView loginImage, @NonNull LoginMainViewBinding loginMainView, @NonNull RegisterMainViewBinding registerMainView, @NonNull TextView tvWelcome) {
    this.rootView = rootView;
    this.cvLogo = cvLogo;
    this.loginBackground = loginBackground;
    this.loginImage = loginImage;
    this.loginMainView = loginMainView;
    this.registerMainView = registerMainView;
    this.tvWelcome = tvWelcome;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountLoginRegisterViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountLoginRegisterViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params; the root is added by hand afterwards so that
    // bind receives the layout's own root. attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.account_login_register_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountLoginRegisterViewBinding bind(@NonNull View rootView) {
    int id;
    // Each step records id before it searches. The first view not found leaves the block with id
    // naming that view, and later lookups are skipped.
    missingId: {
      id = R.id.cv_logo;
      CardView cvLogo = ViewBindings.findChildViewById(rootView, id);
      if (cvLogo == null) {
        break missingId;
      }

      id = R.id.login_background;
      FrameLayout loginBackground = ViewBindings.findChildViewById(rootView, id);
      if (loginBackground == null) {
        break missingId;
      }

      id = R.id.login_image;
      ImageView loginImage = ViewBindings.findChildViewById(rootView, id);
      if (loginImage == null) {
        break missingId;
      }

      id = R.id.login_main_view;
      View loginMainViewView = ViewBindings.findChildViewById(rootView, id);
      if (loginMainViewView == null) {
        break missingId;
      }
      // The included layout gets its own binding, whose bind throws in turn if one of its children
      // is missing.
      LoginMainViewBinding loginMainView = LoginMainViewBinding.bind(loginMainViewView);

      id = R.id.register_main_view;
      View registerMainViewView = ViewBindings.findChildViewById(rootView, id);
      if (registerMainViewView == null) {
        break missingId;
      }
      // Same as for the login view: the register sub-layout is bound on its own and must hold all
      // of its required children.
      RegisterMainViewBinding registerMainView = RegisterMainViewBinding.bind(registerMainViewView);

      id = R.id.tv_welcome;
      TextView tvWelcome = ViewBindings.findChildViewById(rootView, id);
      if (tvWelcome == null) {
        break missingId;
      }

      // Casting assumes the root is a FrameLayout; any other root class throws ClassCastException
      // here.
      return new AccountLoginRegisterViewBinding((FrameLayout) rootView, cvLogo, loginBackground, loginImage, loginMainView, registerMainView, tvWelcome);
    }
    // getResourceName gives the full name, such as "org.telegram.messenger:id/tv_welcome", for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
