package org.telegram.messenger;

import org.telegram.tgnet.TLRPC;

/** What a chat is and what the user may do in it. Groups are megagroups (channels that chat). */
public class ChatObject {

    public static boolean isChannel(TLRPC.Chat chat) {
        return chat != null && (chat.megagroup || chat.broadcast);
    }

    /** A channel that only its admins post to. */
    public static boolean isBroadcast(TLRPC.Chat chat) {
        return chat != null && chat.broadcast;
    }

    public static boolean hasAdminRights(TLRPC.Chat chat) {
        return chat != null && chat.creator;
    }

    /** Nothing restricts media here: anyone who can open the chat may send them. */
    public static boolean canSendMedia(TLRPC.Chat chat) {
        return true;
    }
}
