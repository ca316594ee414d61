/*
 * Checks the account's two-step password to finish a sign-in, with one masked field and a line for
 * errors. The Done item calls checkPassword. It first asks the server for the account's password
 * settings, then hashes the typed password with the returned current_salt and sends it in
 * auth.checkPassword. An authorization reply is passed to LoginUtils to complete the login. An
 * error reply shows the wrong-password text and shakes the field.
 */
package org.telegram.ui;

import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.R;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.newlogin.LoginUtils;

/**
 * Asks for the two-step password when a sign-in answered SESSION_PASSWORD_NEEDED: the password is
 * hashed with the salt the server keeps and checked there, which completes the login.
 */
public class TwoStepVerificationActivity extends BaseFragment {
    /**
     * Both views are built in createView, so checkPassword can only run after the view exists.
     */
    private EditText passwordField;
    private TextView errorTextView;

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(LocaleController.getString("TwoStepVerificationTitle", R.string.TwoStepVerificationTitle));
        // Item id 1 is Done, and the click listener below matches on it; -1 is the back arrow set
        // above.
        actionBar.createMenu().addItem(1, LocaleController.getString("Done", R.string.Done));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                } else if (id == 1) {
                    checkPassword();
                }
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));
        passwordField = new EditText(context);
        passwordField.setHint(LocaleController.getString("EnterPassword", R.string.EnterPassword));
        passwordField.setSingleLine(true);
        // The password variation masks the characters as they are typed.
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(passwordField, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 24, 24, 24, 0));
        errorTextView = new TextView(context);
        errorTextView.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteRedText));
        errorTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        layout.addView(errorTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 24, 12, 24, 0));
        fragmentView = layout;
        return fragmentView;
    }

    private void checkPassword() {
        String password = passwordField.getText().toString();
        // Empty input only shakes the field. No request is sent, and any earlier error text stays
        // on screen.
        if (password.isEmpty()) {
            AndroidUtilities.shakeView(passwordField, 2, 0);
            return;
        }
        // The salt is fetched first because the hash in the second request depends on it. The
        // password string was read before this call, so the callback does not touch the field.
        getConnectionsManager().sendRequest(new TLRPC.TL_account_getPassword(), (response, error) -> {
            // Any reply other than account_Password, including an error, ends the attempt without
            // showing anything.
            if (!(response instanceof TLRPC.account_Password)) {
                return;
            }
            TLRPC.TL_auth_checkPassword req = new TLRPC.TL_auth_checkPassword();
            req.password_hash = getMessagesController().generatePasswordHash(((TLRPC.account_Password) response).current_salt, password);
            // The reply is handled on the UI thread because both branches change views.
            getConnectionsManager().sendRequest(req, (res, err) -> AndroidUtilities.runOnUIThread(() -> {
                if (res instanceof TLRPC.TL_auth_authorization) {
                    new LoginUtils().onAuthSuccess((TLRPC.TL_auth_authorization) res, currentAccount, this);
                } else if (err != null) {
                    errorTextView.setText(LocaleController.getString("wrongPassword", R.string.wrongPassword));
                    AndroidUtilities.shakeView(passwordField, 2, 0);
                }
            }));
        });
    }
}
