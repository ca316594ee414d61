/*
 * Keeps an in-memory, per-account copy of users, chats and full user infos, each in a concurrent
 * map keyed by id. putUsersAndChats fills the first two maps, updateUserInfo the third, and
 * cleanup empties all three.
 */
package org.telegram.messenger;

import org.telegram.tgnet.TLRPC;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/** The account's local cache of users, chats and full user infos the server sent. */
public class MessagesStorage extends BaseController {
    private final ConcurrentHashMap<Long, TLRPC.User> users = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Long, TLRPC.Chat> chats = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Long, TLRPC.UserFull> userInfos = new ConcurrentHashMap<>();

    private static final MessagesStorage[] Instance = new MessagesStorage[UserConfig.MAX_ACCOUNT_COUNT];

    public static MessagesStorage getInstance(int num) {
        MessagesStorage localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (MessagesStorage.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new MessagesStorage(num);
                }
            }
        }
        return localInstance;
    }

    public MessagesStorage(int instance) {
        super(instance);
    }

    public void cleanup(boolean isLogin) {
        users.clear();
        chats.clear();
        userInfos.clear();
    }

    public void putUsersAndChats(ArrayList<TLRPC.User> users, ArrayList<TLRPC.Chat> chats, boolean withTransaction, boolean useQueue) {
        // Null lists are skipped; an existing id is replaced by the newer object.
        if (users != null) {
            for (TLRPC.User user : users) {
                this.users.put(user.id, user);
            }
        }
        if (chats != null) {
            for (TLRPC.Chat chat : chats) {
                this.chats.put(chat.id, chat);
            }
        }
    }

    public TLRPC.User getUser(long id) {
        return users.get(id);
    }

    public TLRPC.Chat getChat(long id) {
        return chats.get(id);
    }

    public void updateUserInfo(TLRPC.UserFull info, boolean ifExist) {
        // With ifExist set, only an id already kept is replaced. Example: an info for id 9 with no
        // entry for 9 is dropped. A null info is always ignored.
        if (info != null && (!ifExist || userInfos.containsKey(info.id))) {
            userInfos.put(info.id, info);
        }
    }
}
