/*
 * Base for per-account controllers. It keeps the account index given at construction and resolves
 * sibling controllers through their getInstance with that index, so each lookup yields the
 * instance of the same account. Nothing is cached here; each call repeats the lookup.
 */
package org.telegram.messenger;

import org.telegram.tgnet.ConnectionsManager;

/** An account's controller, with its siblings of the same account at hand. */
public class BaseController {
    protected final int currentAccount;

    public BaseController(int num) {
        currentAccount = num;
    }

    public int getCurrentAccount() {
        return currentAccount;
    }

    public MessagesController getMessagesController() {
        return MessagesController.getInstance(currentAccount);
    }

    public ConnectionsManager getConnectionsManager() {
        return ConnectionsManager.getInstance(currentAccount);
    }

    public NotificationCenter getNotificationCenter() {
        return NotificationCenter.getInstance(currentAccount);
    }

    public UserConfig getUserConfig() {
        return UserConfig.getInstance(currentAccount);
    }

    public NotificationsController getNotificationsController() {
        return NotificationsController.getInstance(currentAccount);
    }
}
