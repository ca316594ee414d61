/*
 * The stand-in server's contacts and friend requests ("applies"): a request waits for its
 * receiver, who reads, accepts (both become contacts; the request stays listed) or deletes it.
 */
package standin

import org.telegram.tgnet.TLObject
import org.telegram.tgnet.TLRPC

internal fun StandInServer.handleContacts(account: StandInServer.Account, req: TLObject): TLObject? = when (req) {
    is TLRPC.Contacts_getContactsApplyDifference -> TLRPC.ContactsApplyDifference().also { difference ->
        val mine = applies.filter { it.toId == account.id && it.applyId > req.applyId }.sortedByDescending { it.applyId }.take(if (req.limit > 0) req.limit else Int.MAX_VALUE)
        mine.forEach { apply ->
            difference.otherUpdates.add(TLRPC.TL_updateContactApply().also { it.contactApply = contactApply(apply) })
            accounts[apply.fromId]?.let { difference.users.add(userFor(account, it)) }
        }
        difference.state = TLRPC.ContactsApplyState().also { state -> state.unreadCount = applies.count { it.toId == account.id && !it.read } }
    }
    is TLRPC.Contacts_readApply -> {
        applies.filter { it.toId == account.id && it.applyId <= req.maxApplyId }.forEach { it.read = true }
        TLRPC.TL_boolTrue()
    }
    is TLRPC.Contacts_acceptApply -> {
        val apply = applies.firstOrNull { it.applyId == req.applyId && it.toId == account.id }
        val from = apply?.let { accounts[it.fromId] }
        if (apply == null || from == null) {
            error(400, "APPLY_ID_INVALID")
        } else {
            account.contacts.add(from.id)
            from.contacts.add(account.id)
            push(from.id, TLRPC.TL_updates().also { it.users.add(userFor(from, account)) })
            TLRPC.TL_updates().also { it.users.add(userFor(account, from)) }
        }
    }
    is TLRPC.Contacts_deleteApply -> {
        val action = req.action
        if (action is TLRPC.Contacts_deleteActionClearSome) {
            applies.removeAll { it.toId == account.id && action.ids.objects.contains(it.applyId) }
        } else {
            applies.removeAll { it.toId == account.id && it.applyId <= action.maxId }
        }
        TLRPC.TL_boolTrue()
    }
    is TLRPC.Contacts_requestApply -> {
        val input = req.from.id
        val to = accounts[input.user_id]?.takeIf { it.accessHash == input.access_hash }
        val peer = req.from.peer
        when {
            to == null || to === account -> error(400, "USER_ID_INVALID")
            peer != null && chats[peer.chat_id]?.members?.contains(account.id) != true -> error(400, "PEER_ID_INVALID")
            else -> {
                storeApply(account.id, to.id, sourceOf(req.from), req.remark)
                TLRPC.TL_boolTrue()
            }
        }
    }
    is TLRPC.TL_contacts_search -> TLRPC.TL_contacts_found().also { found ->
        val q = req.q.trim().lowercase()
        // Only the users list is filled, and an empty query finds nobody; Telegram's server also
        // lists the matching peers in my_results and results, and matching chats.
        if (q.isNotEmpty()) {
            accounts.values.filter { it !== account && matches(it, q) }.take(if (req.limit > 0) req.limit else Int.MAX_VALUE)
                .mapTo(found.users) { userFor(account, it) }
        }
    }
    else -> null
}

/** A query of digits looks for phone numbers; any other for names and user names. */
private fun matches(account: StandInServer.Account, q: String): Boolean =
    if (q.all { it.isDigit() }) {
        account.phone.contains(q)
    } else {
        account.username.lowercase().startsWith(q) || "${account.firstName} ${account.lastName}".lowercase().contains(q)
    }

/** The source code (as ContactSource numbers them) of the way the requester found the user. */
private fun sourceOf(from: TLRPC.ContactApplyFrom) = when (from) {
    is TLRPC.contactApplyFromCard -> 2
    is TLRPC.contactApplyFromQr -> 3
    is TLRPC.contactApplyFromPhone -> 4
    is TLRPC.contactApplyFromChat -> 6
    is TLRPC.contactApplyFromChannel -> 8
    is TLRPC.contactApplyFromLink -> 9
    else -> 5
}

private fun contactApply(apply: StandInServer.Apply) = TLRPC.ContactApply().also {
    it.applyId = apply.applyId
    it.fromId = apply.fromId
    it.date = apply.date.toLong()
    it.source = apply.source
    it.remark = apply.remark
}

/** Set-up: the two users are each other's contacts, as after an accepted request. */
@Synchronized
fun StandInServer.addContacts(a: StandInServer.Account, b: StandInServer.Account) {
    a.contacts.add(b.id)
    b.contacts.add(a.id)
}

/** Set-up: the user fromId asks toId to become friends, as Contacts_requestApply does. */
@Synchronized
fun StandInServer.sendFriendRequest(fromId: Long, toId: Long, remark: String, source: Int = 5): Int =
    storeApply(fromId, toId, source, remark)

/** Keeps the request for its receiver, whose sessions hear of it. */
private fun StandInServer.storeApply(fromId: Long, toId: Long, source: Int, remark: String): Int {
    val apply = StandInServer.Apply(nextApplyId(), fromId, toId, source, remark, now())
    applies.add(apply)
    val to = accounts.getValue(toId)
    push(toId, TLRPC.TL_updates().also { updates ->
        updates.users.add(userFor(to, accounts.getValue(fromId)))
        updates.updates.add(TLRPC.TL_updateContactApply().also { it.contactApply = contactApply(apply) })
    })
    return apply.applyId
}
