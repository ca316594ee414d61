/*
 * Defines the request and reply types that ConnectionsManager.sendRequest passes to the server.
 * Each type is a nested subclass of TLObject with public fields and no serialization code. A
 * caller builds a request by setting fields and sends it, and its RequestDelegate then gets either
 * one of the reply types or a TL_error. Many base types (User, Chat, InputUser, InputPeer, Peer)
 * have TL_ subclasses that add no fields, so the subclass itself carries the variant and callers
 * tell variants apart with instanceof. Objects the server pushes on its own are handled only when
 * they are Updates.
 */
package org.telegram.tgnet;

import java.util.ArrayList;

/**
 * Request and reply types, one nested class each, with the fields that the app reads or sets.
 */
public class TLRPC {

    /**
     * The error form of a reply. When sendRequest gets one back, it calls the delegate with a null
     * response and this object. A server that can't be reached, and any other exception in the
     * transport, both produce code -1000 with text NETWORK_ERROR.
     */
    public static class TL_error extends TLObject {
        public int code;
        public String text;
    }

    /**
     * Bool has no field, so a yes/no reply is read only from its class. TL_boolTrue means yes and
     * TL_boolFalse means no, told apart with instanceof.
     */
    public static abstract class Bool extends TLObject {
    }

    public static class TL_boolTrue extends Bool {
    }

    public static class TL_boolFalse extends Bool {
    }

    /**
     * A generic list reply. T is erased at runtime, so objects can be cast to the expected element
     * type without any check. The list starts empty, not null.
     */
    public static class Vector<T> extends TLObject {
        public ArrayList<T> objects = new ArrayList<>();
    }

    /**
     * Holds JSON as unparsed text, and the caller parses it. The app config reply, the captcha
     * fields, the discover page meta_info and the red packet requests and replies all wrap their
     * JSON in this type.
     */
    public static class TL_dataJSON extends TLObject {
        public String data;
    }

    // Users and chats

    public static class PhotoSize extends TLObject {
        public String type;
        public int w;
        public int h;
        public int size;
        public byte[] bytes;
    }

    /**
     * A photo is addressed by id together with access_hash. sizes starts as an empty list, so a
     * photo with no sizes reads as empty rather than null.
     */
    public static class Photo extends TLObject {
        public long id;
        public long access_hash;
        public ArrayList<PhotoSize> sizes = new ArrayList<>();
    }

    /**
     * Base of the user types. Every boolean flag defaults to false when the server leaves it
     * unset, so a user with no flags set reads as an ordinary user who is not self, not a contact,
     * not a bot and not customer service.
     */
    public static class User extends TLObject {
        public long id;
        public long access_hash;
        public String first_name;
        public String last_name;
        public String username;
        public String phone;
        public boolean self;
        public boolean contact;
        public boolean mutual_contact;
        public boolean bot;
        public boolean customer_service;
    }

    public static class TL_user extends User {
    }

    /**
     * Base of the chat types. The creator, broadcast and megagroup flags default to false when
     * unset.
     */
    public static class Chat extends TLObject {
        public long id;
        public long access_hash;
        public String title;
        public int participants_count;
        public boolean creator;
        public boolean broadcast;
        public boolean megagroup;
    }

    public static class TL_chat extends Chat {
    }

    public static class EncryptedChat extends TLObject {
        public int id;
        public long user_id;
    }

    /**
     * Names a user in a request by user_id and access_hash. The subclasses add no fields, so the
     * class alone says whether the request means a given user, self or nobody.
     */
    public static class InputUser extends TLObject {
        public long user_id;
        public long access_hash;
    }

    public static class TL_inputUser extends InputUser {
    }

    public static class TL_inputUserSelf extends InputUser {
    }

    public static class TL_inputUserEmpty extends InputUser {
    }

    /**
     * Has an id slot for each peer kind. The subclass (user, chat, channel or empty) says which
     * slot applies, and the slots that aren't set stay 0.
     */
    public static class InputPeer extends TLObject {
        public long user_id;
        public long chat_id;
        public long channel_id;
        public long access_hash;
    }

    public static class TL_inputPeerUser extends InputPeer {
    }

    public static class TL_inputPeerChat extends InputPeer {
    }

    public static class TL_inputPeerChannel extends InputPeer {
    }

    public static class TL_inputPeerEmpty extends InputPeer {
    }

    /**
     * The peer form used inside messages, such as from_id and peer_id. It has no access_hash, so
     * it can't be sent in a request where an InputPeer is needed.
     */
    public static class Peer extends TLObject {
        public long user_id;
        public long chat_id;
        public long channel_id;
    }

    public static class TL_peerUser extends Peer {
    }

    public static class TL_peerChat extends Peer {
    }

    // Messages and updates

    public static class MessageMedia extends TLObject {
    }

    public static class TL_messageMediaEmpty extends MessageMedia {
    }

    /**
     * One chat message. media holds one of the MessageMedia subclasses, such as
     * TL_messageMediaEmpty or, for a red packet, TL_messageMediaRpm. The out and unread flags
     * default to false.
     */
    public static class Message extends TLObject {
        public int id;
        public Peer from_id;
        public Peer peer_id;
        public int date;
        public String message;
        public boolean out;
        public boolean unread;
        public MessageMedia media;
    }

    public static class TL_message extends Message {
    }

    public static class Update extends TLObject {
    }

    /**
     * Wraps a single new message. It arrives as one entry of Updates.updates.
     */
    public static class TL_updateNewMessage extends Update {
        public Message message;
    }

    /**
     * The object the server pushes. ConnectionsManager hands an object to
     * MessagesController.processUpdates only if it is of this class or a subclass, and any other
     * pushed object is dropped. Its three lists start empty, not null.
     */
    public static class Updates extends TLObject {
        public ArrayList<Update> updates = new ArrayList<>();
        public ArrayList<User> users = new ArrayList<>();
        public ArrayList<Chat> chats = new ArrayList<>();
        public int date;
    }

    public static class TL_updates extends Updates {
    }

    // Full user info (the wallet's service user)

    public static class TL_users_userFull extends TLObject {
        /**
         * The reply to TL_users_getFullUser. full_user holds the profile data, and users and chats
         * come with it.
         */
        public UserFull full_user;
        public ArrayList<User> users = new ArrayList<>();
        public ArrayList<Chat> chats = new ArrayList<>();
    }

    // Friend requests

    public static class ContactApply extends TLObject {
        public int applyId;
        public long fromId;
        public long date;
        public int source;
        public String remark;
    }

    /**
     * Delivers a new friend request. It is an Update subclass, so it can arrive inside
     * Updates.updates or ContactsApplyDifference.otherUpdates.
     */
    public static class TL_updateContactApply extends Update {
        public ContactApply contactApply;
    }

    public static class ContactsApplyState extends TLObject {
        public int unreadCount;
    }

    /**
     * The reply to Contacts_getContactsApplyDifference. The lists start empty, while state stays
     * null unless the reply sets it.
     */
    public static class ContactsApplyDifference extends TLObject {
        public ArrayList<User> users = new ArrayList<>();
        public ArrayList<Update> otherUpdates = new ArrayList<>();
        public ContactsApplyState state;
    }

    public static class Contacts_getContactsApplyDifference extends TLObject {
        public int applyId;
        public int date;
        public int limit;
    }

    public static class Contacts_readApply extends TLObject {
        public int maxApplyId;
    }

    public static class Contacts_acceptApply extends TLObject {
        public int applyId;
    }

    /** Which apply ids a delete takes: some of them, or all up to maxId. */
    public static class Contacts_deleteAction extends TLObject {
        /**
         * ids holds boxed Integers inside a Vector, so it stays null until the caller creates one.
         * maxId stays 0 unless set.
         */
        public Vector<Integer> ids;
        public int maxId;
    }

    public static class Contacts_deleteActionClearSome extends Contacts_deleteAction {
    }

    public static class Contacts_deleteActionClearHistory extends Contacts_deleteAction {
    }

    public static class Contacts_deleteApply extends TLObject {
        public Contacts_deleteAction action;
    }

    /** Where the requester found the user: the user to ask, and the chat when there is one. */
    public static class ContactApplyFrom extends TLObject {
        /**
         * id names the user to ask, and peer names the chat when the request comes from one.
         * Otherwise peer stays null.
         */
        public InputUser id;
        public InputPeer peer;
    }

    /**
     * These seven subclasses add no fields. The class alone tells the server where the requester
     * found the user: by user name, chat, card, QR code, phone, channel or link.
     */
    public static class contactApplyFromUserName extends ContactApplyFrom {
    }

    public static class contactApplyFromChat extends ContactApplyFrom {
    }

    public static class contactApplyFromCard extends ContactApplyFrom {
    }

    public static class contactApplyFromQr extends ContactApplyFrom {
    }

    public static class contactApplyFromPhone extends ContactApplyFrom {
    }

    public static class contactApplyFromChannel extends ContactApplyFrom {
    }

    public static class contactApplyFromLink extends ContactApplyFrom {
    }

    /**
     * Sends a friend request. from must be one of the ContactApplyFrom subclasses, and remark is
     * the text sent along with it.
     */
    public static class Contacts_requestApply extends TLObject {
        public ContactApplyFrom from;
        public String remark;
    }

    // Account

    public static class account_Password extends TLObject {
        /**
         * The password state reply. has_password defaults to false.
         */
        public boolean has_password;
        public byte[] current_salt;
    }

    public static class TL_account_password extends account_Password {
    }

    public static class TL_account_getPassword extends TLObject {
    }

    /**
     * Sets a new password by sending a salt and a hash, as byte arrays; the password itself is
     * never sent.
     */
    public static class TL_account_updatePasswordSettings extends TLObject {
        public byte[] new_salt;
        public byte[] new_password_hash;
    }

    public static class TL_certificationStatus extends TLObject {
        public boolean verified;
    }

    public static class TL_account_getCertificationStatus extends TLObject {
    }

    /**
     * One signed-in session. hash identifies it in TL_account_resetAuthorization.
     */
    public static class TL_authorization extends TLObject {
        public long hash;
        public String device_model;
    }

    public static class TL_auth_acceptLoginToken extends TLObject {
        public byte[] token;
    }

    public static class TL_account_resetAuthorization extends TLObject {
        public long hash;
    }

    // Files

    public static class TL_inputFileLocation extends TLObject {
        public long id;
        public long access_hash;
    }

    /**
     * Asks for a file's bytes by id and access_hash, and the reply is TL_upload_file.
     */
    public static class TL_upload_getFile extends TLObject {
        public TL_inputFileLocation location;
    }

    public static class TL_upload_file extends TLObject {
        public byte[] bytes;
    }

    // Contacts

    public static class TL_contacts_getContacts extends TLObject {
    }

    /**
     * The reply to TL_contacts_getContacts, with users starting as an empty list.
     */
    public static class TL_contacts_contacts extends TLObject {
        public ArrayList<User> users = new ArrayList<>();
    }

    /**
     * Searches contacts by the text q and returns at most limit results as TL_contacts_found.
     */
    public static class TL_contacts_search extends TLObject {
        public String q;
        public int limit;
    }

    public static class TL_contacts_found extends TLObject {
        public ArrayList<User> users = new ArrayList<>();
        public ArrayList<Chat> chats = new ArrayList<>();
    }

    // Dialogs and history

    /** A chat as the list of chats shows it: dialog id (user id, or -chat id), last message, unread. */
    public static class TL_dialog extends TLObject {
        public long id;
        public int top_message;
        public int unread_count;
    }

    public static class TL_messages_getDialogs extends TLObject {
    }

    /**
     * The reply to TL_messages_getDialogs. Each TL_dialog links to a message through top_message,
     * and the four lists start empty.
     */
    public static class TL_messages_dialogs extends TLObject {
        public ArrayList<TL_dialog> dialogs = new ArrayList<>();
        public ArrayList<Message> messages = new ArrayList<>();
        public ArrayList<User> users = new ArrayList<>();
        public ArrayList<Chat> chats = new ArrayList<>();
    }

    /**
     * Asks for up to limit messages in the chat named by peer. The reply is a messages_Messages.
     */
    public static class TL_messages_getHistory extends TLObject {
        public InputPeer peer;
        public int limit;
    }

    public static class messages_Messages extends TLObject {
        public ArrayList<Message> messages = new ArrayList<>();
        public ArrayList<User> users = new ArrayList<>();
        public ArrayList<Chat> chats = new ArrayList<>();
    }

    public static class TL_messages_messages extends messages_Messages {
    }

    /**
     * Marks the chat's messages read up to max_id.
     */
    public static class TL_messages_readHistory extends TLObject {
        public InputPeer peer;
        public int max_id;
    }

    // Profile edits: nickname, account name, birthday and sex, groups in common

    public static class TL_account_getNickName extends TLObject {
    }

    public static class TL_nickname extends TLObject {
        public String nick_name;
    }

    /** Replies with the updated user. */
    public static class TL_account_updateProfile extends TLObject {
        public int flags;
        public String first_name;
        public String last_name;
    }

    public static class TL_account_checkAccountname extends TLObject {
        public String accountName;
    }

    /** What the profile shows beyond the user: account name, birth date (unix seconds) and sex. */
    public static class UserFull extends TLObject {
        /**
         * Both birth_date and sex are ints that default to 0 when unset.
         */
        public long id;
        public User user;
        public String account_name;
        public int birth_date;
        public int sex;
    }

    public static class TL_userFull extends UserFull {
    }

    /**
     * Asks for one user's full profile, and the reply is TL_users_userFull.
     */
    public static class TL_users_getFullUser extends TLObject {
        public InputUser id;
    }

    public static class TL_account_updateBirthDate extends TLObject {
        public int birth_date;
    }

    public static class TL_account_updateSex extends TLObject {
        public int sex;
    }

    /**
     * Asks for up to limit groups the user shares with this account. max_id is a long here,
     * although message ids elsewhere are ints.
     */
    public static class TL_messages_getCommonChats extends TLObject {
        public InputUser user_id;
        public long max_id;
        public int limit;
    }

    public static class messages_Chats extends TLObject {
        public ArrayList<Chat> chats = new ArrayList<>();
    }

    public static class TL_messages_chats extends messages_Chats {
    }

    /**
     * Asks for a captcha, and the reply is TL_auth_captchaInfo. check_type is sent back with the
     * answer in TL_account_checkCaptchaAnswer.
     */
    public static class TL_auth_getCaptcha extends TLObject {
        public int check_type;
        public String source_id;
        public String unique_device_id;
        public String account;
    }

    /** A captcha: its token, and its image and expiry as JSON ({"img_data", "captcha_expire_time"}). */
    public static class TL_auth_captchaInfo extends TLObject {
        public int captcha_type;
        public String captcha_token;
        public TL_dataJSON captcha_para;
        /** Set in the reply to a wrong answer, which brings a new captcha. */
        public boolean flood;
    }

    /**
     * Answers a captcha. captcha_token must be the one from the captcha shown, and captcha_answer
     * carries the answer as JSON.
     */
    public static class TL_account_checkCaptchaAnswer extends TLObject {
        public int check_type;
        public String captcha_token;
        public TL_dataJSON captcha_answer;
    }

    public static class TL_account_loadPassInfo extends TLObject {
        public String user_name;
    }

    public static class TL_account_loginPassword extends TLObject {
        public byte[] currentSalt;
    }

    /**
     * Signs in by user name with a password hash, not the password itself, as bytes.
     */
    public static class TL_auth_signInByUserName extends TLObject {
        public String user_name;
        public byte[] password_hash;
        public String source_id;
        public String unique_device_id;
    }

    /**
     * Creates an account by user name. Both salt and password_hash are sent as bytes, alongside
     * the profile fields and an optional invite_code.
     */
    public static class TL_auth_signUpByUserName extends TLObject {
        public String user_name;
        public byte[] salt;
        public byte[] password_hash;
        public int sex;
        public String first_name;
        public int birth_date;
        public String source_id;
        public String unique_device_id;
        public String invite_code;
    }

    /**
     * A sign-in reply comes as one of two subclasses. TL_auth_authorization carries the user,
     * while TL_auth_authorizationSignUpRequired has no fields, so callers tell them apart with
     * instanceof.
     */
    public static class auth_Authorization extends TLObject {
    }

    /**
     * setup_password_required and otherwise_relogin_days default to false and 0 when the server
     * leaves them unset.
     */
    public static class TL_auth_authorization extends auth_Authorization {
        public User user;
        public boolean setup_password_required;
        public int otherwise_relogin_days;
    }

    public static class TL_auth_authorizationSignUpRequired extends auth_Authorization {
    }

    public static class TL_auth_loggedOut extends TLObject {
        public byte[] future_auth_token;
    }

    public static class TL_codeSettings extends TLObject {
        public int flags;
        public boolean allow_flashcall;
        public boolean allow_missed_call;
        public boolean allow_app_hash;
        public boolean current_number;
        public boolean sign_up_send;
        public boolean sign_in_send;
        public ArrayList<byte[]> logout_tokens;
    }

    /**
     * Starts a phone sign-in. The reply is TL_auth_sentCode, whose phone_code_hash must go back in
     * TL_auth_signIn, TL_auth_signUp or TL_auth_resendCode.
     */
    public static class TL_auth_sendCode extends TLObject {
        public String phone_number;
        public int api_id;
        public String api_hash;
        public TL_codeSettings settings;
        public String source_id;
        public String unique_device_id;
    }

    public static class auth_SentCodeType extends TLObject {
        public int length;
    }

    public static class TL_auth_sentCodeTypeSms extends auth_SentCodeType {
    }

    /**
     * timeout is 0 when the server leaves it unset.
     */
    public static class TL_auth_sentCode extends TLObject {
        public auth_SentCodeType type;
        public String phone_code_hash;
        public int timeout;
    }

    public static class TL_auth_resendCode extends TLObject {
        public String phone_number;
        public String phone_code_hash;
    }

    public static class TL_auth_signIn extends TLObject {
        public int flags;
        public String phone_number;
        public String phone_code_hash;
        public String phone_code;
    }

    public static class TL_auth_signUp extends TLObject {
        public String phone_number;
        public String phone_code_hash;
        public String first_name;
        public int sex;
        public int birth_date;
        public String invite_code;
    }

    /** Completes a sign-in that answered SESSION_PASSWORD_NEEDED. */
    public static class TL_auth_checkPassword extends TLObject {
        public byte[] password_hash;
    }

    // Bind phone

    public static class TL_account_sendBindPhoneCode extends TLObject {
        /**
         * The number field here is named phoneNumber, while TL_account_bindPhone names it phone.
         */
        public String phoneNumber;
    }

    /**
     * Binds a phone with the code that TL_account_sendBindPhoneCode caused to be sent, together
     * with the phone_code_hash from that flow.
     */
    public static class TL_account_bindPhone extends TLObject {
        public String phone;
        public String phone_code;
        public String phone_code_hash;
    }

    // Groups: full info and members (red packet screens)

    public static class InputChannel extends TLObject {
        /**
         * Names a group in a request by channel_id and access_hash, as InputPeer does for peers.
         */
        public long channel_id;
        public long access_hash;
    }

    public static class TL_inputChannel extends InputChannel {
    }

    public static class ChatParticipant extends TLObject {
        public long user_id;
    }

    public static class ChatParticipants extends TLObject {
        public ArrayList<ChatParticipant> participants = new ArrayList<>();
    }

    /** A group's full info: its member count and members. */
    public static class ChatFull extends TLObject {
        /**
         * participants stays null unless the server fills it. can_view_user_info defaults to
         * false.
         */
        public long id;
        public int participants_count;
        public boolean can_view_user_info;
        public ChatParticipants participants;
    }

    public static class TL_channelFull extends ChatFull {
    }

    public static class TL_channels_getFullChannel extends TLObject {
        public InputChannel channel;
    }

    /**
     * The reply to TL_channels_getFullChannel. full_chat holds the group's info, and chats and
     * users list the entities it mentions.
     */
    public static class TL_messages_chatFull extends TLObject {
        public ChatFull full_chat;
        public ArrayList<Chat> chats = new ArrayList<>();
        public ArrayList<User> users = new ArrayList<>();
    }

    public static class ChannelParticipantsFilter extends TLObject {
        public String q;
    }

    public static class TL_channelParticipantsBots extends ChannelParticipantsFilter {
    }

    /**
     * Pages through members. offset is how many to skip and limit is the page size, so the third
     * page of 50 uses offset 100 and limit 50.
     */
    public static class TL_channels_getParticipants extends TLObject {
        public InputChannel channel;
        public ChannelParticipantsFilter filter;
        public int offset;
        public int limit;
    }

    /** The members that match the filter: count of them, and the page asked for. */
    public static class TL_channels_channelParticipants extends TLObject {
        public int count;
        public ArrayList<ChatParticipant> participants = new ArrayList<>();
        public ArrayList<User> users = new ArrayList<>();
    }

    // The app's own request and reply types: app config, discover page, wallet and red packets

    /** Asks for the app config; the reply is a TLRPC.TL_dataJSON holding one JSON object. */
    public static class TL_help_getAppConfig extends TLObject {
    }

    public static class TL_getDiscoveryPageDatas extends TLObject {
    }

    /**
     * One entry of the discover page. Its title comes in three fields, and icon and meta_info stay
     * null unless set.
     */
    public static class TL_DiscoveryPageData extends TLObject {
        public int id;
        /** 1 super group, 2 mini program, 3 web page; meta_info holds their JSON. */
        public int sub_type;
        public String title;
        public String title_tw;
        public String title_en;
        public TLRPC.Photo icon;
        public TLRPC.TL_dataJSON meta_info;
    }

    /**
     * The reply to TL_getDiscoveryPageDatas, with its entries split between two lists that start
     * empty.
     */
    public static class TL_DiscoveryPageDatas extends TLObject {
        public ArrayList<TL_DiscoveryPageData> appMarket = new ArrayList<>();
        public ArrayList<TL_DiscoveryPageData> gameCenter = new ArrayList<>();
    }

    // Session token

    public static class TL_auth_getSessionToken extends TLObject {
    }

    /**
     * The reply to TL_auth_getSessionToken. token is the value that TL_auth_loginWithSessionToken
     * sends back.
     */
    public static class TL_auth_sessionToken extends TLObject {
        public String token;
    }

    // Wallet and red packets: header codes in messenger/RpmModel.kt, JSON data both ways

    public static class TL_payments_rpm extends TLObject {
        /**
         * header picks the operation as a string code: the wallet config is "1", a withdrawal
         * application "2" and the records "3". data carries the request's JSON, such as
         * WithdrawApplyData, and peer stays null when no chat is involved.
         */
        public String header;
        public TLRPC.TL_dataJSON data;
        public TLRPC.InputPeer peer;
    }

    /** A red packet request about a chat message; flags 2 and 4 mark rpm_msg_id and peer as set. */
    public static class TL_payments_chatRpm extends TLObject {
        public int flags;
        public String header;
        public TLRPC.TL_dataJSON data;
        public TLRPC.InputPeer peer;
        public int rpm_msg_id;
    }

    /** The reply to TL_payments_rpm, and an update inside the reply to TL_payments_chatRpm. */
    public static class TL_updateRpm extends TLRPC.Update {
        /**
         * Carries the reply JSON. For example, the reply to header "1" holds the fields of
         * WalletConfigData.
         */
        public TLRPC.TL_dataJSON data;
    }

    /**
     * A red packet in a chat message: its ids (rpmId, dedupId), sender, type (1 private, 2 normal,
     * 3 lucky, 4 exclusive) and when it expires (unix seconds); expired once that time is past.
     */
    public static class TL_messageMediaRpm extends TLRPC.MessageMedia {
        /**
         * A red packet is identified two ways: rpmId as text and dedupId as a long.
         */
        public String rpmId;
        public long dedupId;
        public long fromUid;
        public int rpmType;
        public long rpmExpireTime;
        public boolean expired;

        /**
         * Returns the raw type code, using the values 1 to 4 given above, with no mapping.
         */
        public int getRpmType() {
            return rpmType;
        }
    }

    public static class TL_account_updateAccountName extends TLObject {
        public String accountName;
    }

    /** Signs in with a kept session token; the reply is a TLRPC.TL_auth_authorization. */
    public static class TL_auth_loginWithSessionToken extends TLObject {
        /**
         * The fields here are camelCase (sourceId), while the other sign-in requests use
         * source_id.
         */
        public String token;
        public String sourceId;
    }
}
