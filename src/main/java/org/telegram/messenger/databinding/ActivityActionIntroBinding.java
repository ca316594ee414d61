/*
 * Binds four text views, with ids tv_open_passwordLock, tv_passwordLock and its two tip ids, to
 * final fields of this class. bind looks up each id beneath the given root in order, stops at the
 * first one missing and throws a NullPointerException naming it; otherwise it builds the instance
 * through the private constructor with the root cast to LinearLayout.
 */
package org.telegram.messenger.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import org.telegram.messenger.R;

public final class ActivityActionIntroBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvOpenPasswordLock;

  @NonNull
  public final TextView tvPasswordLock;

  @NonNull
  public final TextView tvPasswordLockTip1;

  @NonNull
  public final TextView tvPasswordLockTip2;

  private ActivityActionIntroBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvOpenPasswordLock, @NonNull TextView tvPasswordLock,
      @NonNull TextView tvPasswordLockTip1, @NonNull TextView tvPasswordLockTip2) {
    this.rootView = rootView;
    this.tvOpenPasswordLock = tvOpenPasswordLock;
    this.tvPasswordLock = tvPasswordLock;
    this.tvPasswordLockTip1 = tvPasswordLockTip1;
    this.tvPasswordLockTip2 = tvPasswordLockTip2;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The layout must supply all four ids; the channel intro binding reads the same first three ids,
   * so a layout that passes here also passes there.
   */
  @NonNull
  public static ActivityActionIntroBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_open_passwordLock;
      TextView tvOpenPasswordLock = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenPasswordLock == null) {
        break missingId;
      }

      id = R.id.tv_passwordLock;
      TextView tvPasswordLock = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordLock == null) {
        break missingId;
      }

      id = R.id.tv_passwordLock_tip1;
      TextView tvPasswordLockTip1 = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordLockTip1 == null) {
        break missingId;
      }

      id = R.id.tv_passwordLock_tip2;
      TextView tvPasswordLockTip2 = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordLockTip2 == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout, or ClassCastException is thrown after all four
      // children were found.
      return new ActivityActionIntroBinding((LinearLayout) rootView, tvOpenPasswordLock,
          tvPasswordLock, tvPasswordLockTip1, tvPasswordLockTip2);
    }
    // Only a break reaches this point, with id holding the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
