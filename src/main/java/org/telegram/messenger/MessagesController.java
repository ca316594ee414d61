/*
 * Holds one account's users, chats, dialogs and messages in memory, and keeps the server's app
 * config in plain fields. Requests go out through getConnectionsManager(). Users and chats from a
 * reply are stored at once on the network thread. Dialog and message lists are changed only inside
 * runOnUIThread, and changes are announced through NotificationCenter posts that screens observe.
 * loadDialogs, loadMessages and processUpdates all pass messages through addMessage; loadDialogs,
 * processUpdates and markDialogAsRead then call onDialogsChanged to re-sort the dialogs and
 * recount unread messages. The constructor applies the last saved config JSON, and loadAppConfig
 * refreshes it.
 */
package org.telegram.messenger;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.util.SparseArray;

import androidx.collection.LongSparseArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;
import org.telegram.messenger.redpacket.GetRpmResultJsonData;
import org.telegram.tgnet.InlineButtonCfg;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.ProfileActivity;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;

/**
 * An account's users, chats, messages and friend requests as the server delivered them, and the
 * app config that the server hands out (home page, discover page, system notice, splash ad, ...).
 */
public class MessagesController extends BaseController {

    /**
     * Keyed by user id. It is a concurrent map because reply callbacks write to it on the network
     * thread while other threads read it through getUser.
     */
    private final ConcurrentHashMap<Long, TLRPC.User> users = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Long, TLRPC.Chat> chats = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, TLRPC.EncryptedChat> encryptedChats = new ConcurrentHashMap<>();
    /**
     * Full user infos kept by loadFullUser; a kept entry is answered without a request unless
     * force is set.
     */
    private final ConcurrentHashMap<Long, TLRPC.UserFull> fullUsers = new ConcurrentHashMap<>();

    /** What changed, as updateInterfaces tells it. */
    public static final int UPDATE_MASK_NAME = 1;

    // Friend requests, filled by loadNewFriends in MessagesControllerExt.
    public ArrayList<Integer> applies = new ArrayList<>();
    public SparseArray<TLRPC.ContactApply> appliesMap = new SparseArray<>();
    public LongSparseArray<TLRPC.ContactApply> appliesUserMap = new LongSparseArray<>();

    // The app config.
    public String homepageLink;
    public String homepageTitleZh;
    public String homepageTitleTw;
    public String homepageTitleEn;
    public boolean discoverPage;
    public String miniProgramServer;
    public boolean systemWindowSwitch;
    public int systemPopupWindowTime;
    public int systemWindowDisplayMode;
    public long systemWindowBeginTime;
    public long systemWindowEndTime;
    public String systemWindowTitle;
    public String systemWindowContent;
    public boolean startPageSwitch;
    public long startPageFid;
    public long startPageAccessHash;
    public long startPageFileSize;
    public String startPageJumpUrl;
    public int startPageTotalDisplayTime;
    public int startPageAfterTimeShowSkip;
    /**
     * The same default that applyAppConfig falls back to, so a config without the key restores it.
     */
    public String splashFileName = "splash.png";
    public String downloadUrl;
    public String inviteCode;
    public String chatCustomerServiceUrl;
    /** The chat attach menu's entries; null offers every built-in one. */
    public InlineButtonCfg inlineButtonCfg;
    public boolean channelVoteOnlyAdmin;

    /**
     * Red packet switches (header "6"): who may send them in private chats (rpm_single) and groups
     * (rpm_group), 0 nobody, 1 everyone, 2 customer service or admins; and whether the wallet is on.
     */
    public int rpm_single;
    public int rpm_group;
    /**
     * True only when the server's wallet_state is 1.
     */
    public boolean rpm_wallet_state;

    /** Set while a sign-in waits for the two-step password. */
    public boolean needTwostep;

    /** Set when a friend request was just accepted; the chat that opens next reads and clears it. */
    public boolean agreeRequest;

    /** Set while the user is away in the browser for the splash ad's link. */
    public boolean splashAdLinkOpen;

    // Chats: the dialogs newest first, and the messages of each dialog oldest first.
    public final ArrayList<TLRPC.TL_dialog> dialogs = new ArrayList<>();
    /**
     * Indexes the same TL_dialog objects as dialogs by dialog id; addMessage and loadDialogs
     * always add to both, so they hold the same set.
     */
    private final LongSparseArray<TLRPC.TL_dialog> dialogsDict = new LongSparseArray<>();
    /**
     * Per dialog id, messages sorted ascending by message id with no repeated id, as addMessage
     * keeps them.
     */
    private final LongSparseArray<ArrayList<TLRPC.Message>> dialogMessages = new LongSparseArray<>();

    /**
     * One slot per account; an index outside 0..MAX_ACCOUNT_COUNT-1 throws.
     */
    private static final MessagesController[] Instance = new MessagesController[UserConfig.MAX_ACCOUNT_COUNT];

    /**
     * Creates the account's instance lazily; the second check under the class lock stops two
     * threads that both saw null from creating two instances.
     */
    public static MessagesController getInstance(int num) {
        MessagesController localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (MessagesController.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new MessagesController(num);
                }
            }
        }
        return localInstance;
    }

    public MessagesController(int num) {
        super(num);
        // Restores the last config that loadAppConfig saved, so the fields hold values before any
        // reply arrives. A parse failure is logged and the fields keep their defaults.
        String config = getMainSettings(num).getString("appConfig", null);
        if (config != null) {
            try {
                applyAppConfig(new JSONObject(config));
            } catch (Exception e) {
                FileLog.e(e);
            }
        }
    }

    public static SharedPreferences getMainSettings(int account) {
        // One preferences file per account, e.g. account 0 uses "mainconfig0"; the global file has
        // no suffix.
        return ApplicationLoader.applicationContext.getSharedPreferences("mainconfig" + account, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getGlobalMainSettings() {
        return ApplicationLoader.applicationContext.getSharedPreferences("mainconfig", Context.MODE_PRIVATE);
    }

    public void cleanup() {
        users.clear();
        chats.clear();
        fullUsers.clear();
        // The friend-request containers are replaced, not cleared, so code still holding the old
        // objects keeps seeing the old entries.
        applies = new ArrayList<>();
        appliesMap = new SparseArray<>();
        appliesUserMap = new LongSparseArray<>();
        dialogs.clear();
        dialogsDict.clear();
        dialogMessages.clear();
    }

    /** The hash of a password that the server keeps and compares: SHA-256 of salt, password, salt. */
    public byte[] generatePasswordHash(byte[] salt, String password) {
        // Example: salt S and password "ab" digest S, the UTF-8 bytes of "ab", then S again,
        // giving 32 bytes. A null password hashes the same as "". If the digest cannot be built,
        // an empty array is returned.
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(salt);
            digest.update((password == null ? "" : password).getBytes(StandardCharsets.UTF_8));
            digest.update(salt);
            return digest.digest();
        } catch (Exception e) {
            FileLog.e(e);
            return new byte[0];
        }
    }

    /** The future-auth tokens of earlier log-outs on this device, or null when there are none. */
    public static ArrayList<TLRPC.TL_auth_loggedOut> getSavedLogOutTokens() {
        // Tokens are stored as Base64 strings joined by commas. The Base64 alphabet has no comma,
        // so splitting on it gives back each token. An empty string means none.
        String saved = getGlobalMainSettings().getString("logoutTokens", "");
        if (saved.isEmpty()) {
            return null;
        }
        ArrayList<TLRPC.TL_auth_loggedOut> tokens = new ArrayList<>();
        for (String token : saved.split(",")) {
            TLRPC.TL_auth_loggedOut loggedOut = new TLRPC.TL_auth_loggedOut();
            loggedOut.future_auth_token = Base64.decode(token, Base64.NO_WRAP);
            tokens.add(loggedOut);
        }
        return tokens;
    }

    public static void saveLogOutTokens(ArrayList<TLRPC.TL_auth_loggedOut> tokens) {
        // Example: two tokens become "tokenA,tokenB" in Base64. An empty list writes "", which
        // getSavedLogOutTokens reads back as null.
        StringBuilder saved = new StringBuilder();
        for (TLRPC.TL_auth_loggedOut token : tokens) {
            saved.append(saved.length() == 0 ? "" : ",").append(Base64.encodeToString(token.future_auth_token, Base64.NO_WRAP));
        }
        getGlobalMainSettings().edit().putString("logoutTokens", saved.toString()).apply();
    }

    /** Fetches what the server promotes to this account: the app config. */
    public void checkPromoInfo(boolean force) {
        loadAppConfig();
    }

    /** A new account has no chats: the list loads whole, so there is nothing more to mark. */
    public void putDialogsEndReachedAfterRegistration() {
    }

    // App config

    /** Asks the server for the app config, keeps it, and tells the screens what changed. */
    public void loadAppConfig() {
        // A reply that is not TL_dataJSON, including an error, is dropped, and the current config
        // stays.
        getConnectionsManager().sendRequest(new TLRPC.TL_help_getAppConfig(), (response, error) -> {
            if (!(response instanceof TLRPC.TL_dataJSON)) {
                return;
            }
            String data = ((TLRPC.TL_dataJSON) response).data;
            AndroidUtilities.runOnUIThread(() -> {
                try {
                    // The old values are taken before applying, so only real changes trigger the
                    // three specific notifications below.
                    String oldHome = homepageLink;
                    String oldMiniProgramServer = miniProgramServer;
                    boolean oldDiscover = discoverPage;
                    // new JSONObject throws on malformed data before anything is applied or saved,
                    // so a bad reply neither changes the fields nor replaces the stored config.
                    applyAppConfig(new JSONObject(data));
                    getMainSettings(currentAccount).edit().putString("appConfig", data).apply();
                    // Prefetches the ad image only when the ad is switched on and has a file id;
                    // checkSplashAdSourceExist later looks for this same file.
                    if (startPageSwitch && startPageFid != 0) {
                        // Fetched now, so that the next start can show the ad.
                        FileLoader.getInstance(currentAccount).loadFile(ImageLocation.getForAdBg(startPageFid, startPageAccessHash, startPageFileSize), null);
                    }
                    if (!equals(oldHome, homepageLink)) {
                        getNotificationCenter().postNotificationName(NotificationCenter.homeUrlUpdate);
                    }
                    if (!equals(oldMiniProgramServer, miniProgramServer)) {
                        getNotificationCenter().postNotificationName(NotificationCenter.homeMiniProgramUpdate);
                    }
                    if (oldDiscover != discoverPage) {
                        getNotificationCenter().postNotificationName(NotificationCenter.discoverPageUpdate);
                    }
                    // Posted after every successful apply, even when no field changed.
                    getNotificationCenter().postNotificationName(NotificationCenter.appConfigUpdated);
                } catch (Exception e) {
                    FileLog.e(e);
                }
            });
        });
    }

    private static boolean equals(String a, String b) {
        // Null-safe comparison: two nulls are equal, and null never equals a string.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Every field is overwritten. A key missing from the JSON resets its field to the fallback
     * given here rather than keeping the old value; e.g. no "start_page_total_display_time" gives
     * 5.
     */
    private void applyAppConfig(JSONObject json) {
        homepageLink = json.optString("homepage_link", null);
        homepageTitleZh = json.optString("homepage_title_zh", null);
        homepageTitleTw = json.optString("homepage_title_tw", null);
        homepageTitleEn = json.optString("homepage_title_en", null);
        discoverPage = json.optBoolean("discover_page", false);
        miniProgramServer = json.optString("mini_program_server", null);
        systemWindowSwitch = json.optBoolean("system_window_switch", false);
        systemPopupWindowTime = json.optInt("system_popup_window_time", 0);
        systemWindowDisplayMode = json.optInt("system_window_display_mode", 0);
        systemWindowBeginTime = json.optLong("system_window_begin_time", 0);
        systemWindowEndTime = json.optLong("system_window_end_time", 0);
        systemWindowTitle = json.optString("system_window_title", "");
        systemWindowContent = json.optString("system_window_content", "");
        startPageSwitch = json.optBoolean("start_page_switch", false);
        startPageFid = json.optLong("start_page_fid", 0);
        startPageAccessHash = json.optLong("start_page_access_hash", 0);
        startPageFileSize = json.optLong("start_page_file_size", 0);
        startPageJumpUrl = json.optString("start_page_jump_url", "");
        startPageTotalDisplayTime = json.optInt("start_page_total_display_time", 5);
        startPageAfterTimeShowSkip = json.optInt("start_page_after_time_show_skip", 3);
        splashFileName = json.optString("splash_file_name", "splash.png");
        downloadUrl = json.optString("download_url", null);
        inviteCode = json.optString("invite_code", null);
        chatCustomerServiceUrl = json.optString("chat_customer_service_url", null);
        JSONObject buttons = json.optJSONObject("inline_button_cfg");
        // Only a nested JSON object is parsed, with Gson into InlineButtonCfg. If the key is
        // missing or is not an object, the field becomes null.
        inlineButtonCfg = buttons == null ? null : new Gson().fromJson(buttons.toString(), InlineButtonCfg.class);
        channelVoteOnlyAdmin = json.optBoolean("channel_vote_only_admin", false);
    }

    /** The splash ad shows only when its image has been fetched into the files folder. */
    public boolean checkSplashAdSourceExist() {
        // A file id of 0 means there is no ad. Otherwise it builds the same ImageLocation that
        // loadAppConfig prefetched and checks that the file is on disk.
        return startPageFid != 0 && FileLoader.getInstance(currentAccount).getPathToAttach(ImageLocation.getForAdBg(startPageFid, startPageAccessHash, startPageFileSize)).exists();
    }

    public void getDiscoveryPageDatas(Utilities.Callback<TLRPC.TL_DiscoveryPageDatas> callback) {
        // On success it posts updateDiscoverPageDatas and then runs the callback, both on the UI
        // thread. On an error or another reply type neither happens, so the callback may never
        // run.
        getConnectionsManager().sendRequest(new TLRPC.TL_getDiscoveryPageDatas(), (response, error) -> {
            if (response instanceof TLRPC.TL_DiscoveryPageDatas) {
                TLRPC.TL_DiscoveryPageDatas datas = (TLRPC.TL_DiscoveryPageDatas) response;
                AndroidUtilities.runOnUIThread(() -> {
                    getNotificationCenter().postNotificationName(NotificationCenter.updateDiscoverPageDatas, datas);
                    if (callback != null) {
                        callback.run(datas);
                    }
                });
            }
        });
    }

    public void checkVerifiedStatus() {
        getConnectionsManager().sendRequest(new TLRPC.TL_account_getCertificationStatus(), (response, error) -> {
            if (response instanceof TLRPC.TL_certificationStatus) {
                // The notification carries the TL_certificationStatus reply itself as its
                // argument.
                AndroidUtilities.runOnUIThread(() -> getNotificationCenter().postNotificationName(NotificationCenter.CertificationStatusDidLoaded, response));
            }
        });
    }

    // Users and chats

    public TLRPC.User getUser(Long id) {
        // Takes a boxed Long so a null id returns null instead of failing on unboxing.
        return id == null ? null : users.get(id);
    }

    public TLRPC.Chat getChat(Long id) {
        return id == null ? null : chats.get(id);
    }

    public boolean putUser(TLRPC.User user, boolean fromCache) {
        // Returns false only for a null user. Otherwise the entry is always replaced, whatever
        // fromCache says.
        if (user == null) {
            return false;
        }
        users.put(user.id, user);
        // When the user is the signed-in account, UserConfig's current user is replaced too, so
        // both hold the same object.
        if (user.id == getUserConfig().getClientUserId()) {
            getUserConfig().setCurrentUser(user);
        }
        return true;
    }

    /** This app always replaces the kept user, so force (replace even a fresher one) changes nothing. */
    public boolean putUser(TLRPC.User user, boolean fromCache, boolean force) {
        return putUser(user, fromCache);
    }

    public void putUsers(ArrayList<TLRPC.User> users, boolean fromCache) {
        // A null list is ignored; null entries are skipped by putUser.
        if (users == null) {
            return;
        }
        for (TLRPC.User user : users) {
            putUser(user, fromCache);
        }
    }

    public void putChat(TLRPC.Chat chat, boolean fromCache) {
        // A null chat is skipped; otherwise the entry is replaced.
        if (chat != null) {
            chats.put(chat.id, chat);
        }
    }

    public void putChats(ArrayList<TLRPC.Chat> chats, boolean fromCache) {
        if (chats == null) {
            return;
        }
        for (TLRPC.Chat chat : chats) {
            putChat(chat, fromCache);
        }
    }

    public TLRPC.InputUser getInputUser(TLRPC.User user) {
        // A null user gives TL_inputUserEmpty, and the signed-in user gives TL_inputUserSelf with
        // no access hash. Anyone else is sent by id and access hash.
        if (user == null) {
            return new TLRPC.TL_inputUserEmpty();
        }
        if (user.id == getUserConfig().getClientUserId()) {
            return new TLRPC.TL_inputUserSelf();
        }
        TLRPC.InputUser inputUser = new TLRPC.TL_inputUser();
        inputUser.user_id = user.id;
        inputUser.access_hash = user.access_hash;
        return inputUser;
    }

    /**
     * Unlike getInputPeer(long), these need a non-null object and copy its access hash.
     */
    public static TLRPC.InputPeer getInputPeer(TLRPC.Chat chat) {
        TLRPC.InputPeer inputPeer = new TLRPC.TL_inputPeerChat();
        inputPeer.chat_id = chat.id;
        inputPeer.access_hash = chat.access_hash;
        return inputPeer;
    }

    public static TLRPC.InputPeer getInputPeer(TLRPC.User user) {
        TLRPC.InputPeer inputPeer = new TLRPC.TL_inputPeerUser();
        inputPeer.user_id = user.id;
        inputPeer.access_hash = user.access_hash;
        return inputPeer;
    }

    /** Opens the chat with a contact (always for type 0), or the profile of anyone else. */
    public static void openChatOrProfileWith(TLRPC.User user, TLRPC.Chat chat, BaseFragment fragment, int type, boolean closeLast) {
        // Nothing opens without a fragment or without both a user and a chat. A chat wins when
        // both are given. Type 0 opens the chat even with a user who is not a contact.
        if (fragment == null || (user == null && chat == null)) {
            return;
        }
        Bundle args = new Bundle();
        if (chat != null) {
            args.putLong("chat_id", chat.id);
            fragment.presentFragment(new ChatActivity(args), closeLast);
        } else if (type == 0 || user.contact) {
            args.putLong("user_id", user.id);
            fragment.presentFragment(new ChatActivity(args), closeLast);
        } else {
            args.putLong("user_id", user.id);
            fragment.presentFragment(new ProfileActivity(args), closeLast);
        }
    }

    // Profile

    public TLRPC.InputUser getInputUser(long userId) {
        // An unknown id gives a null user, and so TL_inputUserEmpty.
        return getInputUser(getUser(userId));
    }

    public TLRPC.EncryptedChat getEncryptedChat(Integer id) {
        return encryptedChats.get(id);
    }

    /** Loads the user's full info (account name, birth date, sex); userInfoDidLoad hands it on. */
    public void loadFullUser(TLRPC.User user, int classGuid, boolean force) {
        if (user == null) {
            return;
        }
        // A kept entry is posted at once on the caller's thread, with no request. A failed request
        // posts nothing.
        TLRPC.UserFull cached = fullUsers.get(user.id);
        if (cached != null && !force) {
            getNotificationCenter().postNotificationName(NotificationCenter.userInfoDidLoad, user.id, cached);
            return;
        }
        TLRPC.TL_users_getFullUser req = new TLRPC.TL_users_getFullUser();
        req.id = getInputUser(user);
        getConnectionsManager().sendRequest(req, (response, error) -> {
            if (response instanceof TLRPC.TL_users_userFull) {
                TLRPC.UserFull userFull = ((TLRPC.TL_users_userFull) response).full_user;
                // The cache is written on the network thread before the UI-thread post, so
                // observers that call again find the entry.
                fullUsers.put(user.id, userFull);
                AndroidUtilities.runOnUIThread(() -> getNotificationCenter().postNotificationName(NotificationCenter.userInfoDidLoad, user.id, userFull));
            }
        });
    }

    /** A chat or user opens only when this account knows it. */
    public boolean checkCanOpenChat(Bundle bundle, BaseFragment fragment) {
        if (bundle == null || fragment == null) {
            // A missing bundle or fragment lets the open go ahead.
            return true;
        }
        long chatId = bundle.getLong("chat_id", 0);
        long userId = bundle.getLong("user_id", 0);
        // A chat id takes precedence over a user id. Example: user_id 5 with no kept user gives
        // false, and a bundle with neither id gives true.
        return chatId != 0 ? getChat(chatId) != null : userId == 0 || getUser(userId) != null;
    }

    // Dialogs and messages

    /** The dialog a message belongs to: the other user's id, or minus the chat's id. */
    public static long getDialogId(TLRPC.Message message) {
        // Chats use negative ids so they never clash with user ids: chat 42 gives -42, and user 7
        // gives 7.
        if (message.peer_id.chat_id != 0) {
            return -message.peer_id.chat_id;
        }
        return message.peer_id.user_id;
    }

    public TLRPC.InputPeer getInputPeer(long dialogId) {
        // The sign picks the peer type, and getDialogId's negation is undone. A chat or user not
        // kept here is sent with access hash 0.
        if (dialogId < 0) {
            TLRPC.Chat chat = getChat(-dialogId);
            TLRPC.InputPeer inputPeer = new TLRPC.TL_inputPeerChat();
            inputPeer.chat_id = -dialogId;
            inputPeer.access_hash = chat != null ? chat.access_hash : 0;
            return inputPeer;
        }
        TLRPC.User user = getUser(dialogId);
        TLRPC.InputPeer inputPeer = new TLRPC.TL_inputPeerUser();
        inputPeer.user_id = dialogId;
        inputPeer.access_hash = user != null ? user.access_hash : 0;
        return inputPeer;
    }

    public ArrayList<TLRPC.Message> getDialogMessages(long dialogId) {
        ArrayList<TLRPC.Message> messages = dialogMessages.get(dialogId);
        // An unknown dialog gets a fresh empty list that is not stored, so adding to it does not
        // reach this controller.
        return messages != null ? messages : new ArrayList<>();
    }

    public TLRPC.Message getLastMessage(TLRPC.TL_dialog dialog) {
        ArrayList<TLRPC.Message> messages = dialogMessages.get(dialog.id);
        // Messages are sorted by ascending id, so the last one has the highest id. A dialog with
        // no messages gives null.
        return messages == null || messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** Loads the list of chats with their last messages. */
    public void loadDialogs() {
        getConnectionsManager().sendRequest(new TLRPC.TL_messages_getDialogs(), (response, error) -> {
            if (!(response instanceof TLRPC.TL_messages_dialogs)) {
                return;
            }
            TLRPC.TL_messages_dialogs res = (TLRPC.TL_messages_dialogs) response;
            // Users and chats are stored first, so by the time the UI-thread code posts, the
            // dialogs' peers can be looked up.
            putUsers(res.users, false);
            putChats(res.chats, false);
            AndroidUtilities.runOnUIThread(() -> {
                for (TLRPC.TL_dialog dialog : res.dialogs) {
                    // A known dialog object is kept and only its unread count is taken from the
                    // server, so references to it stay valid. New dialogs go into both the map and
                    // the list.
                    TLRPC.TL_dialog current = dialogsDict.get(dialog.id);
                    if (current == null) {
                        dialogsDict.put(dialog.id, current = dialog);
                        dialogs.add(dialog);
                    }
                    current.unread_count = dialog.unread_count;
                }
                // Messages come after the dialogs so that addMessage finds the server's dialog
                // objects and only raises their top_message.
                for (TLRPC.Message message : res.messages) {
                    addMessage(message);
                }
                onDialogsChanged();
            });
        });
    }

    /** Loads a dialog's messages; messagesDidLoad tells with the dialog id when they are here. */
    public void loadMessages(long dialogId, int limit) {
        TLRPC.TL_messages_getHistory req = new TLRPC.TL_messages_getHistory();
        req.peer = getInputPeer(dialogId);
        req.limit = limit;
        getConnectionsManager().sendRequest(req, (response, error) -> {
            if (!(response instanceof TLRPC.messages_Messages)) {
                return;
            }
            TLRPC.messages_Messages res = (TLRPC.messages_Messages) response;
            putUsers(res.users, false);
            putChats(res.chats, false);
            AndroidUtilities.runOnUIThread(() -> {
                for (TLRPC.Message message : res.messages) {
                    addMessage(message);
                }
                // The notification carries only the dialog id; observers read the messages through
                // getDialogMessages.
                getNotificationCenter().postNotificationName(NotificationCenter.messagesDidLoad, dialogId);
            });
        });
    }

    /** Marks the dialog read here and on the server. */
    public void markDialogAsRead(long dialogId) {
        TLRPC.TL_dialog dialog = dialogsDict.get(dialogId);
        // Unknown or already-read dialogs return without a request.
        if (dialog == null || dialog.unread_count == 0) {
            return;
        }
        // The count is cleared locally before the request, and the reply is not handled, so a
        // failed request still leaves the dialog read here.
        dialog.unread_count = 0;
        TLRPC.TL_messages_readHistory req = new TLRPC.TL_messages_readHistory();
        req.peer = getInputPeer(dialogId);
        // Reads up to top_message, the highest message id known for the dialog.
        req.max_id = dialog.top_message;
        getConnectionsManager().sendRequest(req, null);
        onDialogsChanged();
    }

    /** Adds the message to its dialog (once) and makes it the dialog's top message if it is newer. */
    private boolean addMessage(TLRPC.Message message) {
        long dialogId = getDialogId(message);
        ArrayList<TLRPC.Message> messages = dialogMessages.get(dialogId);
        if (messages == null) {
            dialogMessages.put(dialogId, messages = new ArrayList<>());
        }
        // A message id already in the dialog returns false, so callers neither count it unread nor
        // announce it again.
        for (TLRPC.Message existing : messages) {
            if (existing.id == message.id) {
                return false;
            }
        }
        // Walks back from the end past larger ids. Example: ids [3,5,9] and new id 7 make the
        // index go 3 to 2, and the list becomes [3,5,7,9]. A newest message is appended with no
        // steps.
        int index = messages.size();
        while (index > 0 && messages.get(index - 1).id > message.id) {
            index--;
        }
        messages.add(index, message);
        TLRPC.TL_dialog dialog = dialogsDict.get(dialogId);
        // A message for an unknown dialog creates the dialog with an unread count of 0.
        if (dialog == null) {
            dialog = new TLRPC.TL_dialog();
            dialog.id = dialogId;
            dialogsDict.put(dialogId, dialog);
            dialogs.add(dialog);
        }
        // max keeps an older message from lowering the top message.
        dialog.top_message = Math.max(dialog.top_message, message.id);
        return true;
    }

    private void onDialogsChanged() {
        // Newest dialog first by top message id. List.sort is stable, so dialogs with the same top
        // message keep their order.
        dialogs.sort((a, b) -> Integer.compare(b.top_message, a.top_message));
        int unread = 0;
        for (TLRPC.TL_dialog dialog : dialogs) {
            unread += dialog.unread_count;
        }
        // The total unread count is the sum over all dialogs. Example: dialogs with 2 and 3 unread
        // give 5.
        getNotificationsController().setTotalUnreadCount(unread);
        getNotificationCenter().postNotificationName(NotificationCenter.dialogsNeedReload);
    }

    // Wallet

    /** Whether the wallet screen masks the balance; the choice is kept across openings. */
    public boolean getWalletAmountHide() {
        // Kept per account; false, meaning the balance is shown, until set.
        return getMainSettings(currentAccount).getBoolean("walletAmountHide", false);
    }

    public void setWalletAmountHide(boolean hide) {
        getMainSettings(currentAccount).edit().putBoolean("walletAmountHide", hide).apply();
    }

    // Red packets and groups

    /** Loads the red packet switches that the chat's attach menu follows. */
    public void loadRpmConfig() {
        // The TypeToken carries the full generic type RpmResponse<GetRpmResultJsonData>, which a
        // plain class literal cannot express.
        Type type = new TypeToken<RpmResponse<GetRpmResultJsonData>>() {}.getType();
        RpmController.Companion.getInstance(currentAccount).<GetRpmResultJsonData>sendRpmRequest(RpmModelKt.HEADER_RPM_CONFIG, type, data -> {
            // The switches change on the UI thread. On an error the fields keep their values,
            // which start as 0 and false.
            AndroidUtilities.runOnUIThread(() -> {
                rpm_single = data.getSingle();
                rpm_group = data.getGroup();
                rpm_wallet_state = data.getWallet_state() == 1;
            });
            return Unit.INSTANCE;
        }, (code, message) -> Unit.INSTANCE);
    }

    public TLRPC.InputChannel getInputChannel(long chatId) {
        TLRPC.Chat chat = getChat(chatId);
        TLRPC.InputChannel inputChannel = new TLRPC.TL_inputChannel();
        inputChannel.channel_id = chatId;
        // A chat not kept here is sent with access hash 0.
        inputChannel.access_hash = chat != null ? chat.access_hash : 0;
        return inputChannel;
    }

    /** Loads a group's full info with its members; chatInfoDidLoad hands it on. */
    public void loadFullChat(long chatId, int classGuid) {
        TLRPC.TL_channels_getFullChannel req = new TLRPC.TL_channels_getFullChannel();
        req.channel = getInputChannel(chatId);
        // The returned request id is bound to classGuid so the request belongs to the calling
        // screen.
        int reqId = getConnectionsManager().sendRequest(req, (response, error) -> {
            if (response instanceof TLRPC.TL_messages_chatFull) {
                TLRPC.TL_messages_chatFull res = (TLRPC.TL_messages_chatFull) response;
                putUsers(res.users, false);
                putChats(res.chats, false);
                AndroidUtilities.runOnUIThread(() -> getNotificationCenter().postNotificationName(NotificationCenter.chatInfoDidLoad, res.full_chat));
            }
        });
        getConnectionsManager().bindRequestToGuid(reqId, classGuid);
    }

    // Updates

    /** Updates the server pushed or sent as a reply; called on the network thread. */
    public void processUpdates(TLRPC.Updates updates, boolean fromQueue) {
        // Users and chats are stored before any message is handled, so observers of the new
        // messages can look up their senders and chats.
        putUsers(updates.users, false);
        putChats(updates.chats, false);
        ArrayList<TLRPC.Message> newMessages = new ArrayList<>();
        for (TLRPC.Update update : updates.updates) {
            // Only friend requests and new messages are acted on; every other update type is
            // ignored here.
            if (update instanceof TLRPC.TL_updateContactApply) {
                // A new friend request: the list is fetched again with its unread count.
                MessagesControllerExtKt.loadNewFriends(this);
            } else if (update instanceof TLRPC.TL_updateNewMessage) {
                newMessages.add(((TLRPC.TL_updateNewMessage) update).message);
            }
        }
        // Without new messages there is no UI-thread hop and no dialog list reload.
        if (newMessages.isEmpty()) {
            return;
        }
        AndroidUtilities.runOnUIThread(() -> {
            for (TLRPC.Message message : newMessages) {
                // A duplicate message, for which addMessage returns false, is neither counted nor
                // announced.
                if (addMessage(message)) {
                    long dialogId = getDialogId(message);
                    // Only incoming messages raise the unread count. The dialog exists here
                    // because addMessage creates it when it is missing.
                    if (!message.out) {
                        dialogsDict.get(dialogId).unread_count++;
                    }
                    getNotificationCenter().postNotificationName(NotificationCenter.didReceiveNewMessages, dialogId, message);
                }
            }
            // The dialogs are re-sorted and the unread count recomputed once for the whole batch.
            onDialogsChanged();
        });
    }
}
