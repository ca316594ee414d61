/*
 * View binding for a login form whose root is a LinearLayout: fields for username, password and
 * code entry, captcha images and tips. Its only entry point is bind, which takes the root of a
 * layout already inflated elsewhere. bind looks up each required child by id in a fixed order and
 * builds the binding only when all fifteen are found. Otherwise it throws NullPointerException
 * naming the first missing id.
 */
package org.telegram.messenger.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBindings;
import org.telegram.messenger.R;
import org.telegram.ui.Components.TextInputView;

/**
 * Every field is final and non-null: a binding exists only if bind found all of its views.
 */
public final class AccountLoginViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputView etLoginCode;

  @NonNull
  public final TextInputView etLoginPwd;

  @NonNull
  public final TextInputView etLoginUsername;

  @NonNull
  public final FrameLayout flEnterUsername;

  @NonNull
  public final AppCompatImageView imgLoadCaptcha;

  @NonNull
  public final ImageView imgLoginCaptcha;

  @NonNull
  public final ImageView imgLoginPwdHide;

  @NonNull
  public final LinearLayout llCaptchaTip;

  @NonNull
  public final LinearLayout llLoginCode;

  @NonNull
  public final LinearLayout llUserAndPhonePwd;

  @NonNull
  public final TextView tvLoginCaptchaTip;

  @NonNull
  public final TextView tvLoginCodeRefresh;

  @NonNull
  public final TextView tvLoginPwdTip;

  @NonNull
  public final TextView tvUsernameLoginTip;

  /**
   * Private; bind is the only caller, and it passes views it has already checked.
   */
  private AccountLoginViewBinding(@NonNull LinearLayout rootView, @NonNull TextInputView etLoginCode, @NonNull TextInputView etLoginPwd, @NonNull TextInputView etLoginUsername, @NonNull FrameLayout flEnterUsername, @NonNull AppCompatImageView imgLoadCaptcha, @NonNull ImageView imgLoginCaptcha, @NonNull ImageView imgLoginPwdHide, @NonNull LinearLayout llCaptchaTip, @NonNull LinearLayout llLoginCode, @NonNull LinearLayout llUserAndPhonePwd, @NonNull TextView tvLoginCaptchaTip, @NonNull TextView tvLoginCodeRefresh, @NonNull TextView tvLoginPwdTip, @NonNull TextView tvUsernameLoginTip) {
    this.rootView = rootView;
    this.etLoginCode = etLoginCode;
    this.etLoginPwd = etLoginPwd;
    this.etLoginUsername = etLoginUsername;
    this.flEnterUsername = flEnterUsername;
    this.imgLoadCaptcha = imgLoadCaptcha;
    this.imgLoginCaptcha = imgLoginCaptcha;
    this.imgLoginPwdHide = imgLoginPwdHide;
    this.llCaptchaTip = llCaptchaTip;
    this.llLoginCode = llLoginCode;
    this.llUserAndPhonePwd = llUserAndPhonePwd;
    this.tvLoginCaptchaTip = tvLoginCaptchaTip;
    this.tvLoginCodeRefresh = tvLoginCodeRefresh;
    this.tvLoginPwdTip = tvLoginPwdTip;
    this.tvUsernameLoginTip = tvUsernameLoginTip;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the form's own root, since its children are searched and the root itself is
   * cast to LinearLayout at the end.
   */
  @NonNull
  public static AccountLoginViewBinding bind(@NonNull View rootView) {
    // Holds the id currently being searched; after a failed lookup it still names the view that
    // was missing.
    int id;
    // Lookups run in the order written, and the first one that fails ends the block. For example,
    // if et_login_pwd and tv_login_pwd_tip are both absent, only et_login_pwd is reported.
    missingId: {
      id = R.id.et_login_code;
      // The generic lookup is cast to the variable's type at assignment. A view with this id but
      // of another class therefore fails with ClassCastException, not with the missing-view error.
      TextInputView etLoginCode = ViewBindings.findChildViewById(rootView, id);
      if (etLoginCode == null) {
        break missingId;
      }

      id = R.id.et_login_pwd;
      TextInputView etLoginPwd = ViewBindings.findChildViewById(rootView, id);
      if (etLoginPwd == null) {
        break missingId;
      }

      id = R.id.et_login_username;
      TextInputView etLoginUsername = ViewBindings.findChildViewById(rootView, id);
      if (etLoginUsername == null) {
        break missingId;
      }

      id = R.id.fl_enter_username;
      FrameLayout flEnterUsername = ViewBindings.findChildViewById(rootView, id);
      if (flEnterUsername == null) {
        break missingId;
      }

      id = R.id.img_load_captcha;
      // This view must be an AppCompatImageView or a subclass of it; a plain ImageView with this
      // id would fail the cast.
      AppCompatImageView imgLoadCaptcha = ViewBindings.findChildViewById(rootView, id);
      if (imgLoadCaptcha == null) {
        break missingId;
      }

      id = R.id.img_login_captcha;
      ImageView imgLoginCaptcha = ViewBindings.findChildViewById(rootView, id);
      if (imgLoginCaptcha == null) {
        break missingId;
      }

      id = R.id.img_login_pwd_hide;
      ImageView imgLoginPwdHide = ViewBindings.findChildViewById(rootView, id);
      if (imgLoginPwdHide == null) {
        break missingId;
      }

      id = R.id.ll_captcha_tip;
      LinearLayout llCaptchaTip = ViewBindings.findChildViewById(rootView, id);
      if (llCaptchaTip == null) {
        break missingId;
      }

      id = R.id.ll_login_code;
      LinearLayout llLoginCode = ViewBindings.findChildViewById(rootView, id);
      if (llLoginCode == null) {
        break missingId;
      }

      id = R.id.ll_user_and_phone_pwd;
      LinearLayout llUserAndPhonePwd = ViewBindings.findChildViewById(rootView, id);
      if (llUserAndPhonePwd == null) {
        break missingId;
      }

      id = R.id.tv_login_captcha_tip;
      TextView tvLoginCaptchaTip = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginCaptchaTip == null) {
        break missingId;
      }

      id = R.id.tv_login_code_refresh;
      TextView tvLoginCodeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginCodeRefresh == null) {
        break missingId;
      }

      id = R.id.tv_login_pwd_tip;
      TextView tvLoginPwdTip = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginPwdTip == null) {
        break missingId;
      }

      id = R.id.tv_username_login_tip;
      TextView tvUsernameLoginTip = ViewBindings.findChildViewById(rootView, id);
      if (tvUsernameLoginTip == null) {
        break missingId;
      }

      // All fifteen lookups succeeded; the root is cast to LinearLayout, which throws
      // ClassCastException if the layout's root is of another class.
      return new AccountLoginViewBinding((LinearLayout) rootView, etLoginCode, etLoginPwd, etLoginUsername, flEnterUsername, imgLoadCaptcha, imgLoginCaptcha, imgLoginPwdHide, llCaptchaTip, llLoginCode, llUserAndPhonePwd, tvLoginCaptchaTip, tvLoginCodeRefresh, tvLoginPwdTip, tvUsernameLoginTip);
    }
    // Reached only through a break. id is resolved to its full resource name, such as
    // "org.telegram.messenger:id/et_login_code", for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
