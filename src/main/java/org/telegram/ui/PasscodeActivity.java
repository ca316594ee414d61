/*
 * Lays out a title and a numeric password field, and sends both the Done menu item and the
 * keyboard's done action to processNext. processNext works as a two-step state machine over
 * confirming and firstPasscode: it holds the first non-empty entry, saves a matching second entry
 * through SharedConfig.setPasscode and closes the screen, and goes back to the first step on a
 * mismatch. Any type other than 1 rejects every entry with a shake.
 */
package org.telegram.ui;

import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.R;
import org.telegram.messenger.SharedConfig;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.EditTextBoldCursor;
import org.telegram.ui.Components.LayoutHelper;

/**
 * The passcode lock's screen. Type 1 sets a new passcode: it is typed twice and then kept in
 * SharedConfig; a second entry that differs starts over.
 */
public class PasscodeActivity extends BaseFragment {
    /**
     * Menu item id of the check mark; the back button arrives as -1.
     */
    private static final int done_button = 1;

    private final int type;
    /**
     * False while waiting for the first entry and true while waiting for the repeat. firstPasscode
     * holds the first entry only while this is true.
     */
    private boolean confirming;
    private String firstPasscode;
    private TextView titleTextView;
    private EditTextBoldCursor passcodeEditText;

    public PasscodeActivity(int type) {
        super();
        this.type = type;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle(LocaleController.getString("passwordLock", R.string.passwordLock));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                } else if (id == done_button) {
                    processNext();
                }
            }
        });
        actionBar.createMenu().addItemWithWidth(done_button, R.drawable.ic_ab_done, AndroidUtilities.dp(56), LocaleController.getString("Done", R.string.Done));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));
        fragmentView = layout;

        titleTextView = new TextView(context);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleTextView.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));
        titleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleTextView.setText(LocaleController.getString("EnterNewPasscode", R.string.EnterNewPasscode));
        layout.addView(titleTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 24, 38, 24, 0));

        passcodeEditText = new EditTextBoldCursor(context);
        passcodeEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        passcodeEditText.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));
        passcodeEditText.setGravity(Gravity.CENTER_HORIZONTAL);
        passcodeEditText.setSingleLine(true);
        // A number keypad with the password variation, so only digits are offered and the typed
        // text is masked.
        passcodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        passcodeEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Returns true only for the done action, so the keyboard's done is consumed here; any
        // other action is left to the default handling.
        passcodeEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                processNext();
                return true;
            }
            return false;
        });
        layout.addView(passcodeEditText, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 48, 40, 24, 40, 0));
        return fragmentView;
    }

    @Override
    public void onTransitionAnimationEnd(boolean isOpen, boolean backward) {
        // Focus and the keyboard come once the opening animation ends; a closing transition
        // (isOpen false) does nothing.
        if (isOpen && passcodeEditText != null) {
            passcodeEditText.requestFocus();
            AndroidUtilities.showKeyboard(passcodeEditText);
        }
    }

    private void processNext() {
        String passcode = passcodeEditText.getText().toString();
        // An empty entry, or any type other than 1, shakes the field and leaves confirming and
        // firstPasscode unchanged.
        if (type != 1 || passcode.isEmpty()) {
            AndroidUtilities.shakeView(passcodeEditText, 2, 0);
            return;
        }
        // The field is cleared in every branch below, so the next entry starts blank.
        passcodeEditText.setText("");
        if (!confirming) {
            firstPasscode = passcode;
            confirming = true;
            titleTextView.setText(LocaleController.getString("ReEnterYourPasscode", R.string.ReEnterYourPasscode));
        } else if (firstPasscode.equals(passcode)) {
            SharedConfig.setPasscode(passcode);
            AndroidUtilities.hideKeyboard(passcodeEditText);
            finishFragment();
        } else {
            // Clearing both fields sends the next entry back to the first step, while the title
            // says that the two entries did not match.
            confirming = false;
            firstPasscode = null;
            AndroidUtilities.shakeView(titleTextView, 2, 0);
            titleTextView.setText(LocaleController.getString("PasscodeDoNotMatch", R.string.PasscodeDoNotMatch));
        }
    }
}
