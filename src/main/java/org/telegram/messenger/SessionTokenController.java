package org.telegram.messenger;

import android.content.Context;
import android.content.SharedPreferences;

import org.telegram.tgnet.TLRPC;

/**
 * Keeps the session token the server hands a logged-in account, so that the login page can sign
 * the account in again with it (TLRPC.TL_auth_loginWithSessionToken) when auto-login is on.
 */
public class SessionTokenController extends BaseController {

    private static final SessionTokenController[] Instance = new SessionTokenController[UserConfig.MAX_ACCOUNT_COUNT];

    public static SessionTokenController getInstance(int num) {
        SessionTokenController localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (SessionTokenController.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new SessionTokenController(num);
                }
            }
        }
        return localInstance;
    }

    public SessionTokenController(int num) {
        super(num);
    }

    private static SharedPreferences getPreferences() {
        return ApplicationLoader.applicationContext.getSharedPreferences("sessiontoken", Context.MODE_PRIVATE);
    }

    public String getLocalSessionToken(int slot) {
        return getPreferences().getString("token" + slot, null);
    }

    /** Fetches a token from the server unless one is kept already (or force is set). */
    public void checkOrGetSessionToken(boolean force) {
        if (!force && getLocalSessionToken(currentAccount) != null) {
            return;
        }
        getConnectionsManager().sendRequest(new TLRPC.TL_auth_getSessionToken(), (response, error) -> {
            if (response instanceof TLRPC.TL_auth_sessionToken) {
                getPreferences().edit().putString("token" + currentAccount, ((TLRPC.TL_auth_sessionToken) response).token).apply();
            }
        });
    }

    public void cleanup() {
        getPreferences().edit().remove("token" + currentAccount).apply();
    }
}
