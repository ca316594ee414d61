/*
 * Extension functions on MessagesController manage contact requests ("applies"). requestApply
 * sends a request tagged with its source and reports the outcome through applyRequested.
 * loadNewFriends fetches one batch of incoming applies and, on the UI thread, swaps in three
 * shared collections: applies (ids), appliesMap (by id) and appliesUserMap (by sender).
 * clearAllApplies, deleteApply and readApplies take their ids from those collections. The clear
 * and delete functions change them only on the UI thread after a TL_boolTrue reply, then post
 * appliesLoaded. Failures are shown as a showBulletin notification on the global
 * NotificationCenter.
 */
package org.telegram.messenger

import android.util.SparseArray
import androidx.collection.LongSparseArray
import org.telegram.tgnet.TLObject
import org.telegram.tgnet.TLRPC

/**
 * Maps a ContactSource code to a localized label; any code not listed here falls back to the
 * default string.
 */
fun MessagesController.getFromSourceName(source: Int): String {
    return when (source) {
        ContactSource.REQUEST_FROM_USERNAME -> LocaleController.getString(R.string.ContactSourceUsername)
        ContactSource.REQUEST_FROM_CARD -> LocaleController.getString(R.string.ContactSourceCard)
        ContactSource.REQUEST_FROM_QR -> LocaleController.getString(R.string.ContactSourceQr)
        ContactSource.REQUEST_FROM_PHONE -> LocaleController.getString(R.string.ContactSourcePhone)
        ContactSource.REQUEST_FROM_CHAT -> LocaleController.getString(R.string.ContactSourceChat)
        ContactSource.REQUEST_FROM_CHANNEL -> LocaleController.getString(R.string.ContactSourceChannel)
        ContactSource.REQUEST_FROM_LINK -> LocaleController.getString(R.string.ContactSourceLink)
        else -> LocaleController.getString(R.string.ContactSourceDefault)
    }
}

/**
 * 添加朋友请求
 *
 */
fun MessagesController.requestApply(
    user: TLRPC.User,
    chat: TLRPC.Chat?,
    from: Int,
    remark: String,
): Int {
    // The same seven source codes pick the TL "from" variant, and any unknown code is sent as a
    // username apply.
    val req = TLRPC.Contacts_requestApply()
    req.from = when (from) {
        ContactSource.REQUEST_FROM_USERNAME -> TLRPC.contactApplyFromUserName()
        ContactSource.REQUEST_FROM_CHAT -> TLRPC.contactApplyFromChat()
        ContactSource.REQUEST_FROM_CARD -> TLRPC.contactApplyFromCard()
        ContactSource.REQUEST_FROM_QR -> TLRPC.contactApplyFromQr()
        ContactSource.REQUEST_FROM_PHONE -> TLRPC.contactApplyFromPhone()
        ContactSource.REQUEST_FROM_CHANNEL -> TLRPC.contactApplyFromChannel()
        ContactSource.REQUEST_FROM_LINK -> TLRPC.contactApplyFromLink()
        else -> TLRPC.contactApplyFromUserName()
    }
    //默认为用户名添加
    req.from.id = getInputUser(user)
    req.remark = remark
    // The peer is set only when a chat is supplied; otherwise the request carries only the target
    // user.
    if (chat != null) {
        req.from.peer = MessagesController.getInputPeer(chat)
    }

    // Returns the id that sendRequest assigns to this request.
    return connectionsManager.sendRequest(
        req
    ) { response: TLObject?, error: TLRPC.TL_error? ->
        val res = response is TLRPC.TL_boolTrue
        // Only a TL_boolTrue response counts as success, so any other response or an error posts
        // applyRequested with false. The response callback is not on the UI thread, which is why
        // the post goes through runOnUIThread.
        AndroidUtilities.runOnUIThread {
            notificationCenter.postNotificationName(
                NotificationCenter.applyRequested,
                user,
                res
            )
        }
    }
}

/**
 * 朋友请求列表加载
 */
fun MessagesController.loadNewFriends() {
    // Both offsets are zero and the page is capped at 500 entries; only this one batch is
    // requested, with no follow-up page.
    val req = TLRPC.Contacts_getContactsApplyDifference()
    req.applyId = 0
    req.date = 0
    req.limit = 500
    connectionsManager.sendRequest(req) { response, _ ->
        if (response is TLRPC.ContactsApplyDifference) {
            // Users are cached before the applies that refer to them are published.
            putUsers(response.users, false)
            // Only TL_updateContactApply entries are kept and sorted newest first, so dates 300,
            // 100, 200 become 300, 200, 100.
            val applyUpdates = response.otherUpdates.filter {
                it is TLRPC.TL_updateContactApply
            }.toList().map {
                it as TLRPC.TL_updateContactApply
            }.sortedByDescending {
                it.contactApply.date
            }

            // Fresh collections are built inside the network callback and only assigned to the
            // shared fields on the UI thread.
            val applies_ = ArrayList<Int>()
            val appliesMap_ = SparseArray<TLRPC.ContactApply>()
            val appliesUserMap_ = LongSparseArray<TLRPC.ContactApply>()
            // Entries arrive newest first, and only the first put for a sender is kept. So when one
            // sender has several applies, appliesUserMap holds that sender's latest.
            applyUpdates.map {
                val apply = it.contactApply
                // The id list and the id map keep every apply, including several from the same
                // sender.
                applies_.add(apply.applyId)
                appliesMap_.put(apply.applyId, apply)
                appliesUserMap_.putIfAbsent(apply.fromId, apply)
            }

            // A reply without state resets the unread count to zero.
            if (response.state != null) {
                userConfig.setApplyUnreadCount(response.state.unreadCount)
            } else {
                userConfig.setApplyUnreadCount(0)
            }
            // Assigning here keeps every write to these collections on the UI thread, where clear
            // and delete also change them.
            AndroidUtilities.runOnUIThread {
                applies = applies_
                appliesMap = appliesMap_
                appliesUserMap = appliesUserMap_
                notificationCenter.postNotificationName(NotificationCenter.appliesLoaded)
            }
        }
    }
}

/**
 * 清理所有申请
 */
fun MessagesController.clearAllApplies() {
    // With no applies loaded, the function returns without sending anything.
    if (applies == null || applies.isNullOrEmpty()) return
    val req = TLRPC.Contacts_deleteApply()
    req.action = TLRPC.Contacts_deleteActionClearHistory()
    // The largest loaded id is sent, so ids [7, 12, 9] send maxId 12. The local collections are
    // emptied only when the reply is TL_boolTrue.
    req.action.maxId = applies.max()
    connectionsManager.sendRequest(req) { response, error ->
        AndroidUtilities.runOnUIThread {
            if (response is TLRPC.TL_boolTrue) {
                applies.clear()
                appliesMap.clear()
                appliesUserMap.clear()
                notificationCenter.postNotificationName(NotificationCenter.appliesLoaded)
            } else {
                // A failure shows the server's error text, or fixed text when no error object came
                // back.
                if (error != null) {
                    NotificationCenter.getGlobalInstance().postNotificationName(
                        NotificationCenter.showBulletin,
                        1,
                        error.text
                    )
                } else {
                    NotificationCenter.getGlobalInstance().postNotificationName(
                        NotificationCenter.showBulletin,
                        1, "Clear error"
                    )
                }
            }
        }
    }
}

/**
 * 清理某一个申请
 */
fun MessagesController.deleteApply(apply: TLRPC.ContactApply) {
    // A one-element id vector limits the server-side delete to this single apply.
    val req = TLRPC.Contacts_deleteApply()
    req.action = TLRPC.Contacts_deleteActionClearSome()
    val ids = TLRPC.Vector<Int>()
    ids.objects.add(apply.applyId)
    req.action.ids = ids
    connectionsManager.sendRequest(req) { response, error ->
        AndroidUtilities.runOnUIThread {
            if (response is TLRPC.TL_boolTrue) {
                // The apply is removed by id and by sender only after TL_boolTrue, and
                // appliesLoaded then tells listeners to refresh.
                applies.remove(apply.applyId)
                appliesMap.remove(apply.applyId)
                appliesUserMap.remove(apply.fromId)
                notificationCenter.postNotificationName(NotificationCenter.appliesLoaded)
            } else {
                if (error != null) {
                    NotificationCenter.getGlobalInstance().postNotificationName(
                        NotificationCenter.showBulletin,
                        1,
                        error.text
                    )
                } else {
                    NotificationCenter.getGlobalInstance().postNotificationName(
                        NotificationCenter.showBulletin,
                        1, "Delete error"
                    )
                }
            }
        }
    }
}

/**
 * 同意好友
 */
fun MessagesController.acceptApply(apply: TLRPC.ContactApply?, call: (Boolean) -> Unit): Int {
    // A null apply returns 0 without sending a request or invoking call.
    if (apply == null) return 0
    val req = TLRPC.Contacts_acceptApply()
    req.applyId = apply.applyId
    return connectionsManager.sendRequest(req) { response, error ->
        AndroidUtilities.runOnUIThread {
            // Success means the reply is an Updates object. Its users are cached and the updates
            // are processed before call receives true.
            val res = response is TLRPC.Updates
            if (res) {
                putUsers((response as TLRPC.Updates).users, false)
                processUpdates(response, false)
            }
            // An error shows a bulletin, and call still runs, with false.
            if (error != null) {
                NotificationCenter.getGlobalInstance().postNotificationName(
                    NotificationCenter.showBulletin,
                    1,
                    error.text
                )
            }
            call(res)
        }
    }
}

/**
 * 读取
 */
fun MessagesController.readApplies() {
    // With nothing loaded, neither the unread count nor the server is touched.
    if (applies == null || applies.isNullOrEmpty()) return
    // The count is reset and appliesReaded is posted before the request goes out. The reply is
    // ignored, so a failed read is not rolled back.
    userConfig.setApplyUnreadCount(0)
    notificationCenter.postNotificationName(NotificationCenter.appliesReaded)
    val req = TLRPC.Contacts_readApply()
    // The highest loaded id marks the read point; for example, ids [7, 12, 9] send 12.
    req.maxApplyId = applies.max()
    connectionsManager.sendRequest(req) { _, _ -> }
}

fun MessagesController.getApply(id: Int): TLRPC.ContactApply? {
    return appliesMap.get(id)
}

/**
 * Returns the newest apply from that sender as kept by loadNewFriends, or null.
 */
fun MessagesController.getApplyByUserId(id: Long): TLRPC.ContactApply? {
    return appliesUserMap.get(id)
}
