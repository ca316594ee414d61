/*
 * Holds typed references to the views of a registration screen rooted in a LinearLayout, including
 * two nested section bindings. bind looks up each required child in a fixed order. As each section
 * is found, it binds the account section through AccountRegisterViewBinding and the SMS section
 * through SmsLoginAndRegisterViewBinding, then hands the results to the private constructor. The
 * first missing id ends the search with a NullPointerException naming it, so a returned object has
 * every field set.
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

public final class RegisterMainViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AccountRegisterViewBinding accountRegisterView;

    @NonNull
    public final TextView chatCustomerService;

    /**
     * Declared as a FrameLayout here, while the login screen's binding types content_layout as a
     * LinearLayout. Each binding follows its own layout, and a view of the wrong class under this
     * id fails the lookup with a ClassCastException.
     */
    @NonNull
    public final FrameLayout contentLayout;

    @NonNull
    public final FrameLayout flRegister;

    @NonNull
    public final LinearLayout llRegister;

    @NonNull
    public final RadioButton rbRegisterPassword;

    @NonNull
    public final RadioButton rbRegisterSms;

    @NonNull
    public final RadioGroup registerModeChangeRg;

    /**
     * This is the same binding class the login screen uses, so any view that
     * SmsLoginAndRegisterViewBinding requires must exist in both screens' SMS sections.
     */
    @NonNull
    public final SmsLoginAndRegisterViewBinding smsRegisterView;

    @NonNull
    public final TextView tvCreateAccount;

    @NonNull
    public final TextView tvRegister;

    @NonNull
    public final TextView userRegisterAgreement;

    private RegisterMainViewBinding(@NonNull LinearLayout rootView,
            @NonNull AccountRegisterViewBinding accountRegisterView,
            @NonNull TextView chatCustomerService, @NonNull FrameLayout contentLayout,
            @NonNull FrameLayout flRegister, @NonNull LinearLayout llRegister,
            @NonNull RadioButton rbRegisterPassword, @NonNull RadioButton rbRegisterSms,
            @NonNull RadioGroup registerModeChangeRg,
            @NonNull SmsLoginAndRegisterViewBinding smsRegisterView,
            @NonNull TextView tvCreateAccount, @NonNull TextView tvRegister,
            @NonNull TextView userRegisterAgreement) {
        this.rootView = rootView;
        this.accountRegisterView = accountRegisterView;
        this.chatCustomerService = chatCustomerService;
        this.contentLayout = contentLayout;
        this.flRegister = flRegister;
        this.llRegister = llRegister;
        this.rbRegisterPassword = rbRegisterPassword;
        this.rbRegisterSms = rbRegisterSms;
        this.registerModeChangeRg = registerModeChangeRg;
        this.smsRegisterView = smsRegisterView;
        this.tvCreateAccount = tvCreateAccount;
        this.tvRegister = tvRegister;
        this.userRegisterAgreement = userRegisterAgreement;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RegisterMainViewBinding bind(@NonNull View rootView) {
        // id names the lookup in progress. For example, when user_register_agreement is absent,
        // every earlier lookup and both nested binds have already passed, and the throw names
        // R.id.user_register_agreement.
        int id;
        missingId:
        {
            id = R.id.account_register_view;
            View accountRegisterView = ViewBindings.findChildViewById(rootView, id);
            // Everything else is nested inside this check, so an absent account section ends the
            // search at once with id still set to account_register_view.
            if (accountRegisterView != null) {
                // The nested binding happens before chat_customer_service is looked up, so any
                // exception it raises comes before the checks of this screen's remaining views.
                AccountRegisterViewBinding binding_accountRegisterView = AccountRegisterViewBinding.bind(accountRegisterView);
                id = R.id.chat_customer_service;
                TextView chatCustomerService = ViewBindings.findChildViewById(rootView, id);
                if (chatCustomerService == null) {
                    break missingId;
                }

                id = R.id.content_layout;
                FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
                if (contentLayout == null) {
                    break missingId;
                }

                id = R.id.fl_register;
                FrameLayout flRegister = ViewBindings.findChildViewById(rootView, id);
                if (flRegister == null) {
                    break missingId;
                }

                id = R.id.ll_register;
                LinearLayout llRegister = ViewBindings.findChildViewById(rootView, id);
                if (llRegister == null) {
                    break missingId;
                }

                id = R.id.rb_register_password;
                RadioButton rbRegisterPassword = ViewBindings.findChildViewById(rootView, id);
                if (rbRegisterPassword == null) {
                    break missingId;
                }

                id = R.id.rb_register_sms;
                RadioButton rbRegisterSms = ViewBindings.findChildViewById(rootView, id);
                if (rbRegisterSms == null) {
                    break missingId;
                }

                id = R.id.register_mode_change_rg;
                RadioGroup registerModeChangeRg = ViewBindings.findChildViewById(rootView, id);
                if (registerModeChangeRg == null) {
                    break missingId;
                }

                id = R.id.sms_register_view;
                View smsRegisterView = ViewBindings.findChildViewById(rootView, id);
                // A null here falls out of both ifs and the labeled block, reaching the throw with
                // id equal to sms_register_view.
                if (smsRegisterView != null) {
                    // SmsLoginAndRegisterViewBinding.bind throws its own NullPointerException for
                    // a missing child. The message may therefore name an id inside the SMS
                    // section, such as et_phone, rather than one of this screen's ids.
                    SmsLoginAndRegisterViewBinding binding_smsRegisterView = SmsLoginAndRegisterViewBinding.bind(smsRegisterView);
                    id = R.id.tv_create_account;
                    TextView tvCreateAccount = ViewBindings.findChildViewById(rootView, id);
                    if (tvCreateAccount == null) {
                        break missingId;
                    }

                    id = R.id.tv_register;
                    TextView tvRegister = ViewBindings.findChildViewById(rootView, id);
                    if (tvRegister == null) {
                        break missingId;
                    }

                    id = R.id.user_register_agreement;
                    TextView userRegisterAgreement = ViewBindings.findChildViewById(rootView, id);
                    if (userRegisterAgreement == null) {
                        break missingId;
                    }

                    // The cast to LinearLayout happens last, after all lookups, so a root of
                    // another class raises a ClassCastException here.
                    return new RegisterMainViewBinding((LinearLayout) rootView,
                            binding_accountRegisterView, chatCustomerService, contentLayout,
                            flRegister, llRegister, rbRegisterPassword, rbRegisterSms,
                            registerModeChangeRg, binding_smsRegisterView, tvCreateAccount,
                            tvRegister, userRegisterAgreement);
                }
            }
        }
        // Converts the numeric id to its full resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
