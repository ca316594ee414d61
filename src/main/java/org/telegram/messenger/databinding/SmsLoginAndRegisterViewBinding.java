/*
 * Binds the phone-entry section that both the login and register screen bindings nest. Its
 * LinearLayout root holds a phone EditText, two TextInputView fields, two image views and several
 * layouts and labels. bind is the only way to build it; it looks up all fifteen children in a
 * fixed order and throws a NullPointerException naming the first absent id. Unlike the screen
 * bindings, it nests no other binding, so every failure names one of its own ids.
 */
package org.telegram.messenger.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBindings;

import org.telegram.messenger.R;
import org.telegram.ui.Components.TextInputView;

public final class SmsLoginAndRegisterViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextInputView etCode;

    @NonNull
    public final TextInputView etInviteCode;

    @NonNull
    public final EditText etPhone;

    @NonNull
    public final AppCompatImageView imgLoadCaptcha;

    @NonNull
    public final ImageView imgPwdCaptcha;

    @NonNull
    public final LinearLayout llCaptchaTip;

    @NonNull
    public final LinearLayout llEnterPhone;

    /**
     * Typed FrameLayout, so the view under ll_invite_code must be a FrameLayout or a subclass for
     * the lookup below to succeed.
     */
    @NonNull
    public final FrameLayout llInviteCode;

    @NonNull
    public final LinearLayout llLoginAndRegisterCode;

    @NonNull
    public final TextView phoneAreaCodes;

    @NonNull
    public final TextView phoneLoginTitle;

    @NonNull
    public final TextView tvCaptchaErrorTip;

    @NonNull
    public final TextView tvCodeRefresh;

    @NonNull
    public final TextView tvPhoneErrorTip;

    @NonNull
    public final TextView tvRegisterInviteTip;

    /**
     * The constructor is private, so instances come only from bind, which has found each argument
     * before calling it.
     */
    private SmsLoginAndRegisterViewBinding(@NonNull LinearLayout rootView,
            @NonNull TextInputView etCode, @NonNull TextInputView etInviteCode,
            @NonNull EditText etPhone, @NonNull AppCompatImageView imgLoadCaptcha,
            @NonNull ImageView imgPwdCaptcha, @NonNull LinearLayout llCaptchaTip,
            @NonNull LinearLayout llEnterPhone, @NonNull FrameLayout llInviteCode,
            @NonNull LinearLayout llLoginAndRegisterCode, @NonNull TextView phoneAreaCodes,
            @NonNull TextView phoneLoginTitle, @NonNull TextView tvCaptchaErrorTip,
            @NonNull TextView tvCodeRefresh, @NonNull TextView tvPhoneErrorTip,
            @NonNull TextView tvRegisterInviteTip) {
        this.rootView = rootView;
        this.etCode = etCode;
        this.etInviteCode = etInviteCode;
        this.etPhone = etPhone;
        this.imgLoadCaptcha = imgLoadCaptcha;
        this.imgPwdCaptcha = imgPwdCaptcha;
        this.llCaptchaTip = llCaptchaTip;
        this.llEnterPhone = llEnterPhone;
        this.llInviteCode = llInviteCode;
        this.llLoginAndRegisterCode = llLoginAndRegisterCode;
        this.phoneAreaCodes = phoneAreaCodes;
        this.phoneLoginTitle = phoneLoginTitle;
        this.tvCaptchaErrorTip = tvCaptchaErrorTip;
        this.tvCodeRefresh = tvCodeRefresh;
        this.tvPhoneErrorTip = tvPhoneErrorTip;
        this.tvRegisterInviteTip = tvRegisterInviteTip;
    }

    /**
     * Returns the root passed to bind. When this section is nested in the login or register
     * screen, this is the section's root, not the screen's root.
     */
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SmsLoginAndRegisterViewBinding bind(@NonNull View rootView) {
        // id tracks the current lookup. For example, if tv_code_refresh is missing, the twelve
        // lookups before it have passed and the message names tv_code_refresh.
        int id;
        missingId:
        {
            id = R.id.et_code;
            // The lookup's result type is inferred from the variable, so a view under et_code that
            // is not a TextInputView throws a ClassCastException here rather than being reported
            // as missing.
            TextInputView etCode = ViewBindings.findChildViewById(rootView, id);
            if (etCode == null) {
                break missingId;
            }

            id = R.id.et_invite_code;
            TextInputView etInviteCode = ViewBindings.findChildViewById(rootView, id);
            if (etInviteCode == null) {
                break missingId;
            }

            id = R.id.et_phone;
            EditText etPhone = ViewBindings.findChildViewById(rootView, id);
            if (etPhone == null) {
                break missingId;
            }

            id = R.id.img_load_captcha;
            AppCompatImageView imgLoadCaptcha = ViewBindings.findChildViewById(rootView, id);
            if (imgLoadCaptcha == null) {
                break missingId;
            }

            id = R.id.img_pwd_captcha;
            ImageView imgPwdCaptcha = ViewBindings.findChildViewById(rootView, id);
            if (imgPwdCaptcha == null) {
                break missingId;
            }

            id = R.id.ll_captcha_tip;
            LinearLayout llCaptchaTip = ViewBindings.findChildViewById(rootView, id);
            if (llCaptchaTip == null) {
                break missingId;
            }

            id = R.id.ll_enter_phone;
            LinearLayout llEnterPhone = ViewBindings.findChildViewById(rootView, id);
            if (llEnterPhone == null) {
                break missingId;
            }

            id = R.id.ll_invite_code;
            FrameLayout llInviteCode = ViewBindings.findChildViewById(rootView, id);
            if (llInviteCode == null) {
                break missingId;
            }

            id = R.id.ll_login_and_register_code;
            LinearLayout llLoginAndRegisterCode = ViewBindings.findChildViewById(rootView, id);
            if (llLoginAndRegisterCode == null) {
                break missingId;
            }

            id = R.id.phone_area_codes;
            TextView phoneAreaCodes = ViewBindings.findChildViewById(rootView, id);
            if (phoneAreaCodes == null) {
                break missingId;
            }

            id = R.id.phone_login_title;
            TextView phoneLoginTitle = ViewBindings.findChildViewById(rootView, id);
            if (phoneLoginTitle == null) {
                break missingId;
            }

            id = R.id.tv_captcha_error_tip;
            TextView tvCaptchaErrorTip = ViewBindings.findChildViewById(rootView, id);
            if (tvCaptchaErrorTip == null) {
                break missingId;
            }

            id = R.id.tv_code_refresh;
            TextView tvCodeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (tvCodeRefresh == null) {
                break missingId;
            }

            id = R.id.tv_phone_error_tip;
            TextView tvPhoneErrorTip = ViewBindings.findChildViewById(rootView, id);
            if (tvPhoneErrorTip == null) {
                break missingId;
            }

            id = R.id.tv_register_invite_tip;
            TextView tvRegisterInviteTip = ViewBindings.findChildViewById(rootView, id);
            if (tvRegisterInviteTip == null) {
                break missingId;
            }

            // The root must be a LinearLayout, and the cast runs only after all fifteen lookups
            // succeed.
            return new SmsLoginAndRegisterViewBinding((LinearLayout) rootView, etCode, etInviteCode,
                    etPhone, imgLoadCaptcha, imgPwdCaptcha, llCaptchaTip, llEnterPhone,
                    llInviteCode, llLoginAndRegisterCode, phoneAreaCodes, phoneLoginTitle,
                    tvCaptchaErrorTip, tvCodeRefresh, tvPhoneErrorTip, tvRegisterInviteTip);
        }
        // getResourceName gives the id's full resource name, so the message carries the entry name
        // instead of a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
