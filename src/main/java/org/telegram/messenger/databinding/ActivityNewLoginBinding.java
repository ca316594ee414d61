/*
 * Gives typed handles to the views of a login screen layout: two invite-code inputs, a login
 * image, free-login and no-account texts and their containers. bind resolves eleven required ids
 * beneath an already inflated root in a fixed order and passes them to the private constructor
 * only when all are found. A missing id stops the lookup and is reported by name in a
 * NullPointerException, and getRoot returns the RelativeLayout the caller attaches.
 */
package org.telegram.messenger.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import org.telegram.messenger.R;

public final class ActivityNewLoginBinding {
  /**
   * The root here is a RelativeLayout, so bind only accepts a root of that class or a subclass.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText editInviteCode;

  /**
   * A separate required view from editInviteCode; the two ids differ only by the trailing s, and
   * bind fails if either is absent.
   */
  @NonNull
  public final EditText editInviteCodes;

  /**
   * Despite its name this is not the root: findChildViewById excludes rootView itself, so
   * frame_root must be a descendant.
   */
  @NonNull
  public final FrameLayout frameRoot;

  @NonNull
  public final ImageView imgLogin;

  /**
   * LinearLayout here, while the registration binding requires a FrameLayout under the same id in
   * its layout.
   */
  @NonNull
  public final LinearLayout llInviteCode;

  @NonNull
  public final FrameLayout llLoginBg;

  @NonNull
  public final RelativeLayout relaFreelogin;

  @NonNull
  public final TextView tvFreeLogin;

  @NonNull
  public final TextView tvFreeTip;

  @NonNull
  public final TextView tvInviteCodeTip;

  @NonNull
  public final TextView tvWithoutAccount;

  /**
   * Private, so every instance comes from bind with all eleven views already checked against null.
   */
  private ActivityNewLoginBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText editInviteCode, @NonNull EditText editInviteCodes,
      @NonNull FrameLayout frameRoot, @NonNull ImageView imgLogin,
      @NonNull LinearLayout llInviteCode, @NonNull FrameLayout llLoginBg,
      @NonNull RelativeLayout relaFreelogin, @NonNull TextView tvFreeLogin,
      @NonNull TextView tvFreeTip, @NonNull TextView tvInviteCodeTip,
      @NonNull TextView tvWithoutAccount) {
    this.rootView = rootView;
    this.editInviteCode = editInviteCode;
    this.editInviteCodes = editInviteCodes;
    this.frameRoot = frameRoot;
    this.imgLogin = imgLogin;
    this.llInviteCode = llInviteCode;
    this.llLoginBg = llLoginBg;
    this.relaFreelogin = relaFreelogin;
    this.tvFreeLogin = tvFreeLogin;
    this.tvFreeTip = tvFreeTip;
    this.tvInviteCodeTip = tvInviteCodeTip;
    this.tvWithoutAccount = tvWithoutAccount;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Each lookup searches all descendants of rootView, so nesting depth in the layout does not
   * matter, only that each id exists somewhere below the root.
   */
  @NonNull
  public static ActivityNewLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.edit_invite_code;
      EditText editInviteCode = ViewBindings.findChildViewById(rootView, id);
      if (editInviteCode == null) {
        break missingId;
      }

      id = R.id.edit_invite_codes;
      EditText editInviteCodes = ViewBindings.findChildViewById(rootView, id);
      if (editInviteCodes == null) {
        break missingId;
      }

      id = R.id.frame_root;
      FrameLayout frameRoot = ViewBindings.findChildViewById(rootView, id);
      if (frameRoot == null) {
        break missingId;
      }

      id = R.id.img_login;
      ImageView imgLogin = ViewBindings.findChildViewById(rootView, id);
      if (imgLogin == null) {
        break missingId;
      }

      id = R.id.ll_invite_code;
      LinearLayout llInviteCode = ViewBindings.findChildViewById(rootView, id);
      if (llInviteCode == null) {
        break missingId;
      }

      id = R.id.ll_login_bg;
      FrameLayout llLoginBg = ViewBindings.findChildViewById(rootView, id);
      if (llLoginBg == null) {
        break missingId;
      }

      id = R.id.rela_freelogin;
      // The nested container is resolved as a RelativeLayout; a different view class under this id
      // fails with ClassCastException at assignment.
      RelativeLayout relaFreelogin = ViewBindings.findChildViewById(rootView, id);
      if (relaFreelogin == null) {
        break missingId;
      }

      id = R.id.tv_free_login;
      TextView tvFreeLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeLogin == null) {
        break missingId;
      }

      id = R.id.tv_free_tip;
      TextView tvFreeTip = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeTip == null) {
        break missingId;
      }

      id = R.id.tv_invite_code_tip;
      TextView tvInviteCodeTip = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteCodeTip == null) {
        break missingId;
      }

      id = R.id.tv_without_account;
      TextView tvWithoutAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvWithoutAccount == null) {
        break missingId;
      }

      // The cast runs only after all children were found, so a wrong root type surfaces as
      // ClassCastException rather than the missing-id error.
      return new ActivityNewLoginBinding((RelativeLayout) rootView, editInviteCode, editInviteCodes,
          frameRoot, imgLogin, llInviteCode, llLoginBg, relaFreelogin, tvFreeLogin, tvFreeTip,
          tvInviteCodeTip, tvWithoutAccount);
    }
    // Reached only through a break, with id still set to the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
