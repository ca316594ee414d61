/*
 * Inflates the phone verification code layout and exposes its views as typed final fields on a
 * FrameLayout root. Both inflate overloads end in bind. bind looks up the twelve required children
 * in a fixed order and either builds the object through the private constructor or throws a
 * NullPointerException naming the first id it could not find. Callers that already hold an
 * inflated view can call bind directly.
 */
package org.telegram.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import org.telegram.messenger.R;
import org.telegram.ui.Components.TextInputView;

public final class PhoneVerificationCodeViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final CardView cvLogo;

    @NonNull
    public final TextInputView etVerificationCode;

    @NonNull
    public final AppCompatImageView ivLogo;

    @NonNull
    public final LinearLayout llUserAndPhonePwd;

    @NonNull
    public final FrameLayout loginBackground;

    @NonNull
    public final ImageView loginImage;

    @NonNull
    public final TextView tvLogin;

    @NonNull
    public final TextView tvReGet;

    @NonNull
    public final TextView tvVerificationTip;

    @NonNull
    public final TextView tvWelcome;

    @NonNull
    public final TextView verificationPhoneNumber;

    @NonNull
    public final TextView verificationTitle;

    private PhoneVerificationCodeViewBinding(@NonNull FrameLayout rootView,
            @NonNull CardView cvLogo, @NonNull TextInputView etVerificationCode,
            @NonNull AppCompatImageView ivLogo, @NonNull LinearLayout llUserAndPhonePwd,
            @NonNull FrameLayout loginBackground, @NonNull ImageView loginImage,
            @NonNull TextView tvLogin, @NonNull TextView tvReGet,
            @NonNull TextView tvVerificationTip, @NonNull TextView tvWelcome,
            @NonNull TextView verificationPhoneNumber, @NonNull TextView verificationTitle) {
        this.rootView = rootView;
        this.cvLogo = cvLogo;
        this.etVerificationCode = etVerificationCode;
        this.ivLogo = ivLogo;
        this.llUserAndPhonePwd = llUserAndPhonePwd;
        this.loginBackground = loginBackground;
        this.loginImage = loginImage;
        this.tvLogin = tvLogin;
        this.tvReGet = tvReGet;
        this.tvVerificationTip = tvVerificationTip;
        this.tvWelcome = tvWelcome;
        this.verificationPhoneNumber = verificationPhoneNumber;
        this.verificationTitle = verificationTitle;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PhoneVerificationCodeViewBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the inflater has no parent to build the root's layout params from,
        // so layout size attributes on the root element are ignored until the view is added
        // somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PhoneVerificationCodeViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation always uses attachToRoot false and attaches by hand afterwards, so the
        // returned view is the inflated FrameLayout itself rather than the parent, which is what
        // bind needs. The parent still supplies layout params.
        View root = inflater.inflate(R.layout.phone_verification_code_view, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so a layout missing a view throws only after the root has
        // already been added to the parent.
        return bind(root);
    }

    @NonNull
    public static PhoneVerificationCodeViewBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress. For example, if tv_re_get is absent, the first seven
        // lookups pass and control leaves the block with id equal to R.id.tv_re_get.
        int id;
        missingId:
        {
            id = R.id.cv_logo;
            // findChildViewById is generic over its result type. A view of a different class under
            // this id therefore throws a ClassCastException at the assignment instead of reaching
            // the null check.
            CardView cvLogo = ViewBindings.findChildViewById(rootView, id);
            if (cvLogo == null) {
                break missingId;
            }

            id = R.id.et_verification_code;
            TextInputView etVerificationCode = ViewBindings.findChildViewById(rootView, id);
            if (etVerificationCode == null) {
                break missingId;
            }

            id = R.id.iv_logo;
            AppCompatImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
            if (ivLogo == null) {
                break missingId;
            }

            id = R.id.ll_user_and_phone_pwd;
            LinearLayout llUserAndPhonePwd = ViewBindings.findChildViewById(rootView, id);
            if (llUserAndPhonePwd == null) {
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

            id = R.id.tv_login;
            TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
            if (tvLogin == null) {
                break missingId;
            }

            id = R.id.tv_re_get;
            TextView tvReGet = ViewBindings.findChildViewById(rootView, id);
            if (tvReGet == null) {
                break missingId;
            }

            id = R.id.tv_verification_tip;
            TextView tvVerificationTip = ViewBindings.findChildViewById(rootView, id);
            if (tvVerificationTip == null) {
                break missingId;
            }

            id = R.id.tv_welcome;
            TextView tvWelcome = ViewBindings.findChildViewById(rootView, id);
            if (tvWelcome == null) {
                break missingId;
            }

            id = R.id.verification_phone_number;
            TextView verificationPhoneNumber = ViewBindings.findChildViewById(rootView, id);
            if (verificationPhoneNumber == null) {
                break missingId;
            }

            id = R.id.verification_title;
            TextView verificationTitle = ViewBindings.findChildViewById(rootView, id);
            if (verificationTitle == null) {
                break missingId;
            }

            // The FrameLayout cast is made only after all twelve children are found, so a root of
            // another type fails here and not earlier.
            return new PhoneVerificationCodeViewBinding((FrameLayout) rootView, cvLogo,
                    etVerificationCode, ivLogo, llUserAndPhonePwd, loginBackground, loginImage,
                    tvLogin, tvReGet, tvVerificationTip, tvWelcome, verificationPhoneNumber,
                    verificationTitle);
        }
        // getResourceName turns the numeric id into its full package:type/entry name, so the
        // message reads as a layout id rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
