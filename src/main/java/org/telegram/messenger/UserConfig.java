/*
 * Holds one account slot's logged-in user, login-form values and unread setting, loaded lazily
 * from that slot's preference file and written back by saveConfig. getInstance builds one object
 * per slot, and its constructor runs loadConfig. isClientActivated, getClientUserId,
 * getCurrentUser and setCurrentUser call loadConfig first; once configLoaded is set, that call
 * returns at once. The user and the loaded flag are read and written under sync. clearConfig
 * empties the file and drops the user, so isClientActivated turns false.
 */
package org.telegram.messenger;

import android.content.Context;
import android.content.SharedPreferences;

import org.telegram.tgnet.TLRPC;

/**
 * The logged-in user of one account slot and the per-account values that outlive a restart, kept
 * in the SharedPreferences file "userconfig" + account.
 */
public class UserConfig extends BaseController {
    /**
     * Slots run from 0 to MAX_ACCOUNT_COUNT - 1; the same bound sizes the per-slot instance arrays
     * of NotificationsController and SessionTokenController.
     */
    public static final int MAX_ACCOUNT_COUNT = 3;
    public static int selectedAccount;

    private final Object sync = new Object();
    private boolean configLoaded;
    private TLRPC.User currentUser;
    public boolean syncContacts = true;
    public int applyUnReadCount;
    /**
     * Kept only in memory: loadConfig and saveConfig never touch it, so after a restart it is
     * null, and canOpenHome is false, until setCertificationStatus runs again.
     */
    private TLRPC.TL_certificationStatus certificationStatus;

    public String loginAccount = "";
    public String loginPwd = "";
    public String loginPwdToken = "";
    public String loginRegisterUserAccount = "";
    public String loginRegisterUserPwd = "";
    public String loginRegisterUserRecommendationCode = "";
    public String loginTipUnit = "";
    public long loginTipTimestamp;

    private static final UserConfig[] Instance = new UserConfig[MAX_ACCOUNT_COUNT];

    /**
     * Creates each slot's instance on first use and checks again inside the class lock, so two
     * threads racing on an empty slot build only one; num outside 0..2 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static UserConfig getInstance(int num) {
        UserConfig localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (UserConfig.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new UserConfig(num);
                }
            }
        }
        return localInstance;
    }

    public UserConfig(int instance) {
        super(instance);
        loadConfig();
    }

    /**
     * Counts the slots with a logged-in user, creating and loading every slot's instance along the
     * way; for example, users in slots 0 and 2 only give 2.
     */
    public static int getActivatedAccountsCount() {
        int count = 0;
        for (int a = 0; a < MAX_ACCOUNT_COUNT; a++) {
            if (getInstance(a).isClientActivated()) {
                count++;
            }
        }
        return count;
    }

    private SharedPreferences getPreferences() {
        return ApplicationLoader.applicationContext.getSharedPreferences("userconfig" + currentAccount, Context.MODE_PRIVATE);
    }

    /**
     * Runs its body once per instance: after the configLoaded check succeeds, later calls do
     * nothing, so getters can call it cheaply.
     */
    public void loadConfig() {
        synchronized (sync) {
            if (configLoaded) {
                return;
            }
            SharedPreferences preferences = getPreferences();
            syncContacts = preferences.getBoolean("syncContacts", true);
            applyUnReadCount = preferences.getInt("applyUnReadCount", 0);
            loginAccount = preferences.getString("loginAccount", "");
            loginPwd = preferences.getString("loginPwd", "");
            loginPwdToken = preferences.getString("loginPwdToken", "");
            loginRegisterUserAccount = preferences.getString("loginRegisterUserAccount", "");
            loginRegisterUserPwd = preferences.getString("loginRegisterUserPwd", "");
            loginRegisterUserRecommendationCode = preferences.getString("loginRegisterUserRecommendationCode", "");
            loginTipUnit = preferences.getString("loginTipUnit", "");
            loginTipTimestamp = preferences.getLong("loginTipTimestamp", 0);
            // A stored userId of 0, or none, means no one is logged in, and currentUser stays
            // null; only id, names, username and phone are rebuilt, with self set.
            long id = preferences.getLong("userId", 0);
            if (id != 0) {
                TLRPC.TL_user user = new TLRPC.TL_user();
                user.id = id;
                user.self = true;
                user.first_name = preferences.getString("firstName", "");
                user.last_name = preferences.getString("lastName", "");
                user.username = preferences.getString("username", "");
                user.phone = preferences.getString("phone", "");
                currentUser = user;
            }
            configLoaded = true;
        }
    }

    /**
     * Writes every key that loadConfig reads.
     */
    public void saveConfig(boolean withFile) {
        synchronized (sync) {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putBoolean("syncContacts", syncContacts);
            editor.putInt("applyUnReadCount", applyUnReadCount);
            editor.putString("loginAccount", loginAccount);
            editor.putString("loginPwd", loginPwd);
            editor.putString("loginPwdToken", loginPwdToken);
            editor.putString("loginRegisterUserAccount", loginRegisterUserAccount);
            editor.putString("loginRegisterUserPwd", loginRegisterUserPwd);
            editor.putString("loginRegisterUserRecommendationCode", loginRegisterUserRecommendationCode);
            editor.putString("loginTipUnit", loginTipUnit);
            editor.putLong("loginTipTimestamp", loginTipTimestamp);
            if (currentUser != null) {
                editor.putLong("userId", currentUser.id);
                editor.putString("firstName", currentUser.first_name);
                editor.putString("lastName", currentUser.last_name);
                editor.putString("username", currentUser.username);
                editor.putString("phone", currentUser.phone);
            } else {
                editor.remove("userId");
            }
            // apply writes to disk in the background, while the in-memory values are already
            // current.
            editor.apply();
        }
    }

    public void clearConfig() {
        // The file is emptied before the fields are reset; configLoaded is then set to true so
        // that getters do not reload the emptied file.
        getPreferences().edit().clear().apply();
        synchronized (sync) {
            currentUser = null;
            applyUnReadCount = 0;
            certificationStatus = null;
            syncContacts = true;
            configLoaded = true;
        }
    }

    public boolean isClientActivated() {
        loadConfig();
        synchronized (sync) {
            return currentUser != null;
        }
    }

    public long getClientUserId() {
        loadConfig();
        synchronized (sync) {
            return currentUser != null ? currentUser.id : 0;
        }
    }

    public TLRPC.User getCurrentUser() {
        loadConfig();
        synchronized (sync) {
            return currentUser;
        }
    }

    /**
     * Changes memory only; the user reaches the file, and survives a restart, only after
     * saveConfig.
     */
    public void setCurrentUser(TLRPC.User user) {
        loadConfig();
        synchronized (sync) {
            currentUser = user;
        }
    }

    /**
     * Unlike setCurrentUser, this persists at once through saveConfig.
     */
    public void setApplyUnreadCount(int count) {
        loadConfig();
        applyUnReadCount = count;
        saveConfig(false);
    }

    public void setCertificationStatus(TLRPC.TL_certificationStatus status) {
        certificationStatus = status;
    }

    /** Home and the wallet are open to users whose certification the server has confirmed. */
    public boolean canOpenHome() {
        // A null status, whether never set or cleared by clearConfig, means no access.
        return certificationStatus != null && certificationStatus.verified;
    }

    /**
     * Follows the same rule as canOpenHome.
     */
    public boolean canUseWallet() {
        return canOpenHome();
    }
}
