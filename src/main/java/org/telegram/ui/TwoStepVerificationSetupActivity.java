/*
 * Sets a new two-step password from two masked fields. Done runs processDone, which requires a
 * non-empty password and an identical repeat. It then creates a fresh random 32-byte salt, hashes
 * the password with it, and sends both in account.updatePasswordSettings. On TL_boolTrue it posts
 * didSetOrRemoveTwoStepPassword and lifts the blocking state. It then opens MainActivity when from
 * is 2, or otherwise closes. While otherwiseReloginDays is 0 or more, the back arrow is left out
 * and onBackPressed refuses to leave.
 */
package org.telegram.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.R;
import org.telegram.messenger.Utilities;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.LayoutHelper;

/**
 * Sets the account's two-step password: the password is typed twice, and a salted hash of it goes
 * to the server. With a blocking alert the screen can't be left before the password is set.
 */
public class TwoStepVerificationSetupActivity extends BaseFragment {
    /** Where the setup was opened: 2 after a login (the app goes on to the main screen), 3 from it. */
    private int from;
    /**
     * -1 means leaving the screen is allowed; setBlockingAlert stores any value, and 0 or more
     * blocks back navigation.
     */
    private int otherwiseReloginDays = -1;
    private EditText passwordField;
    private EditText repeatField;
    private TextView errorTextView;

    /**
     * Neither argument is kept, so from stays 0 and nothing blocks until setFrom or
     * setBlockingAlert is called.
     */
    public TwoStepVerificationSetupActivity(int type, TLRPC.account_Password password) {
    }

    public void setFrom(int value) {
        from = value;
    }

    public void setBlockingAlert(int reloginDays) {
        otherwiseReloginDays = reloginDays;
    }

    @Override
    public View createView(Context context) {
        actionBar.setTitle(LocaleController.getString("TwoStepVerificationTitle", R.string.TwoStepVerificationTitle));
        // This is checked only when the view is built, so setBlockingAlert must be called before
        // createView to hide the arrow.
        if (otherwiseReloginDays < 0) {
            actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        }
        actionBar.createMenu().addItem(1, LocaleController.getString("Done", R.string.Done));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                } else if (id == 1) {
                    processDone();
                }
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));
        fragmentView = layout;
        passwordField = createField(context, LocaleController.getString("EnterPassword", R.string.EnterPassword));
        layout.addView(passwordField, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 24, 24, 24, 0));
        repeatField = createField(context, LocaleController.getString("ReEnterPassword", R.string.ReEnterPassword));
        layout.addView(repeatField, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 24, 16, 24, 0));
        errorTextView = new TextView(context);
        errorTextView.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteRedText));
        errorTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        layout.addView(errorTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 24, 12, 24, 0));
        return fragmentView;
    }

    /**
     * Both fields share this setup, so they mask input the same way.
     */
    private EditText createField(Context context, String hint) {
        EditText field = new EditText(context);
        field.setHint(hint);
        field.setSingleLine(true);
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return field;
    }

    private void processDone() {
        String password = passwordField.getText().toString();
        // Emptiness is checked before the match, so two empty fields report PasswordEmpty, not a
        // mismatch.
        if (password.isEmpty()) {
            errorTextView.setText(LocaleController.getString("PasswordEmpty", R.string.PasswordEmpty));
            AndroidUtilities.shakeView(passwordField, 2, 0);
            return;
        }
        // The texts must match exactly. On a mismatch the repeat field is the one that shakes.
        if (!password.equals(repeatField.getText().toString())) {
            errorTextView.setText(LocaleController.getString("PasswordDoNotMatch", R.string.PasswordDoNotMatch));
            AndroidUtilities.shakeView(repeatField, 2, 0);
            return;
        }
        // Clears any earlier message before the request goes out.
        errorTextView.setText("");
        TLRPC.TL_account_updatePasswordSettings req = new TLRPC.TL_account_updatePasswordSettings();
        // Each submit creates a new salt. The hash is computed from this salt, and both are sent
        // together.
        req.new_salt = new byte[32];
        Utilities.random.nextBytes(req.new_salt);
        req.new_password_hash = getMessagesController().generatePasswordHash(req.new_salt, password);
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            // Only TL_boolTrue counts as success. An error shows its text, and any other reply
            // changes nothing.
            if (response instanceof TLRPC.TL_boolTrue) {
                getNotificationCenter().postNotificationName(NotificationCenter.didSetOrRemoveTwoStepPassword);
                // Reset to -1 so that onBackPressed allows leaving again after the password is
                // set.
                otherwiseReloginDays = -1;
                if (from == 2) {
                    // After a login (from == 2) the main screen is opened in place of this one;
                    // any other value just closes this screen.
                    presentFragment(new MainActivity(new Bundle()), true);
                } else {
                    finishFragment();
                }
            } else if (error != null) {
                // The server's error text is shown as received, without localization.
                errorTextView.setText(error.text);
            }
        }));
    }

    @Override
    public boolean onBackPressed() {
        // Returns false while a blocking alert is active (0 or more), so the back key cannot leave
        // before a password is set.
        return otherwiseReloginDays < 0;
    }
}
