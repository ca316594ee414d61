/*
 * Dispatches events by integer id to observers registered for that id, with one center per account
 * and one global center. A screen registers with addObserver for each id it follows and
 * unregisters with removeObserver. postNotificationName calls each observer registered at that
 * moment, in order, before returning, and passes the center's account along with the arguments.
 */
package org.telegram.messenger;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Per-account and global notifications between controllers and screens. Posts are delivered at
 * once, on the posting thread (the code posts from the UI thread).
 */
public class NotificationCenter {
    /**
     * Must stay declared before the constants below, which static initialization numbers in
     * declaration order from 1 (dialogsUnreadCounterChanged is 1, mainUserInfoChanged is 2).
     * Inserting an event shifts every later value.
     */
    private static int totalEvents = 1;

    public static final int dialogsUnreadCounterChanged = totalEvents++;
    public static final int mainUserInfoChanged = totalEvents++;
    public static final int updateInterfaces = totalEvents++;
    public static final int messagesDidLoad = totalEvents++;
    public static final int dialogsNeedReload = totalEvents++;
    public static final int contactsDidLoad = totalEvents++;
    public static final int didReceiveNewMessages = totalEvents++;
    public static final int homeUrlUpdate = totalEvents++;
    public static final int discoverPageUpdate = totalEvents++;
    public static final int homeMiniProgramUpdate = totalEvents++;
    public static final int needLoadMiniProgram = totalEvents++;
    public static final int configFromMiniProgram = totalEvents++;
    public static final int updateDiscoverPageDatas = totalEvents++;
    public static final int appliesLoaded = totalEvents++;
    public static final int appliesReaded = totalEvents++;
    public static final int applyRequested = totalEvents++;
    public static final int mainTabBarHidden = totalEvents++;
    public static final int CertificationStatusDidLoaded = totalEvents++;
    public static final int updateWalletConfig = totalEvents++;
    public static final int didSetOrRemoveTwoStepPassword = totalEvents++;
    public static final int appConfigUpdated = totalEvents++;
    public static final int userInfoDidLoad = totalEvents++;
    public static final int chatInfoDidLoad = totalEvents++;

    public static final int showBulletin = totalEvents++;
    public static final int themeListUpdated = totalEvents++;
    public static final int ConnectLineChanged = totalEvents++;

    public interface NotificationCenterDelegate {
        void didReceivedNotification(int id, int account, Object... args);
    }

    private final SparseArray<ArrayList<NotificationCenterDelegate>> observers = new SparseArray<>();
    private final int currentAccount;

    /**
     * The array has one extra slot: indexes 0 to MAX_ACCOUNT_COUNT-1 are accounts, and the last
     * index is the global center.
     */
    private static final NotificationCenter[] Instance = new NotificationCenter[UserConfig.MAX_ACCOUNT_COUNT + 1];

    public static NotificationCenter getInstance(int num) {
        NotificationCenter localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (NotificationCenter.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new NotificationCenter(num);
                }
            }
        }
        return localInstance;
    }

    /** The account-independent center lives in the last slot. */
    public static NotificationCenter getGlobalInstance() {
        return getInstance(UserConfig.MAX_ACCOUNT_COUNT);
    }

    public NotificationCenter(int account) {
        currentAccount = account;
    }

    public void postNotificationName(int id, Object... args) {
        ArrayList<NotificationCenterDelegate> list = observers.get(id);
        // With no observers it returns without copying the list.
        if (list == null || list.isEmpty()) {
            return;
        }
        // A copy, so observers may add or remove themselves while being notified.
        for (NotificationCenterDelegate delegate : new ArrayList<>(list)) {
            delegate.didReceivedNotification(id, currentAccount, args);
        }
    }

    public void addObserver(NotificationCenterDelegate observer, int id) {
        ArrayList<NotificationCenterDelegate> list = observers.get(id);
        if (list == null) {
            observers.put(id, list = new ArrayList<>());
        }
        // Registering the same observer twice is ignored, so it is called once per post.
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public void removeObserver(NotificationCenterDelegate observer, int id) {
        ArrayList<NotificationCenterDelegate> list = observers.get(id);
        if (list != null) {
            // Removing an observer that is not registered does nothing. An emptied list stays in
            // the map, and hasObservers treats it as none.
            list.remove(observer);
        }
    }

    public boolean hasObservers(int id) {
        ArrayList<NotificationCenterDelegate> list = observers.get(id);
        return list != null && !list.isEmpty();
    }
}
