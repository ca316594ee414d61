/*
 * The stand-in server's chats and messages: the dialogs of a user, a dialog's history, what the
 * user has read, and the user's contacts.
 */
package standin

import org.telegram.tgnet.TLObject
import org.telegram.tgnet.TLRPC

internal fun StandInServer.handleMessages(account: StandInServer.Account, req: TLObject): TLObject? = when (req) {
    is TLRPC.TL_contacts_getContacts -> TLRPC.TL_contacts_contacts().also { res ->
        account.contacts.mapNotNull { accounts[it] }.mapTo(res.users) { userFor(account, it) }
    }
    is TLRPC.TL_messages_getDialogs -> TLRPC.TL_messages_dialogs().also { res ->
        messages.filter { readersOf(it).contains(account.id) }.groupBy { dialogIdFor(account.id, it) }.forEach { (dialogId, list) ->
            val top = list.maxByOrNull { it.id }!!
            val readMax = readMaxId[Pair(account.id, dialogId)] ?: 0
            res.dialogs.add(TLRPC.TL_dialog().also { dialog ->
                dialog.id = dialogId
                dialog.top_message = top.id
                dialog.unread_count = list.count { it.fromId != account.id && it.id > readMax }
            })
            res.messages.add(messageFor(account, top))
            addPeers(account, top, res.users, res.chats)
        }
    }
    is TLRPC.TL_messages_getHistory -> TLRPC.TL_messages_messages().also { res ->
        val dialogId = dialogIdOf(req.peer)
        val list = messages.filter { readersOf(it).contains(account.id) && dialogIdFor(account.id, it) == dialogId }
        // Only the limit is used, counted from the end of the stored list and returned oldest
        // first; Telegram's server also honours offset_id, add_offset, max_id and min_id and
        // returns history newest first.
        list.takeLast(if (req.limit > 0) req.limit else list.size).forEach {
            res.messages.add(messageFor(account, it))
            addPeers(account, it, res.users, res.chats)
        }
    }
    is TLRPC.TL_messages_readHistory -> {
        val key = Pair(account.id, dialogIdOf(req.peer))
        readMaxId[key] = maxOf(readMaxId[key] ?: 0, req.max_id)
        TLRPC.TL_boolTrue()
    }
    else -> null
}

fun dialogIdOf(peer: TLRPC.InputPeer) = if (peer.chat_id != 0L) -peer.chat_id else peer.user_id

/** The dialog a message is in, seen by the user: the other user, or minus the chat id. */
fun dialogIdFor(userId: Long, message: StandInServer.Message) = when {
    message.chatId != 0L -> -message.chatId
    message.fromId == userId -> message.toUserId
    else -> message.fromId
}

fun StandInServer.readersOf(message: StandInServer.Message): Set<Long> =
    if (message.chatId != 0L) chats[message.chatId]?.members ?: emptySet() else setOf(message.fromId, message.toUserId)

fun StandInServer.chatFor(chat: StandInServer.Chat) = TLRPC.TL_chat().also {
    it.id = chat.id
    it.access_hash = chat.accessHash
    it.title = chat.title
    it.participants_count = chat.members.size
    it.megagroup = true
}

fun messageFor(viewer: StandInServer.Account, message: StandInServer.Message) = TLRPC.TL_message().also {
    it.id = message.id
    it.date = message.date
    it.message = message.text
    it.media = message.media ?: TLRPC.TL_messageMediaEmpty()
    it.out = message.fromId == viewer.id
    it.from_id = TLRPC.TL_peerUser().also { peer -> peer.user_id = message.fromId }
    it.peer_id = if (message.chatId != 0L) {
        TLRPC.TL_peerChat().also { peer -> peer.chat_id = message.chatId }
    } else {
        TLRPC.TL_peerUser().also { peer -> peer.user_id = dialogIdFor(viewer.id, message) }
    }
}

private fun StandInServer.addPeers(viewer: StandInServer.Account, message: StandInServer.Message, users: ArrayList<TLRPC.User>, chatList: ArrayList<TLRPC.Chat>) {
    listOf(message.fromId, message.toUserId).mapNotNull { accounts[it] }.filter { a -> users.none { it.id == a.id } }.forEach { users.add(userFor(viewer, it)) }
    chats[message.chatId]?.let { chat -> if (chatList.none { it.id == chat.id }) chatList.add(chatFor(chat)) }
}
