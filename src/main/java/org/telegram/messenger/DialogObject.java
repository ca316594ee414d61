package org.telegram.messenger;

/**
 * Dialog ids: a user's id, minus a chat's id, or for a secret chat its id with ENCRYPTED_FLAG set.
 */
public class DialogObject {
    private static final long ENCRYPTED_FLAG = 1L << 62;

    public static boolean isEncryptedDialog(long dialogId) {
        return dialogId > 0 && (dialogId & ENCRYPTED_FLAG) != 0;
    }

    public static int getEncryptedChatId(long dialogId) {
        return (int) dialogId;
    }
}
