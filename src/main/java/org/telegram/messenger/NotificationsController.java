package org.telegram.messenger;

/** The account's unread message count, shown on the Chats tab. */
public class NotificationsController extends BaseController {
    public int totalUnreadCount;

    private static final NotificationsController[] Instance = new NotificationsController[UserConfig.MAX_ACCOUNT_COUNT];

    public static NotificationsController getInstance(int num) {
        NotificationsController localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (NotificationsController.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new NotificationsController(num);
                }
            }
        }
        return localInstance;
    }

    public NotificationsController(int instance) {
        super(instance);
    }

    /** This app posts no system notifications (the unread count shows on the Chats tab): nothing to show. */
    public void showNotifications() {
    }

    /** Called on the UI thread whenever the unread messages of the account change. */
    public void setTotalUnreadCount(int count) {
        if (totalUnreadCount != count) {
            totalUnreadCount = count;
            getNotificationCenter().postNotificationName(NotificationCenter.dialogsUnreadCounterChanged);
        }
    }
}
