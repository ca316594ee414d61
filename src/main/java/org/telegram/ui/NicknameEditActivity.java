/*
 * Lets the user set a display nickname, then leaves for either two-step verification setup or the
 * main screen. Arguments read in onFragmentCreate decide which. createView prefills the field with
 * the current first name. The dice button asks the server for a generated nickname, and the done
 * button saves the trimmed text through account.updateProfile with an empty last name. One
 * progress dialog is shared by both requests, and both the action-bar back button and system back
 * go through close.
 */
package org.telegram.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.BuildVars;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.R;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.ActionBar.AlertDialog;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.AlertsCreator;

public class NicknameEditActivity extends BaseFragment {

    private EditText editNickname;
    private AlertDialog progressDialog;
    private boolean showSetPasswordConfirm;
    /**
     * Passed to the two-step setup fragment through setBlockingAlert when close opens it.
     */
    private int otherwiseRelogin;
    private TextView errorText;

    public NicknameEditActivity(Bundle args) {
        super(args);
    }

    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();
        // Requires the fragment to have been built with a Bundle; missing keys read as false and
        // 0.
        showSetPasswordConfirm = getArguments().getBoolean("showSetPasswordConfirm");
        otherwiseRelogin = getArguments().getInt("otherwiseRelogin");
        return true;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(LocaleController.getString("YourNickname", R.string.YourNickname));


        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    close();
                }
            }

        });

        LayoutInflater inflater = LayoutInflater.from(context);
        fragmentView = inflater.inflate(R.layout.activity_edit_nickname, null);
        ImageView iconView = fragmentView.findViewById(R.id.img_camera);
        TextView textView = fragmentView.findViewById(R.id.text_your_nickname);
        editNickname = fragmentView.findViewById(R.id.edit_nick_name);
        TextView doneButton = fragmentView.findViewById(R.id.tv_next);
        ImageView diceImage = fragmentView.findViewById(R.id.shaizi_image);
        errorText = fragmentView.findViewById(R.id.error_tip_tv);
        FrameLayout diceButton = fragmentView.findViewById(R.id.shaizi_image_framelayout);
        iconView.setImageResource(R.drawable.icon_name_login);
        textView.setText(LocaleController.getString("HowAddressYou", R.string.HowAddressYou));
        textView.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));
        // Prefers the cached user and falls back to the account's stored current user.
        TLRPC.User user = MessagesController.getInstance(currentAccount).getUser(UserConfig.getInstance(currentAccount).getClientUserId());
        if (user == null) {
            user = UserConfig.getInstance(currentAccount).getCurrentUser();
        }

        // Shared by getNickname and saveName and shown while either request is in flight.
        progressDialog = new AlertDialog(context, 3);

        doneButton.setEnabled(true);
        doneButton.setText(LocaleController.getString("Done", R.string.Done));
        editNickname.setText(user.first_name);
        //下面代码使文字光标无效
        editNickname.setCursorVisible(false);
        editNickname.setHint(LocaleController.getString("enterNickname", R.string.enterNickname));
        // The cursor appears only after the field is tapped; loading a generated nickname hides it
        // again.
        editNickname.setOnClickListener(v -> {
            editNickname.setCursorVisible(true);
        });

        editNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field disables the done button, and any edit clears a previous server
                // error.
                if (!TextUtils.isEmpty(s.toString())) {
                    doneButton.setEnabled(true);
                } else {
                    doneButton.setEnabled(false);
                }
                errorText.setText(null);
            }
        });

        doneButton.setOnClickListener(v -> saveName());

        // The dice button background follows the dark or light theme.
        if (Theme.isCurrentThemeDark()) {
            diceButton.setBackground(context.getResources().getDrawable(R.drawable.dialog_list_group_circle_night));
        } else {
            diceButton.setBackground(context.getResources().getDrawable(R.drawable.dialog_list_group_circle_bg));
        }
        diceImage.setImageResource(R.drawable.icon_name_shaizi);
        diceButton.setOnClickListener(v -> getNickname());
        return fragmentView;
    }

    private void close() {
        // Goes to two-step setup when the argument or BuildVars.forceSimpleTwoStepVerify() asks
        // for it. Passing true to presentFragment removes this fragment from the stack, so going
        // back never returns here.
        if (showSetPasswordConfirm || BuildVars.forceSimpleTwoStepVerify()) {
            TwoStepVerificationSetupActivity fragment = new TwoStepVerificationSetupActivity(6, null);
            fragment.setBlockingAlert(otherwiseRelogin);
            fragment.setFrom(1);
            presentFragment(fragment, true);
        } else {
            Bundle args = new Bundle();
            presentFragment(new MainActivity(args), true);
        }
    }

    private void getNickname() {
        progressDialog.show();
        TLRPC.TL_account_getNickName req = new TLRPC.TL_account_getNickName();
        // The callback is moved to the UI thread before it touches the views. A TL_nickname reply
        // fills the field and hides the keyboard, and an error shows an alert with the server's
        // error text.
        ConnectionsManager.getInstance(currentAccount).sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (response instanceof TLRPC.TL_nickname) {
                progressDialog.dismiss();
                TLRPC.TL_nickname res = (TLRPC.TL_nickname) response;
                String nickname = res.nick_name;
                editNickname.setText(nickname);
                editNickname.setCursorVisible(false);
                AndroidUtilities.hideKeyboard(editNickname);
            } else if (error != null) {
                progressDialog.dismiss();
                AlertsCreator.showSimpleAlert(this, LocaleController.getString("UnknownError", R.string.UnknownError) + ": " + error.text);
            }
        }));
    }

    private void saveName() {
        progressDialog.show();
        TLRPC.User user = UserConfig.getInstance(currentAccount).getCurrentUser();
        if (user == null || editNickname.getText() == null) {
            return;
        }
        // Leading and trailing spaces are dropped, so "  Ann " is saved as "Ann".
        String nickname = editNickname.getText().toString().trim();
        // Skips the request only when the first name already matches and the last name is exactly
        // empty; a null last name still goes to the server.
        if (user.first_name != null && user.first_name.equals(nickname) && user.last_name != null && user.last_name.equals("")) {
            progressDialog.dismiss();
            close();
            return;
        }
        TLRPC.TL_account_updateProfile req = new TLRPC.TL_account_updateProfile();
        // Flags 3 sets bits 0 and 1, matching the two name fields filled in just below.
        req.flags = 3;
        req.first_name = nickname;
        req.last_name = "";
        ConnectionsManager.getInstance(currentAccount).sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error == null) {
                // On success the new name goes into both the stored current user and the cached
                // copy, the config is saved, and listeners are told the main user's name changed.
                user.first_name = nickname;
                user.last_name = "";
                TLRPC.User cachedUser = MessagesController.getInstance(currentAccount).getUser(UserConfig.getInstance(currentAccount).getClientUserId());
                if (cachedUser != null) {
                    cachedUser.first_name = req.first_name;
                    cachedUser.last_name = req.last_name;
                }
                UserConfig.getInstance(currentAccount).saveConfig(true);
                NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.mainUserInfoChanged);
                NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.updateInterfaces, MessagesController.UPDATE_MASK_NAME);
                AndroidUtilities.hideKeyboard(editNickname);
                progressDialog.dismiss();
                close();
            } else {
                // An occupied name is reported inline under the field; any other error goes to
                // AlertsCreator.
                if (error.text.contains("FIRSTNAME_OCCUPIED")) {
                    errorText.setText(LocaleController.getString("EnterNameError", R.string.EnterNameError));
                    errorText.setTextColor(Color.parseColor("#FF6757"));
                    errorText.setVisibility(View.VISIBLE);
                } else {
                    AndroidUtilities.runOnUIThread(() -> AlertsCreator.processError(currentAccount, error, NicknameEditActivity.this, req));
                }
                progressDialog.dismiss();
            }

        }));
    }

    @Override
    public boolean onBackPressed() {
        // Returning false consumes the back press, so close decides where to go instead of the
        // default pop.
        close();
        return false;
    }

}
