package org.telegram.tgnet;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseIntArray;

import java.net.ConnectException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.BaseController;
import org.telegram.messenger.BuildVars;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.Utilities;

import standin.StandInServer;

/**
 * The account's transport. Each request goes, on the one network thread, to the server stand-in
 * (stubs/standin) together with this account's auth key; the reply reaches the delegate on that
 * same thread. Updates that the server pushes for this auth key come back the same way into
 * MessagesController.processUpdates. When the server can't be reached at the address in use, the
 * backup-address lookup (ObtainAddress) starts and the address it finds is used from then on.
 */
public class ConnectionsManager extends BaseController {
    public static final int RequestFlagFailOnServerErrors = 2;
    public static final int RequestFlagWithoutLogin = 8;

    public static final int ConnectionStateConnecting = 1;
    public static final int ConnectionStateWaitingForNetwork = 2;
    public static final int ConnectionStateConnected = 3;

    /** The one network thread: requests, replies and pushed updates all run on it, in order. */
    public static final ExecutorService networkQueue = Executors.newSingleThreadExecutor(r -> new Thread(r, "network"));

    private static final AtomicInteger lastRequestToken = new AtomicInteger(1);
    private final Set<Integer> cancelledRequests = Collections.synchronizedSet(new HashSet<>());
    private final SparseIntArray requestsByGuid = new SparseIntArray();
    private final long authKeyId;
    private final SharedPreferences preferences;
    private volatile String datacenterAddress;
    private volatile int connectionState = ConnectionStateConnected;
    private long userId;

    private static final ConnectionsManager[] Instance = new ConnectionsManager[UserConfig.MAX_ACCOUNT_COUNT];

    public static ConnectionsManager getInstance(int num) {
        ConnectionsManager localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (ConnectionsManager.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new ConnectionsManager(num);
                }
            }
        }
        return localInstance;
    }

    public ConnectionsManager(int instance) {
        super(instance);
        // The auth key is created once per account and kept, as the real handshake's key is.
        preferences = ApplicationLoader.applicationContext.getSharedPreferences("connection" + instance, Context.MODE_PRIVATE);
        datacenterAddress = preferences.getString("address", BuildVars.SERVER_ADDRESS);
        long key = preferences.getLong("authKeyId", 0);
        if (key == 0) {
            key = Utilities.random.nextLong();
            preferences.edit().putLong("authKeyId", key).apply();
        }
        authKeyId = key;
    }

    public long getAuthKeyId() {
        return authKeyId;
    }

    public int sendRequest(TLObject object, RequestDelegate onComplete) {
        return sendRequest(object, onComplete, 0);
    }

    public int sendRequest(TLObject object, RequestDelegate onComplete, int flags) {
        int requestToken = lastRequestToken.getAndIncrement();
        networkQueue.execute(() -> {
            if (cancelledRequests.remove(requestToken)) {
                return;
            }
            TLObject response;
            try {
                StandInServer server = StandInServer.getInstance();
                server.connect(authKeyId, this::onUpdates);
                response = server.handle(datacenterAddress, authKeyId, object);
                connectionState = ConnectionStateConnected;
            } catch (ConnectException e) {
                FileLog.e("server not reachable at " + datacenterAddress);
                connectionState = ConnectionStateConnecting;
                ObtainAddress.Companion.getInstance(currentAccount).connectBackupAddress(true, new ObtainAddress.Cause(-1000, e.getMessage(), datacenterAddress, "tcp", 0, "dhc"));
                TLRPC.TL_error error = new TLRPC.TL_error();
                error.code = -1000;
                error.text = "NETWORK_ERROR";
                response = error;
            } catch (Exception e) {
                FileLog.e(e);
                TLRPC.TL_error error = new TLRPC.TL_error();
                error.code = -1000;
                error.text = "NETWORK_ERROR";
                response = error;
            }
            if (onComplete == null || cancelledRequests.remove(requestToken)) {
                return;
            }
            if (response instanceof TLRPC.TL_error) {
                onComplete.run(null, (TLRPC.TL_error) response);
            } else {
                onComplete.run(response, null);
            }
        });
        return requestToken;
    }

    private void onUpdates(TLObject updates) {
        networkQueue.execute(() -> {
            if (updates instanceof TLRPC.Updates) {
                getMessagesController().processUpdates((TLRPC.Updates) updates, false);
            }
        });
    }

    public void cancelRequest(int token, boolean notifyServer) {
        cancelledRequests.add(token);
    }

    public void bindRequestToGuid(int requestToken, int guid) {
        synchronized (requestsByGuid) {
            requestsByGuid.put(requestToken, guid);
        }
    }

    public void cancelRequestsForGuid(int guid) {
        synchronized (requestsByGuid) {
            for (int a = requestsByGuid.size() - 1; a >= 0; a--) {
                if (requestsByGuid.valueAt(a) == guid) {
                    cancelledRequests.add(requestsByGuid.keyAt(a));
                    requestsByGuid.removeAt(a);
                }
            }
        }
    }

    public int getCurrentTime() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    public long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public int getConnectionState() {
        return connectionState;
    }

    /** Uses this address of the server from now on (and after a restart). */
    public void applyDatacenterAddress(int datacenterId, String ipAddress, int port) {
        datacenterAddress = ipAddress + ":" + port;
        preferences.edit().putString("address", datacenterAddress).apply();
    }

    public void setUserId(long id) {
        userId = id;
    }

    /** This app has no data-centre options to fetch: it talks to the one address in use (settings, or the backup address ObtainAddress found). */
    public void updateDcSettings() {
    }
}
