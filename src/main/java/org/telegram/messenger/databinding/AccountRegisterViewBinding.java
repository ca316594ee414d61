/*
 * Gives typed, non-null handles to the views of an account registration form: username, password,
 * captcha, verification code and invite code inputs with their tip texts and containers. The
 * static bind method looks up every required id beneath an already inflated root in a fixed order.
 * Only when all are found does it pass them to the private constructor, so each public field is
 * set once and is never null afterwards. The first id that cannot be found stops the lookup and is
 * reported by name in a NullPointerException.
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

public final class AccountRegisterViewBinding {
  /**
   * The same object that was passed to bind, narrowed to LinearLayout, and exposed only through
   * getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputView etCode;

  @NonNull
  public final TextInputView etInviteCode;

  @NonNull
  public final TextInputView etRegisterPwd;

  @NonNull
  public final TextInputView etRegisterUsername;

  @NonNull
  public final AppCompatImageView imgLoadCaptcha;

  @NonNull
  public final ImageView imgRegisterAccountCaptcha;

  @NonNull
  public final ImageView imgRegisterPwdHide;

  @NonNull
  public final LinearLayout llCaptchaTip;

  @NonNull
  public final LinearLayout llEnterUsername;

  /**
   * Declared as FrameLayout, so the view with id ll_invite_code in this layout has to be a
   * FrameLayout or a subclass; the new-login binding requires the same id to be a LinearLayout in
   * its own layout.
   */
  @NonNull
  public final FrameLayout llInviteCode;

  @NonNull
  public final LinearLayout llRegisterCode;

  @NonNull
  public final LinearLayout llUserAndPhonePwd;

  @NonNull
  public final TextView tvCodeRefresh;

  @NonNull
  public final TextView tvRegisterCaptchaTip;

  @NonNull
  public final TextView tvRegisterInviteTip;

  @NonNull
  public final TextView tvRegisterPwdTip;

  @NonNull
  public final TextView tvRegisterUsernameTip;

  /**
   * Private, so bind is the only way to build an instance; it only stores references and does no
   * checking of its own, so the non-null guarantee rests on bind.
   */
  private AccountRegisterViewBinding(@NonNull LinearLayout rootView, @NonNull TextInputView etCode,
      @NonNull TextInputView etInviteCode, @NonNull TextInputView etRegisterPwd,
      @NonNull TextInputView etRegisterUsername, @NonNull AppCompatImageView imgLoadCaptcha,
      @NonNull ImageView imgRegisterAccountCaptcha, @NonNull ImageView imgRegisterPwdHide,
      @NonNull LinearLayout llCaptchaTip, @NonNull LinearLayout llEnterUsername,
      @NonNull FrameLayout llInviteCode, @NonNull LinearLayout llRegisterCode,
      @NonNull LinearLayout llUserAndPhonePwd, @NonNull TextView tvCodeRefresh,
      @NonNull TextView tvRegisterCaptchaTip, @NonNull TextView tvRegisterInviteTip,
      @NonNull TextView tvRegisterPwdTip, @NonNull TextView tvRegisterUsernameTip) {
    this.rootView = rootView;
    this.etCode = etCode;
    this.etInviteCode = etInviteCode;
    this.etRegisterPwd = etRegisterPwd;
    this.etRegisterUsername = etRegisterUsername;
    this.imgLoadCaptcha = imgLoadCaptcha;
    this.imgRegisterAccountCaptcha = imgRegisterAccountCaptcha;
    this.imgRegisterPwdHide = imgRegisterPwdHide;
    this.llCaptchaTip = llCaptchaTip;
    this.llEnterUsername = llEnterUsername;
    this.llInviteCode = llInviteCode;
    this.llRegisterCode = llRegisterCode;
    this.llUserAndPhonePwd = llUserAndPhonePwd;
    this.tvCodeRefresh = tvCodeRefresh;
    this.tvRegisterCaptchaTip = tvRegisterCaptchaTip;
    this.tvRegisterInviteTip = tvRegisterInviteTip;
    this.tvRegisterPwdTip = tvRegisterPwdTip;
    this.tvRegisterUsernameTip = tvRegisterUsernameTip;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Finds each of the seventeen required children with ViewBindings.findChildViewById, which
   * searches the descendants of rootView but not rootView itself; extra views in the hierarchy are
   * ignored, only absent ids matter.
   */
  @NonNull
  public static AccountRegisterViewBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block and reassigned before each lookup, so after a break it
    // still holds the id that failed and the error path can name it.
    int id;
    missingId: {
      // Lookups run in this order and, if several ids are absent, only the first is reported: with
      // et_code present and et_invite_code missing, the block is left at the second check with id
      // equal to R.id.et_invite_code.
      id = R.id.et_code;
      TextInputView etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.et_invite_code;
      TextInputView etInviteCode = ViewBindings.findChildViewById(rootView, id);
      if (etInviteCode == null) {
        break missingId;
      }

      id = R.id.et_register_pwd;
      TextInputView etRegisterPwd = ViewBindings.findChildViewById(rootView, id);
      if (etRegisterPwd == null) {
        break missingId;
      }

      id = R.id.et_register_username;
      TextInputView etRegisterUsername = ViewBindings.findChildViewById(rootView, id);
      if (etRegisterUsername == null) {
        break missingId;
      }

      id = R.id.img_load_captcha;
      // The generic result is cast to the declared type at assignment, so a view of another class
      // under this id throws ClassCastException rather than reaching the error path.
      AppCompatImageView imgLoadCaptcha = ViewBindings.findChildViewById(rootView, id);
      if (imgLoadCaptcha == null) {
        break missingId;
      }

      id = R.id.img_register_account_captcha;
      ImageView imgRegisterAccountCaptcha = ViewBindings.findChildViewById(rootView, id);
      if (imgRegisterAccountCaptcha == null) {
        break missingId;
      }

      id = R.id.img_register_pwd_hide;
      ImageView imgRegisterPwdHide = ViewBindings.findChildViewById(rootView, id);
      if (imgRegisterPwdHide == null) {
        break missingId;
      }

      id = R.id.ll_captcha_tip;
      LinearLayout llCaptchaTip = ViewBindings.findChildViewById(rootView, id);
      if (llCaptchaTip == null) {
        break missingId;
      }

      id = R.id.ll_enter_username;
      LinearLayout llEnterUsername = ViewBindings.findChildViewById(rootView, id);
      if (llEnterUsername == null) {
        break missingId;
      }

      id = R.id.ll_invite_code;
      FrameLayout llInviteCode = ViewBindings.findChildViewById(rootView, id);
      if (llInviteCode == null) {
        break missingId;
      }

      id = R.id.ll_register_code;
      LinearLayout llRegisterCode = ViewBindings.findChildViewById(rootView, id);
      if (llRegisterCode == null) {
        break missingId;
      }

      id = R.id.ll_user_and_phone_pwd;
      LinearLayout llUserAndPhonePwd = ViewBindings.findChildViewById(rootView, id);
      if (llUserAndPhonePwd == null) {
        break missingId;
      }

      id = R.id.tv_code_refresh;
      TextView tvCodeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeRefresh == null) {
        break missingId;
      }

      id = R.id.tv_register_captcha_tip;
      TextView tvRegisterCaptchaTip = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterCaptchaTip == null) {
        break missingId;
      }

      id = R.id.tv_register_invite_tip;
      TextView tvRegisterInviteTip = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterInviteTip == null) {
        break missingId;
      }

      id = R.id.tv_register_pwd_tip;
      TextView tvRegisterPwdTip = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterPwdTip == null) {
        break missingId;
      }

      id = R.id.tv_register_username_tip;
      TextView tvRegisterUsernameTip = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterUsernameTip == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a LinearLayout; any other root type throws
      // ClassCastException here, after all child checks passed.
      return new AccountRegisterViewBinding((LinearLayout) rootView, etCode, etInviteCode,
          etRegisterPwd, etRegisterUsername, imgLoadCaptcha, imgRegisterAccountCaptcha,
          imgRegisterPwdHide, llCaptchaTip, llEnterUsername, llInviteCode, llRegisterCode,
          llUserAndPhonePwd, tvCodeRefresh, tvRegisterCaptchaTip, tvRegisterInviteTip,
          tvRegisterPwdTip, tvRegisterUsernameTip);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/entry name so the message shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
