package org.telegram.messenger;

import org.telegram.tgnet.TLRPC;

/** Names and flags of users as the screens show them. */
public class UserObject {

    public static boolean isUserSelf(TLRPC.User user) {
        return user != null && (user.self || user.id == UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId());
    }

    public static String getUserName(TLRPC.User user) {
        if (user == null) {
            return "";
        }
        String name = ContactsController.formatName(user.first_name, user.last_name);
        return name.length() != 0 || user.phone == null || user.phone.length() == 0 ? name : "+" + user.phone;
    }

    /** The name, cut to length characters with an ellipsis. */
    public static String getUserNameLimitLength(TLRPC.User user, int length) {
        String name = getUserName(user);
        return name.length() > length ? name.substring(0, length) + "..." : name;
    }
}
