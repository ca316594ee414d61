/*
 * Fragment that edits the account name, checking it as the user types and saving it with a server
 * request. createView builds the form and fills it from userFull, and each text change calls
 * checkAccountName in inline mode. That mode writes a status into checkTextView and schedules a
 * delayed server availability check. saveName calls the same method in alert mode, which applies
 * only the local rules, then sends the update while a progress dialog is shown. lastCheckName,
 * checkRunnable and checkReqId link each delayed check to its reply so stale replies are dropped.
 * setUserFull must be called before the fragment is created.
 */
package org.telegram.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.R;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.ActionBar.AlertDialog;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.ActionBar.ThemeDescription;
import org.telegram.ui.Components.AlertsCreator;
import org.telegram.ui.Components.EditTextBoldCursor;
import org.telegram.ui.Components.LayoutHelper;

public class ChangeAccountNameActivity extends BaseFragment {
	private EditTextBoldCursor etAccountName;
	private TextView helpTextView;
	private TextView checkTextView;
	private View doneButton;

	/**
	 * Source of the current account_name that edits are compared against. Without it
	 * onFragmentCreate refuses to open the fragment.
	 */
	private TLRPC.UserFull userFull;
	/**
	 * True only while createView fills in the stored name, so the TextWatcher skips validating
	 * that programmatic change.
	 */
	private boolean ignoreCheck;

	/**
	 * Reset to false at the start of every check and set true only by a server reply that confirms
	 * the latest name.
	 */
	private boolean lastNameAvailable;
	/**
	 * Name the pending server check was scheduled for. A reply is applied only while it still
	 * equals this value, and a cancel sets it to null.
	 */
	private String lastCheckName;
	private Runnable checkRunnable;
	/**
	 * Id of the availability request in flight. The reply handler resets it to 0 on the UI thread,
	 * and 0 means there is nothing to cancel.
	 */
	private int checkReqId;

	@Override
	public boolean onFragmentCreate() {
		// Creation fails when setUserFull was not called, because every comparison against the
		// current name needs userFull.
		return userFull != null && super.onFragmentCreate();
	}

	@Override
	public View createView(Context context) {
		actionBar.setBackButtonImage(R.drawable.ic_ab_back);
		actionBar.setAllowOverlayTitle(true);
		actionBar.setTitle(LocaleController.getString("modifyAccountName", R.string.modifyAccountName));
		actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
			@Override
			public void onItemClick(int id) {
				// -1 is the back button. 1 is the id given to the done item below.
				if (id == -1) {
					finishFragment();
				} else if (id == 1) {
					saveName();
				}
			}
		});
		// Item id 1 routes to saveName. The editor's IME done action clicks this view too.
		doneButton = actionBar.createMenu().addItemWithWidth(1,R.drawable.ic_ab_done, AndroidUtilities.dp(56), LocaleController.getString("Done", R.string.Done));

		LinearLayout rootLayout = new LinearLayout(context);
		rootLayout.setBackgroundColor(Theme.getColor("windowBackgroundGray"));
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		fragmentView = rootLayout;

		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(Theme.getColor("dialogBackground"));
		rootLayout.addView(contentLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 105, 0.0F, 10.0F, 0.0F, 0.0F));

		TextView titleTextView = new TextView(context);
		titleTextView.setText(LocaleController.getString("modifyAccountName", R.string.modifyAccountName));
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
		titleTextView.setTextColor(Color.parseColor("#009FE9"));
		contentLayout.addView(titleTextView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 16.0F, 10.0F, 0.0F, 0.0F));

		TextView nameTextView = new TextView(context);
		nameTextView.setText(LocaleController.getString("AccountName", R.string.AccountName));
		nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
		nameTextView.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
		contentLayout.addView(nameTextView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 16.0F, 15.0F, 0.0F, 0.0F));

		// Consumes every touch on the root layout, so taps on empty areas do not reach views
		// underneath the fragment.
		fragmentView.setOnTouchListener((v, event) -> true);

		etAccountName = new EditTextBoldCursor(context);
		etAccountName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
		etAccountName.setHintTextColor(Color.parseColor("#B6B6BA"));
		etAccountName.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
		etAccountName.setBackgroundDrawable(null);
		etAccountName.setMaxLines(1);
		// Caps typed input at 16 characters, which is the same upper bound that checkAccountName
		// enforces.
		etAccountName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
		etAccountName.setLines(1);
		etAccountName.setPadding(0, 0, 0, 0);
		etAccountName.setSingleLine(true);
		etAccountName.setGravity(LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT);
		etAccountName.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		// The listener below maps IME_ACTION_DONE to a click on the done item, so the keyboard and
		// the toolbar save the same way.
		etAccountName.setImeOptions(EditorInfo.IME_ACTION_DONE);
		etAccountName.setHint(LocaleController.getString("PleaseEnterYourAccountName", R.string.PleaseEnterYourAccountName));
		etAccountName.setCursorColor(Theme.getColor("windowBackgroundWhiteBlackText"));
		etAccountName.setCursorSize(AndroidUtilities.dp(20));
		etAccountName.setCursorWidth(1.5f);
		etAccountName.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_DONE && doneButton != null) {
                doneButton.performClick();
				// Returning true consumes the done action, so the keyboard does not handle it a
				// second time.
				return true;
            }
			return false;
        });
		etAccountName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (ignoreCheck) {
					return;
				}
				// Reads the whole current text rather than the changed range, and passes
				// alert=false so results appear inline instead of as dialogs.
				checkAccountName(etAccountName.getText().toString(), false);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		contentLayout.addView(etAccountName, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 36, 16.0F, 0.0F, 24.0F, 0.0F));

		checkTextView = new TextView(context);
		checkTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		checkTextView.setGravity(LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT);
		rootLayout.addView(checkTextView,LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT, 16, 12, 16, 0));

		helpTextView = new TextView(context);
		helpTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		helpTextView.setTextColor(Color.parseColor("#8E8E92"));
		helpTextView.setGravity(LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT);
		helpTextView.setText(LocaleController.getString(R.string.AccountNameHelp));
		helpTextView.setLinkTextColor(Theme.getColor("windowBackgroundWhiteLinkText"));
		helpTextView.setHighlightColor(Theme.getColor("windowBackgroundWhiteLinkSelection"));
		helpTextView.setLineSpacing(AndroidUtilities.dp(4f), 1.0f);
		rootLayout.addView(helpTextView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT, 16, 10, 16, 0));

		// Hidden at first. checkAccountName shows it once the text is non-empty and hides it again
		// when the field is emptied.
		checkTextView.setVisibility(View.GONE);

		if (userFull != null) {
			if (userFull.account_name != null && userFull.account_name.length() > 0) {
				// The flag brackets setText so the existing name does not trigger a check or show
				// a status. The selection then puts the cursor at the end of the text.
				ignoreCheck = true;
				etAccountName.setText(userFull.account_name);
				etAccountName.setSelection(etAccountName.length());
				ignoreCheck = false;
			}
		}

		return fragmentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// With the view_animations setting off, focus and the keyboard are requested here right
		// away. With it on, onTransitionAnimationEnd does this when the open transition ends.
		if (!MessagesController.getGlobalMainSettings().getBoolean("view_animations", true)) {
			etAccountName.requestFocus();
			AndroidUtilities.showKeyboard(etAccountName);
		}
	}

	/**
	 * Has two modes. With alert=true (saveName) each rule failure opens a dialog and the method
	 * returns after the local rules without any network call. With alert=false (typing) failures
	 * go to checkTextView, and a name that passes is checked on the server. The local rules are:
	 * no leading or trailing underscore, no leading digit, ASCII letters and digits only, and a
	 * length of 5 to 16. It returns false on a rule failure. A true result means only that the
	 * local rules passed.
	 */
	private boolean checkAccountName(String name, boolean alert) {
		if (!TextUtils.isEmpty(name)) {
			checkTextView.setVisibility(View.VISIBLE);
		} else {
			checkTextView.setVisibility(View.GONE);
		}

		// An empty name returns true in alert mode. saveName then reports it through its own
		// length check, so "" leads to the too-short alert.
		if (alert && name.length() == 0) {
			return true;
		}

		// Drops a pending delayed check and its request in flight, so a reply for older text
		// cannot overwrite the status shown for the current text. Saving keeps it running.
		if (!alert && checkRunnable != null) {
			AndroidUtilities.cancelRunOnUIThread(checkRunnable);
			checkRunnable = null;
			lastCheckName = null;
			if (checkReqId != 0) {
				ConnectionsManager.getInstance(currentAccount).cancelRequest(checkReqId, true);
			}
		}
		// Cleared before any result is known, so the flag never carries over from a previous name.
		lastNameAvailable = false;

		if (name != null) {
			if (name.startsWith("_") || name.endsWith("_")) {
				if (alert) {
					AlertsCreator.showSimpleAlert(this, LocaleController.getString("AccountNameInvalid", R.string.AccountNameInvalid));
				} else {
					checkTextView.setText(LocaleController.getString("AccountNameInvalid", R.string.AccountNameInvalid));
					checkTextView.setTag("windowBackgroundWhiteRedText4");
					checkTextView.setTextColor(Theme.getColor("windowBackgroundWhiteRedText4"));
				}
				return false;
			}
			// Scans each character in order. "1abcd" fails at index 0 with the start-number
			// message. "ab-cd" fails at index 2 with the generic invalid message, and so do
			// non-ASCII letters.
			for (int a = 0; a < name.length(); a++) {
				char ch = name.charAt(a);
				if (a == 0 && ch >= '0' && ch <= '9') {
					if (alert) {
						AlertsCreator.showSimpleAlert(this, LocaleController.getString("AccountNameInvalidStartNumber", R.string.AccountNameInvalidStartNumber));
					} else {
						checkTextView.setText(LocaleController.getString("AccountNameInvalidStartNumber", R.string.AccountNameInvalidStartNumber));
						checkTextView.setTag("windowBackgroundWhiteRedText4");
						checkTextView.setTextColor(Theme.getColor("windowBackgroundWhiteRedText4"));
					}
					return false;
				}
				if (!(ch >= '0' && ch <= '9' || ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z')) {
					if (alert) {
						AlertsCreator.showSimpleAlert(this, LocaleController.getString("AccountNameInvalid", R.string.AccountNameInvalid));
					} else {
						checkTextView.setText(LocaleController.getString("AccountNameInvalid", R.string.AccountNameInvalid));
						checkTextView.setTag("windowBackgroundWhiteRedText4");
						checkTextView.setTextColor(Theme.getColor("windowBackgroundWhiteRedText4"));
					}
					return false;
				}
			}
		}

		// For example, "abcd" has 4 characters and fails here with the short message. A null name
		// is also reported as too short.
		if (name == null || name.length() < 5) {
			if (alert) {
				AlertsCreator.showSimpleAlert(this, LocaleController.getString("AccountNameInvalidShort", R.string.AccountNameInvalidShort));
			} else {
				checkTextView.setText(LocaleController.getString("AccountNameInvalidShort", R.string.AccountNameInvalidShort));
				checkTextView.setTag("windowBackgroundWhiteRedText4");
				checkTextView.setTextColor(Theme.getColor("windowBackgroundWhiteRedText4"));
			}
			return false;
		}
		// Only reached by names of 17 or more characters, which the editor's length filter already
		// blocks while typing.
		if (name.length() > 16) {
			if (alert) {
				AlertsCreator.showSimpleAlert(this, LocaleController.getString("AccountNameInvalidLong", R.string.AccountNameInvalidLong));
			} else {
				checkTextView.setText(LocaleController.getString("AccountNameInvalidLong", R.string.AccountNameInvalidLong));
				checkTextView.setTag("windowBackgroundWhiteRedText4");
				checkTextView.setTextColor(Theme.getColor("windowBackgroundWhiteRedText4"));
			}
			return false;
		}
		// Alert mode stops after the local rules, so saving never waits on or uses the server
		// availability check.
		if (alert) {
			return true;
		}

		// A null stored name counts as "". When the typed name equals the current one, it is shown
		// as available at once and no request is scheduled.
		String account_name = userFull.account_name != null ? userFull.account_name : "";
		if (name.equals(account_name)) {
			checkTextView.setText(LocaleController.formatString("UsernameAvailable", R.string.UsernameAvailable, name));
			checkTextView.setTag("windowBackgroundWhiteGreenText");
			checkTextView.setTextColor(Theme.getColor("windowBackgroundWhiteGreenText"));
			return true;
		} else {
			checkTextView.setText(LocaleController.getString("AccountNameChecking", R.string.AccountNameChecking));
			checkTextView.setTag("windowBackgroundWhiteGrayText8");
			checkTextView.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText8"));
		}
		// Recorded before scheduling so the reply can tell whether the text has changed since the
		// request.
		lastCheckName = name;
		// Availability is checked on the server after a short delay
		checkRunnable = () -> {
			TLRPC.TL_account_checkAccountname req = new TLRPC.TL_account_checkAccountname();
			req.accountName = name;
			// The reply arrives off the UI thread, so all view and field updates are posted back
			// to the UI thread first.
			checkReqId = ConnectionsManager.getInstance(currentAccount).sendRequest(req, (response, error) -> {
                AndroidUtilities.runOnUIThread(() -> {
                    checkReqId = 0;
                    // Drops replies for an older name, or for a check that was cancelled and had
                    // lastCheckName set to null.
                    if (lastCheckName == null || !lastCheckName.equals(name)) {
                        return;
                    }
                    // Any error, or any response other than TL_boolTrue, is shown as "in use".
                    if (error == null && response instanceof TLRPC.TL_boolTrue) {
                        checkTextView.setText(LocaleController.formatString("UsernameAvailable", R.string.UsernameAvailable, name));
                        checkTextView.setTag("windowBackgroundWhiteGreenText");
                        checkTextView.setTextColor(Theme.getColor("windowBackgroundWhiteGreenText"));
                        lastNameAvailable = true;
                    } else {
                        checkTextView.setText(LocaleController.getString("AccountNameInUse", R.string.AccountNameInUse));
                        checkTextView.setTag("windowBackgroundWhiteRedText4");
                        checkTextView.setTextColor(Theme.getColor("windowBackgroundWhiteRedText4"));
                        lastNameAvailable = false;
                    }
                });
			}, ConnectionsManager.RequestFlagFailOnServerErrors);
		};
		// Delays the check by 300 ms. While "abcdef" is typed quickly, each keystroke cancels the
		// previous runnable, so only the final text is sent once typing pauses for 300 ms.
		AndroidUtilities.runOnUIThread(checkRunnable, 300);
		// Local rules passed. The server result, if one is pending, arrives later through the
		// runnable.
		return true;
	}

	/**
	 * Validates with alert dialogs and closes without a request if the name is unchanged.
	 * Otherwise it sends the update and waits on a progress dialog.
	 */
	private void saveName() {
		String name = etAccountName.getText().toString();
		if (!checkAccountName(name, true)) {
			return;
		}
		// Covers the empty name, which checkAccountName returns true for in alert mode.
		if (name.length() < 5) {
			AlertsCreator.showSimpleAlert(this, LocaleController.getString("AccountNameInvalidShort", R.string.AccountNameInvalidShort));
			return;
		}
		// Needs a parent activity to host the progress dialog, and needs userFull for the
		// comparison below.
		if (getParentActivity() == null || userFull == null) {
			return;
		}
		String account_name = userFull.account_name != null ? userFull.account_name : "";

		// An unchanged name closes the fragment with no request, with a null stored name treated
		// as "".
		if (account_name.equals(name)) {
            finishFragment();
            return;
		}

		// Stays up while the update request is in flight. Cancelling it also cancels the request.
		final AlertDialog progressDialog = new AlertDialog(getParentActivity(), 3);

		final TLRPC.TL_account_updateAccountName req = new TLRPC.TL_account_updateAccountName();
		req.accountName = name;
		// On success the full user is reloaded so the cached data shows the new name, then the
		// fragment closes. On error, processError reports it and the fragment stays open so the
		// user can edit.
		final int reqId = ConnectionsManager.getInstance(currentAccount).sendRequest(req, (response, error) -> {
            if (error == null) {
                AndroidUtilities.runOnUIThread(() -> {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        FileLog.e(e);
                    }
                    getMessagesController().loadFullUser(UserConfig.getInstance(currentAccount).getCurrentUser(), classGuid, true);
                    finishFragment();
                });
            } else {
                AndroidUtilities.runOnUIThread(() -> {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        FileLog.e(e);
                    }
                    AlertsCreator.processError(currentAccount, error, ChangeAccountNameActivity.this, req);
                });

            }
		}, ConnectionsManager.RequestFlagFailOnServerErrors);
		ConnectionsManager.getInstance(currentAccount).bindRequestToGuid(reqId, classGuid);
		// The listener is attached before show, so the request can be cancelled from the moment
		// the dialog appears.
		progressDialog.setOnCancelListener(dialogInterface -> ConnectionsManager.getInstance(currentAccount).cancelRequest(reqId, true));
		progressDialog.show();
	}

	/**
	 * Must be called before the fragment is presented, otherwise onFragmentCreate returns false.
	 */
	public void setUserFull(TLRPC.UserFull info) {
		userFull = info;
	}

	@Override
	public void onTransitionAnimationEnd(boolean isOpen, boolean backward) {
		// Runs only when opening, not when closing, and gives the editor focus and the keyboard
		// once the open transition ends.
		if (isOpen) {
			etAccountName.requestFocus();
			AndroidUtilities.showKeyboard(etAccountName);
		}
	}

	@Override
	public ArrayList<ThemeDescription> getThemeDescriptions() {
		ArrayList<ThemeDescription> themeDescriptions = new ArrayList<>();

		themeDescriptions.add(new ThemeDescription(fragmentView, ThemeDescription.FLAG_BACKGROUND, null, null, null, null, "windowBackgroundGray"));
		themeDescriptions.add(new ThemeDescription(actionBar, ThemeDescription.FLAG_BACKGROUND, null, null, null, null, "actionBarDefault"));

		themeDescriptions.add(new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_ITEMSCOLOR, null, null, null, null, "actionBarDefaultIcon"));
		themeDescriptions.add(new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_TITLECOLOR, null, null, null, null, "actionBarDefaultTitle"));
		themeDescriptions.add(new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_SELECTORCOLOR, null, null, null, null, "actionBarDefaultSelector"));

		themeDescriptions.add(new ThemeDescription(etAccountName, ThemeDescription.FLAG_TEXTCOLOR, null, null, null, null, "windowBackgroundWhiteBlackText"));
		themeDescriptions.add(new ThemeDescription(etAccountName, ThemeDescription.FLAG_HINTTEXTCOLOR, null, null, null, null, "windowBackgroundWhiteHintText"));
		themeDescriptions.add(new ThemeDescription(etAccountName, ThemeDescription.FLAG_BACKGROUNDFILTER, null, null, null, null, "windowBackgroundWhiteInputField"));
		themeDescriptions.add(new ThemeDescription(etAccountName, ThemeDescription.FLAG_BACKGROUNDFILTER | ThemeDescription.FLAG_DRAWABLESELECTEDSTATE, null, null, null, null, "windowBackgroundWhiteInputFieldActivated"));

		themeDescriptions.add(new ThemeDescription(helpTextView, ThemeDescription.FLAG_TEXTCOLOR, null, null, null, null, "windowBackgroundWhiteGrayText8"));

		// These three entries use the same color keys that checkAccountName stores as the tag on
		// checkTextView. With FLAG_CHECKTAG the entry that matches the current status is the one
		// that recolors it.
		themeDescriptions.add(new ThemeDescription(checkTextView, ThemeDescription.FLAG_TEXTCOLOR | ThemeDescription.FLAG_CHECKTAG, null, null, null, null, "windowBackgroundWhiteRedText4"));
		themeDescriptions.add(new ThemeDescription(checkTextView, ThemeDescription.FLAG_TEXTCOLOR | ThemeDescription.FLAG_CHECKTAG, null, null, null, null, "windowBackgroundWhiteGreenText"));
		themeDescriptions.add(new ThemeDescription(checkTextView, ThemeDescription.FLAG_TEXTCOLOR | ThemeDescription.FLAG_CHECKTAG, null, null, null, null, "windowBackgroundWhiteGrayText8"));

		return themeDescriptions;
	}
}
