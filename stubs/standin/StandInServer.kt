/*
 * Stands in for the messenger's server, which can't be had: it keeps accounts, sessions, contacts,
 * friend requests, chats, messages, files and the app config in memory and computes every reply
 * from the request and that state. ConnectionsManager hands it each request with the account's
 * auth key; updates for a session go back through the listener that session connected.
 * Tests and the start command set state up through the calls under "Set-up".
 */
package standin

import org.json.JSONObject
import org.telegram.messenger.BuildVars
import org.telegram.tgnet.TLObject
import org.telegram.tgnet.TLRPC
import java.net.ConnectException
import java.security.SecureRandom
import java.util.function.Consumer

class StandInServer {

    class Account(val id: Long, val accessHash: Long) {
        var firstName: String = ""
        var lastName: String = ""
        var username: String = ""
        var phone: String = ""
        var verified = false
        /** The login password's salt and the hash the app made with it. */
        var passwordSalt: ByteArray? = null
        var passwordHash: ByteArray? = null
        /** The two-step password's salt and the hash the app made with it. */
        var twoStepSalt: ByteArray? = null
        var twoStepHash: ByteArray? = null
        val contacts = LinkedHashSet<Long>()
        /** Profile: birth date in unix seconds (0 none) and sex (0 none, 1 male, 2 female, 3 other). */
        var birthDate = 0
        var sex = 0
        var bot = false
    }

    class Session(val authKey: Long) {
        var userId = 0L
        /** The user whose sign-in waits for the two-step password. */
        var pendingUserId = 0L
        var hash = 0L
        var deviceModel = "Android"
    }

    class Apply(val applyId: Int, val fromId: Long, val toId: Long, val source: Int, val remark: String, val date: Int) {
        var read = false
    }

    class Chat(val id: Long, val accessHash: Long, val title: String, val creatorId: Long) {
        val members = LinkedHashSet<Long>()
    }

    class Message(val id: Int, val fromId: Long, val toUserId: Long, val chatId: Long, val date: Int, val text: String) {
        var media: TLRPC.MessageMedia? = null
    }

    val random = SecureRandom()
    val accounts = LinkedHashMap<Long, Account>()
    val sessions = LinkedHashMap<Long, Session>()
    val applies = ArrayList<Apply>()
    val chats = LinkedHashMap<Long, Chat>()
    val messages = ArrayList<Message>()
    /** The newest message id each user has read, by (user, dialog id). */
    val readMaxId = HashMap<Pair<Long, Long>, Int>()
    val files = HashMap<Long, ByteArray>()
    val loginTokens = HashSet<String>()
    val sessionTokens = HashMap<String, Long>()
    val captchas = LinkedHashMap<String, Captcha>()
    val smsCodes = HashMap<String, SmsCode>()
    /** Every SMS the gateway sent, oldest first. */
    val smsOutbox = ArrayList<SmsCode>()
    /** Invite codes that sign-ups may give (an empty code is always fine). */
    val inviteCodes = HashSet<String>()
    /** Set: every login answers that a two-step password must be set up first. */
    var requirePasswordSetup = false
    private val listeners = HashMap<Long, Consumer<TLObject>>()
    private var lastUserId = 100000L
    private var lastApplyId = 0
    private var lastChatId = 500000L
    private var lastMessageId = 0

    /** The settings that TL_help_getAppConfig hands out, as one JSON object. */
    val appConfig = JSONObject()
    val discoverAppMarket = ArrayList<DiscoverItem>()
    val discoverGameCenter = ArrayList<DiscoverItem>()

    /** The wallets and their settings (WalletArea.kt). */
    val wallet = WalletState()
    /** The red packets and their settings (RedPacketArea.kt). */
    val redPackets = RedPacketState()

    /** The users' daily check-ins (CheckInArea.kt). */
    val checkIn = CheckInState()

    class DiscoverItem(val id: Int, val subType: Int, val title: String, val metaJson: String, val iconFileId: Long)

    fun now() = (System.currentTimeMillis() / 1000).toInt()

    fun error(code: Int, text: String) = TLRPC.TL_error().also { it.code = code; it.text = text }

    // Transport

    @Synchronized
    fun connect(authKey: Long, listener: Consumer<TLObject>) {
        listeners[authKey] = listener
    }

    /** The "ip:port" addresses the server answers at; a test may move it elsewhere. */
    val addresses = mutableSetOf(BuildVars.SERVER_ADDRESS)

    @Synchronized
    @Throws(ConnectException::class)
    fun handle(address: String, authKey: Long, req: TLObject): TLObject {
        if (address !in addresses) {
            throw ConnectException("no server at $address")
        }
        val session = sessions.getOrPut(authKey) { Session(authKey) }
        handleWithoutLogin(session, req)?.let { return it }
        handleAuth(session, req)?.let { return it }
        val account = accounts[session.userId] ?: return error(401, "AUTH_KEY_UNREGISTERED")
        return handleAccount(account, session, req)
            ?: handleContacts(account, req)
            ?: handleMessages(account, req)
            ?: handleHelp(account, req)
            ?: handleProfile(account, req)
            ?: handleWallet(account, req)
            ?: handleCheckIn(account, req)
            ?: handleRedPacket(account, req)
            ?: error(400, "METHOD_NOT_SUPPORTED")
    }

    /** Sends updates to every session of the user. */
    fun push(userId: Long, updates: TLRPC.Updates) {
        sessions.values.filter { it.userId == userId }.forEach { listeners[it.authKey]?.accept(updates) }
    }

    private fun handleWithoutLogin(session: Session, req: TLObject): TLObject? = when (req) {
        is TLRPC.TL_upload_getFile -> files[req.location.id]?.let { bytes -> TLRPC.TL_upload_file().also { it.bytes = bytes } }
            ?: error(400, "FILE_ID_INVALID")
        else -> null
    }

    /** The user as the viewer sees it. */
    fun userFor(viewer: Account?, account: Account): TLRPC.TL_user = TLRPC.TL_user().also {
        it.id = account.id
        it.access_hash = account.accessHash
        it.first_name = account.firstName
        it.last_name = account.lastName
        it.username = account.username
        it.phone = account.phone
        it.self = viewer === account
        it.contact = viewer != null && viewer.contacts.contains(account.id)
        it.mutual_contact = it.contact && viewer != null && account.contacts.contains(viewer.id)
        it.bot = account.bot
    }

    // Set-up

    @Synchronized
    fun createUser(firstName: String, username: String = "", phone: String = ""): Account {
        val account = Account(++lastUserId, random.nextLong())
        account.firstName = firstName
        account.username = username
        account.phone = phone
        accounts[account.id] = account
        return account
    }

    /** Logs the session of this auth key in as the user, as a finished sign-in does. */
    @Synchronized
    fun authorize(authKey: Long, userId: Long): TLRPC.TL_user {
        val session = sessions.getOrPut(authKey) { Session(authKey) }
        session.userId = userId
        session.hash = random.nextLong()
        val account = accounts.getValue(userId)
        return userFor(account, account)
    }

    @Synchronized
    fun storeFile(bytes: ByteArray): Long {
        val id = random.nextLong() and Long.MAX_VALUE
        files[id] = bytes
        return id
    }

    fun nextApplyId() = ++lastApplyId

    @Synchronized
    fun createChat(title: String, creatorId: Long, memberIds: List<Long>): Chat {
        val chat = Chat(++lastChatId, random.nextLong(), title, creatorId)
        chat.members.add(creatorId)
        chat.members.addAll(memberIds)
        chats[chat.id] = chat
        return chat
    }

    /** Stores a message to a user (toUserId) or a chat (chatId) and delivers it to its readers. */
    @Synchronized
    fun sendMessage(fromId: Long, toUserId: Long, chatId: Long, text: String, media: TLRPC.MessageMedia? = null): Message {
        val message = Message(++lastMessageId, fromId, toUserId, chatId, now(), text)
        message.media = media
        messages.add(message)
        readMaxId[Pair(fromId, dialogIdFor(fromId, message))] = message.id
        for (readerId in readersOf(message)) {
            val reader = accounts[readerId] ?: continue
            push(readerId, TLRPC.TL_updates().also { updates ->
                updates.updates.add(TLRPC.TL_updateNewMessage().also { it.message = messageFor(reader, message) })
                accounts[fromId]?.let { updates.users.add(userFor(reader, it)) }
                accounts[toUserId]?.let { updates.users.add(userFor(reader, it)) }
                chats[chatId]?.let { updates.chats.add(chatFor(it)) }
            })
        }
        return message
    }

    companion object {
        @Volatile
        private var instance = StandInServer()

        @JvmStatic
        fun getInstance() = instance

        /** Starts over with an empty server. */
        @JvmStatic
        fun reset(): StandInServer {
            instance = StandInServer()
            return instance
        }
    }
}
