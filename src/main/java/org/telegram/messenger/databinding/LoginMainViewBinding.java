/*
 * Holds typed references to the views of a login screen whose root is a LinearLayout, so callers
 * can reach each child without their own lookups. The static bind method is the only way to build
 * an instance. It looks up every required child under a given root in a fixed order, binds the two
 * nested sections through AccountLoginViewBinding and SmsLoginAndRegisterViewBinding, and passes
 * everything to the private constructor. If a required view is absent, bind throws a
 * NullPointerException naming the first id it could not find, so a returned object has every field
 * set.
 */
package org.telegram.messenger.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import org.telegram.messenger.R;

public final class LoginMainViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Holds the nested account section's binding rather than a view, and that section's children
     * are reached through it.
     */
    @NonNull
    public final AccountLoginViewBinding accountLoginView;

    @NonNull
    public final FrameLayout buttonLayout;

    @NonNull
    public final TextView chatCustomerService;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final FrameLayout flButtonLayout;

    @NonNull
    public final RadioGroup loginModeChangeRg;

    @NonNull
    public final RadioButton rbLoginPassword;

    @NonNull
    public final RadioButton rbLoginSms;

    @NonNull
    public final SmsLoginAndRegisterViewBinding smsLoginView;

    @NonNull
    public final TextView tvCreateAccount;

    @NonNull
    public final TextView tvLogin;

    private LoginMainViewBinding(@NonNull LinearLayout rootView,
            @NonNull AccountLoginViewBinding accountLoginView,
            @NonNull FrameLayout buttonLayout, @NonNull TextView chatCustomerService,
            @NonNull LinearLayout contentLayout, @NonNull FrameLayout flButtonLayout,
            @NonNull RadioGroup loginModeChangeRg, @NonNull RadioButton rbLoginPassword,
            @NonNull RadioButton rbLoginSms, @NonNull SmsLoginAndRegisterViewBinding smsLoginView,
            @NonNull TextView tvCreateAccount, @NonNull TextView tvLogin) {
        this.rootView = rootView;
        this.accountLoginView = accountLoginView;
        this.buttonLayout = buttonLayout;
        this.chatCustomerService = chatCustomerService;
        this.contentLayout = contentLayout;
        this.flButtonLayout = flButtonLayout;
        this.loginModeChangeRg = loginModeChangeRg;
        this.rbLoginPassword = rbLoginPassword;
        this.rbLoginSms = rbLoginSms;
        this.smsLoginView = smsLoginView;
        this.tvCreateAccount = tvCreateAccount;
        this.tvLogin = tvLogin;
    }

    /**
     * Returns the root passed to bind, already cast to LinearLayout.
     */
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginMainViewBinding bind(@NonNull View rootView) {
        // id always holds the id of the lookup being tried, so after a break it names the view
        // that was not found. For example, if button_layout is missing, id still equals
        // R.id.button_layout when control leaves the block.
        int id;
        // Breaking out of this labeled block skips the return and lands on the throw below, so
        // only a complete set of views reaches the constructor.
        missingId:
        {
            id = R.id.account_login_view;
            View accountLoginView = ViewBindings.findChildViewById(rootView, id);
            // A missing account view skips the whole nested chain and exits the block with id
            // still set to account_login_view.
            if (accountLoginView != null) {
                // The nested section is bound as soon as it is found, before later siblings are
                // looked up, so any exception from binding it comes before the check of
                // button_layout.
                AccountLoginViewBinding binding_accountLoginView = AccountLoginViewBinding.bind(accountLoginView);
                id = R.id.button_layout;
                FrameLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
                if (buttonLayout == null) {
                    break missingId;
                }

                id = R.id.chat_customer_service;
                TextView chatCustomerService = ViewBindings.findChildViewById(rootView, id);
                if (chatCustomerService == null) {
                    break missingId;
                }

                id = R.id.content_layout;
                LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
                if (contentLayout == null) {
                    break missingId;
                }

                id = R.id.fl_button_layout;
                FrameLayout flButtonLayout = ViewBindings.findChildViewById(rootView, id);
                if (flButtonLayout == null) {
                    break missingId;
                }

                id = R.id.login_mode_change_rg;
                RadioGroup loginModeChangeRg = ViewBindings.findChildViewById(rootView, id);
                if (loginModeChangeRg == null) {
                    break missingId;
                }

                id = R.id.rb_login_password;
                RadioButton rbLoginPassword = ViewBindings.findChildViewById(rootView, id);
                if (rbLoginPassword == null) {
                    break missingId;
                }

                id = R.id.rb_login_sms;
                RadioButton rbLoginSms = ViewBindings.findChildViewById(rootView, id);
                if (rbLoginSms == null) {
                    break missingId;
                }

                id = R.id.sms_login_view;
                View smsLoginView = ViewBindings.findChildViewById(rootView, id);
                if (smsLoginView != null) {
                    // SmsLoginAndRegisterViewBinding.bind throws its own NullPointerException for
                    // a missing child such as et_code. The resulting message may therefore name an
                    // id inside the SMS section rather than one of this screen's ids.
                    SmsLoginAndRegisterViewBinding binding_smsLoginView = SmsLoginAndRegisterViewBinding.bind(smsLoginView);
                    id = R.id.tv_create_account;
                    TextView tvCreateAccount = ViewBindings.findChildViewById(rootView, id);
                    if (tvCreateAccount == null) {
                        break missingId;
                    }

                    id = R.id.tv_login;
                    TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
                    if (tvLogin == null) {
                        break missingId;
                    }

                    // The root is cast only after every lookup succeeds, so a root that is not a
                    // LinearLayout fails here with a ClassCastException.
                    return new LoginMainViewBinding((LinearLayout) rootView, binding_accountLoginView,
                            buttonLayout, chatCustomerService, contentLayout, flButtonLayout,
                            loginModeChangeRg, rbLoginPassword, rbLoginSms, binding_smsLoginView,
                            tvCreateAccount, tvLogin);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
