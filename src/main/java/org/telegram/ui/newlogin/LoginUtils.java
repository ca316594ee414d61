/*
 * Finishes a successful sign-in by rebuilding the account's local state around the authorized
 * user, then chooses where the UI goes next. onAuthSuccess fills the controllers and storage, then
 * needFinishActivity clears saved login progress and navigates. New users go to nickname editing,
 * accounts required to set a password go to two-step setup, and everyone else goes to the main
 * screen. Under an ExternalActionActivity host it only tells the host that login finished.
 */
package org.telegram.ui.newlogin;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.ContactsController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.MessagesStorage;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ExternalActionActivity;
import org.telegram.ui.LaunchActivity;
import org.telegram.ui.MainActivity;
import org.telegram.ui.NicknameEditActivity;
import org.telegram.ui.TwoStepVerificationSetupActivity;

/**
 * 登录成功后的一些工具方法
 */
public class LoginUtils {
    /**
     * Treats the authorization as an existing account, so the nickname screen is skipped.
     */
    public void onAuthSuccess(TLRPC.TL_auth_authorization res, int currentAccount, BaseFragment mFragment) {
        onAuthSuccess(res, false, currentAccount, mFragment);
    }

    public void onAuthSuccess(TLRPC.TL_auth_authorization res, boolean isNew, int currentAccount, BaseFragment mFragment) {
        MessagesController.getInstance(currentAccount).cleanup();
        ConnectionsManager.getInstance(currentAccount).setUserId(res.user.id);
        UserConfig.getInstance(currentAccount).clearConfig();
        MessagesController.getInstance(currentAccount).cleanup();
        UserConfig.getInstance(currentAccount).syncContacts = false;
        // The user is set only after clearConfig, because clearing afterwards would wipe it;
        // saveConfig then persists it.
        UserConfig.getInstance(currentAccount).setCurrentUser(res.user);
        UserConfig.getInstance(currentAccount).saveConfig(true);
        // Storage is cleaned before the one-element user list is written. This keeps the new user
        // record from being removed by the cleanup.
        MessagesStorage.getInstance(currentAccount).cleanup(true);
        ArrayList<TLRPC.User> users = new ArrayList<>();
        users.add(res.user);
        MessagesStorage.getInstance(currentAccount).putUsersAndChats(users, null, true, true);
        MessagesController.getInstance(currentAccount).putUser(res.user, false);
        ContactsController.getInstance(currentAccount).checkAppAccount();
        MessagesController.getInstance(currentAccount).checkPromoInfo(true);
        ConnectionsManager.getInstance(currentAccount).updateDcSettings();
        if (isNew) {
            MessagesController.getInstance(currentAccount).putDialogsEndReachedAfterRegistration();
        }
        // Navigation runs last, after all account state above has been set.
        needFinishActivity(isNew, res.setup_password_required, res.otherwise_relogin_days, currentAccount, mFragment);
    }

    private void needFinishActivity(boolean isNew, boolean set_password, int otherwiseReloginDays, int currentAccount, BaseFragment mFragment) {
        // The status bar is only changed when the fragment is attached to an activity.
        if (mFragment.getParentActivity() != null) {
            AndroidUtilities.setLightStatusBar(mFragment.getParentActivity().getWindow(), false);
        }
        // Runs for every host type, including hosts that match neither branch below and get no
        // navigation.
        clearCurrentState();
        if (mFragment.getParentActivity() instanceof LaunchActivity) {
            MessagesController.getInstance(currentAccount).needTwostep = false;
            Bundle bundle = new Bundle();
            // isNew wins over set_password. For a new user with set_password true, the flag
            // travels in the bundle as showSetPasswordConfirm instead of opening two-step setup.
            if (isNew) {
                bundle.putBoolean("showSetPasswordConfirm", set_password);
                bundle.putInt("otherwiseRelogin", otherwiseReloginDays);
                // When the caller is the SMS screen, the previous fragment is closed first.
                // presentFragment with true then removes the SMS screen itself.
                if (mFragment instanceof SmsVerificationActivity) {
                    mFragment.finishLastFragment();
                }
                mFragment.presentFragment(new NicknameEditActivity(bundle), true);
            } else if (set_password) {
                TwoStepVerificationSetupActivity twoStepVerificationSetupActivity = new TwoStepVerificationSetupActivity(6, null);
                twoStepVerificationSetupActivity.setBlockingAlert(otherwiseReloginDays);
                twoStepVerificationSetupActivity.setFrom(2);
                if (mFragment instanceof SmsVerificationActivity) {
                    mFragment.finishLastFragment();
                }
                mFragment.presentFragment(twoStepVerificationSetupActivity, true);
            } else {
                // Only reached when isNew is false, so afterSignup is always false here.
                bundle.putBoolean("afterSignup", isNew);
                if (mFragment instanceof SmsVerificationActivity) {
                    mFragment.finishLastFragment();
                }
                openMainActivity(currentAccount, mFragment, bundle);
            }
        } else if (mFragment.getParentActivity() instanceof ExternalActionActivity) {
            ((ExternalActionActivity) mFragment.getParentActivity()).onFinishLogin();
        }
    }

    /**
     * Uses the one-argument presentFragment, so the calling fragment is not removed. The two
     * notifications go out right after the main screen is presented.
     */
    public static void openMainActivity(int currentAccount, BaseFragment mFragment, Bundle bundle) {
        mFragment.presentFragment(new MainActivity(bundle));
        NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.needLoadMiniProgram);
        NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.mainUserInfoChanged);
    }


    /**
     * Erases every key in the logininfo2 preferences. commit writes synchronously, so the saved
     * state is gone before navigation continues.
     */
    private void clearCurrentState() {
        SharedPreferences preferences = ApplicationLoader.applicationContext.getSharedPreferences("logininfo2", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

}
