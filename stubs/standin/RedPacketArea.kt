/*
 * The stand-in server's red packets: their settings (TL_payments_rpm header "6", with a one-time
 * token per send), sending one into a private chat or group ("8", paid from the sender's wallet in
 * WalletArea.kt), checking ("7"), opening ("10"), its detail ("9") and a user's history by year
 * ("11"). Packets split equal (type 2) or random (type 3) shares; an exclusive one (type 4) opens
 * only for its receiver; what is left when one expires goes back to the sender. The chatRpm
 * replies are Updates holding a TL_updateRpm with the envelope {"e", "message", "data"}. Also the
 * group requests the red packet screens make: a group's full info and its members.
 */
package standin

import org.json.JSONArray
import org.json.JSONObject
import org.telegram.tgnet.TLObject
import org.telegram.tgnet.TLRPC
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Calendar

class RedPacketState {
    class Receipt(val uid: Long, val amount: BigDecimal, val date: Int)

    class Packet(val media: TLRPC.TL_messageMediaRpm, val fromId: Long, val chatId: Long, val total: BigDecimal,
                 val number: Int, val message: String, val recvuid: Long, val date: Int, var expireTime: Int) {
        /** The shares not opened yet, taken first to last. */
        val shares = ArrayList<BigDecimal>()
        val receipts = ArrayList<Receipt>()
        var finishTime = 0
        var refunded = false
        val type get() = media.rpmType
    }

    val packets = LinkedHashMap<String, Packet>()
    /** Send tokens handed out by header "6", to the user they were handed to. */
    val tokens = HashMap<String, Long>()
    var singleMin = BigDecimal("0.01")
    var singleMax = BigDecimal("200")
    var groupMax = BigDecimal("20000")
    var groupNum = 100
    /** Who may send: 0 nobody, 1 everyone, 2 customer service (private chats) or admins (groups). */
    var single = 1
    var group = 1
    var walletState = 1
    /** The group packet types offered, the first one preselected. */
    val groupTypes = mutableListOf(3, 2, 4)
    /** Seconds a packet stays open. */
    var lifetime = 24 * 3600
}

internal fun StandInServer.handleRedPacket(account: StandInServer.Account, req: TLObject): TLObject? = when {
    req is TLRPC.TL_payments_rpm && req.header == "6" -> rpmConfig(account)
    req is TLRPC.TL_payments_chatRpm -> chatRpm(account, req)
    req is TLRPC.TL_channels_getFullChannel -> memberChat(account, req.channel)?.let { chat ->
        TLRPC.TL_messages_chatFull().also { res ->
            res.full_chat = TLRPC.TL_channelFull().also { full ->
                full.id = chat.id
                full.participants_count = chat.members.size
                full.can_view_user_info = true
                full.participants = TLRPC.ChatParticipants()
                chat.members.mapTo(full.participants.participants) { id -> TLRPC.ChatParticipant().also { it.user_id = id } }
            }
            res.chats.add(chatFor(chat))
            chat.members.mapNotNull { accounts[it] }.mapTo(res.users) { userFor(account, it) }
        }
    } ?: error(400, "CHANNEL_INVALID")
    req is TLRPC.TL_channels_getParticipants -> memberChat(account, req.channel)?.let { chat ->
        val found = chat.members.mapNotNull { accounts[it] }.filter { req.filter !is TLRPC.TL_channelParticipantsBots || it.bot }
        TLRPC.TL_channels_channelParticipants().also { res ->
            res.count = found.size
            found.drop(req.offset).take(req.limit).forEach { member ->
                res.participants.add(TLRPC.ChatParticipant().also { it.user_id = member.id })
                res.users.add(userFor(account, member))
            }
        }
    } ?: error(400, "CHANNEL_INVALID")
    else -> null
}

private fun StandInServer.memberChat(account: StandInServer.Account, channel: TLRPC.InputChannel) =
    chats[channel.channel_id]?.takeIf { account.id in it.members }

private fun StandInServer.rpmConfig(account: StandInServer.Account): TLObject {
    val token = java.lang.Long.toHexString(random.nextLong())
    redPackets.tokens[token] = account.id
    val config = redPackets
    return envelope(0, "", JSONObject()
        .put("currencys", JSONObject()
            .put("balance", money(wallet.of(account.id).balance))
            .put("single_max", config.singleMax.toPlainString())
            .put("single_min", config.singleMin.toPlainString())
            .put("group_max", config.groupMax.toPlainString())
            .put("group_num", config.groupNum.toString()))
        .put("token", token)
        .put("grpm_type", JSONArray().also { list -> config.groupTypes.forEach { list.put(JSONObject().put("type", it)) } })
        .put("single", config.single)
        .put("group", config.group)
        .put("wallet_state", config.walletState))
}

private fun StandInServer.chatRpm(account: StandInServer.Account, req: TLRPC.TL_payments_chatRpm): TLObject {
    val data = JSONObject(req.data.data)
    if (req.header == "8") {
        return sendRpm(account, req.peer, data)
    }
    if (req.header == "11") {
        return updatesWith(envelope(0, "", history(account, data)))
    }
    val packet = redPackets.packets[data.optString("RPMId")] ?: return error(400, "RPM_NOT_FOUND")
    refundIfExpired(packet)
    val result = when (req.header) {
        "7" -> packetJson(account, packet, checkCode(account, packet))
        "9" -> packetJson(account, packet, 0)
        "10" -> packetJson(account, packet, rob(account, packet))
        else -> return error(400, "METHOD_NOT_SUPPORTED")
    }
    return updatesWith(envelope(0, "", result))
}

/** 1 can be opened, 2 only its detail (opened already, or the sender's private one), 3 expired, 4 all opened, 5 someone else's. */
private fun StandInServer.checkCode(account: StandInServer.Account, packet: RedPacketState.Packet) = when {
    packet.receipts.any { it.uid == account.id } -> 2
    packet.type == 1 && packet.fromId == account.id -> 2
    packet.shares.isEmpty() -> 4
    packet.media.expired -> 3
    packet.type == 4 && packet.recvuid != account.id -> 5
    account.id !in readers(packet) -> 5
    else -> 1
}

/** Opens a share: 0 when it was taken (or was already), 3 expired, 5 not the user's, 7 none left. */
private fun StandInServer.rob(account: StandInServer.Account, packet: RedPacketState.Packet): Int {
    val code = checkCode(account, packet)
    return when {
        packet.receipts.any { it.uid == account.id } -> 0
        code == 4 -> 7
        code != 1 -> code
        else -> {
            val share = packet.shares.removeAt(0)
            packet.receipts.add(RedPacketState.Receipt(account.id, share, now()))
            wallet.of(account.id).balance += share
            if (packet.shares.isEmpty()) {
                packet.finishTime = now()
            }
            0
        }
    }
}

private fun StandInServer.readers(packet: RedPacketState.Packet) =
    if (packet.chatId != 0L) chats[packet.chatId]?.members ?: emptySet() else setOf(packet.fromId, packet.recvuid)

private fun StandInServer.refundIfExpired(packet: RedPacketState.Packet) {
    if (!packet.media.expired && packet.shares.isNotEmpty() && now() >= packet.expireTime) {
        packet.media.expired = true
    }
    if (packet.media.expired && !packet.refunded) {
        packet.refunded = true
        wallet.of(packet.fromId).balance += packet.shares.fold(BigDecimal.ZERO, BigDecimal::add)
    }
}

private fun StandInServer.sendRpm(account: StandInServer.Account, peer: TLRPC.InputPeer, data: JSONObject): TLObject {
    val config = redPackets
    val type = data.optInt("RPMType")
    val number = data.optInt("number")
    val amount = data.optString("amount").toBigDecimalOrNull()?.setScale(2, RoundingMode.DOWN)
    val chat = chats[peer.chat_id]
    val recvuid = if (chat == null) peer.user_id else data.optLong("recvuid")
    if (config.tokens.remove(data.optString("token")) != account.id) {
        return error(400, "RPM_TOKEN_INVALID")
    }
    val typeAllowed = if (chat == null) type == 1 && accounts.containsKey(recvuid) else account.id in chat.members && type in config.groupTypes
    if (!typeAllowed) {
        return error(400, "RPM_TYPE_INVALID")
    }
    val count = if (type == 2 || type == 3) number else 1
    if (count < 1 || count > config.groupNum || chat != null && count > chat.members.size) {
        return error(400, "RPM_NUMBER_INVALID")
    }
    if (type == 4 && (recvuid == account.id || recvuid !in chat!!.members)) {
        return error(400, "RPM_RECEIVER_INVALID")
    }
    val share = amount?.divide(BigDecimal(count), 2, RoundingMode.DOWN)
    val amountAllowed = amount != null && when (type) {
        3 -> amount >= config.singleMin * BigDecimal(count) && amount <= config.groupMax
        else -> share!! >= config.singleMin && share <= config.singleMax
    }
    if (!amountAllowed) {
        return error(400, "RPM_AMOUNT_INVALID")
    }
    val w = wallet.of(account.id)
    if (w.balance < amount) {
        return error(400, "RPM_BALANCE_NOT_ENOUGH")
    }
    w.balance -= amount
    val message = sendRedPacket(account.id, if (chat == null) recvuid else 0L, chat?.id ?: 0L, type, amount!!, count,
        data.optString("message"), if (chat == null || type == 4) recvuid else 0L)
    val packet = redPackets.packets.getValue((message.media as TLRPC.TL_messageMediaRpm).rpmId)
    return updatesWith(envelope(0, "", JSONObject()
        .put("dedupId", packet.media.dedupId).put("version", "1").put("currencys", JSONArray())
        .put("chatId", packet.chatId).put("RPMId", packet.media.rpmId).put("fromUid", account.id)
        .put("chatType", if (chat == null) 1 else 3).put("message", packet.message).put("recvuid", packet.recvuid)
        .put("RPMType", type).put("expire_time", packet.expireTime))).also { updates ->
        updates.updates.add(0, TLRPC.TL_updateNewMessage().also { it.message = messageFor(account, message) })
        updates.users.add(userFor(account, account))
        accounts[message.toUserId]?.let { updates.users.add(userFor(account, it)) }
        chat?.let { updates.chats.add(chatFor(it)) }
    }
}

/** The shares of a packet: one, equal ones, or random ones of at least the minimum each. */
private fun StandInServer.split(type: Int, amount: BigDecimal, count: Int): List<BigDecimal> {
    val cent = BigDecimal("0.01")
    if (type == 2) {
        val each = amount.divide(BigDecimal(count), 2, RoundingMode.DOWN)
        return List(count - 1) { each } + (amount - each * BigDecimal(count - 1))
    }
    val shares = ArrayList<BigDecimal>()
    var left = amount
    for (i in count downTo 2) {
        // At most twice the mean of what is left, while leaving the minimum for every other share.
        val max = minOf(left - redPackets.singleMin * BigDecimal(i - 1), left.multiply(BigDecimal(2)).divide(BigDecimal(i), 2, RoundingMode.DOWN))
        val steps = max.subtract(redPackets.singleMin).divide(cent).toInt()
        val share = redPackets.singleMin + cent * BigDecimal(if (steps > 0) random.nextInt(steps + 1) else 0)
        shares.add(share)
        left -= share
    }
    shares.add(left)
    return shares
}

/** The packet as the viewer sees it (check, open and detail replies share it). */
private fun StandInServer.packetJson(viewer: StandInServer.Account, packet: RedPacketState.Packet, resultCode: Int): JSONObject {
    val mine = packet.receipts.firstOrNull { it.uid == viewer.id }
    val finished = packet.shares.isEmpty()
    // The best luck is the biggest share of a lucky packet, once all are opened.
    val best = if (finished && packet.type == 3) packet.receipts.maxByOrNull { it.amount } else null
    val sender = accounts[packet.fromId]
    return JSONObject()
        .put("had_robed", if (mine != null) 1 else 0)
        .put("expired", if (packet.media.expired) 1 else 0)
        .put("finished", if (finished) 1 else 0)
        .put("dedupId", packet.media.dedupId).put("version", "1")
        .put("fromUid", packet.fromId).put("name", sender?.firstName)
        .put("RPMType", packet.type)
        .put("totalAmount", money(packet.total)).put("totalNumber", packet.number)
        .put("message", packet.message).put("recvuid", packet.recvuid).put("resultCode", resultCode)
        .put("toUids", JSONArray().also { list ->
            packet.receipts.forEach { r ->
                list.put(JSONObject().put("name", accounts[r.uid]?.firstName).put("number", money(r.amount)).put("date", r.date).put("uid", r.uid))
            }
        })
        .put("bestLuckyName", best?.let { accounts[it.uid]?.firstName }).put("bestLuckUid", best?.uid ?: 0L)
        .put("amount", mine?.let { money(it.amount) })
        .put("totalTime", (if (finished) packet.finishTime - packet.date else 0).toString())
        .put("robedAmount", money(packet.receipts.fold(BigDecimal.ZERO) { sum, r -> sum + r.amount }))
        .put("robedNum", packet.receipts.size)
        .put("expired_time", packet.expireTime)
}

/** A page of the user's received or sent packets in a year, newest first; offset counts pages. */
private fun StandInServer.history(account: StandInServer.Account, data: JSONObject): JSONObject {
    val year = data.optString("year").toIntOrNull() ?: 0
    val limit = data.optInt("limit", 10)
    fun inYear(date: Int) = Calendar.getInstance().also { it.timeInMillis = date * 1000L }.get(Calendar.YEAR) == year
    val rows = ArrayList<JSONObject>()
    val stat = JSONObject()
    if (data.optString("type") == "sent") {
        val sent = redPackets.packets.values.filter { it.fromId == account.id && inYear(it.date) }.reversed()
        sent.forEach { refundIfExpired(it) }
        sent.mapTo(rows) { p ->
            JSONObject().put("uid", account.id).put("rpmid", p.media.rpmId).put("dedupid", p.media.dedupId)
                .put("amount", money(p.total)).put("rpm_type", p.type).put("send_time", p.date)
                .put("opened", p.receipts.size).put("count", p.number).put("expired", if (p.media.expired) 1 else 0)
        }
        stat.put("amount", money(sent.fold(BigDecimal.ZERO) { sum, p -> sum + p.total })).put("count", sent.size).put("bestluck", 0)
    } else {
        val received = redPackets.packets.values.mapNotNull { p -> p.receipts.firstOrNull { it.uid == account.id && inYear(it.date) }?.let { p to it } }
            .sortedByDescending { it.second.date }
        received.mapTo(rows) { (p, r) ->
            JSONObject().put("uid", p.fromId).put("rpmid", p.media.rpmId).put("dedupid", p.media.dedupId)
                .put("amount", money(r.amount)).put("rpm_type", p.type).put("time", r.date)
        }
        val bestLuck = received.count { (p, r) -> p.type == 3 && p.shares.isEmpty() && p.receipts.maxByOrNull { it.amount } === r }
        stat.put("amount", money(received.fold(BigDecimal.ZERO) { sum, pr -> sum + pr.second.amount })).put("count", received.size).put("bestluck", bestLuck)
    }
    val page = JSONArray()
    rows.drop(data.optInt("offset") * limit).take(limit).forEach { page.put(it) }
    return JSONObject().put("stat", stat).put("detail", page)
}

private fun updatesWith(update: TLRPC.Update) = TLRPC.TL_updates().also { it.updates.add(update) }


// Set-up

/**
 * A red packet from the user into a private chat (toUserId) or group (chatId), as a message: type
 * 1 private, 2 equal shares, 3 random shares, 4 exclusive for recvuid. The sender is not charged.
 */
fun StandInServer.sendRedPacket(fromId: Long, toUserId: Long, chatId: Long, type: Int, amount: BigDecimal, number: Int,
                                greeting: String, recvuid: Long = toUserId): StandInServer.Message = synchronized(this) {
    val media = TLRPC.TL_messageMediaRpm().also {
        it.rpmId = java.lang.Long.toHexString(random.nextLong())
        it.dedupId = random.nextLong() and Long.MAX_VALUE
        it.fromUid = fromId
        it.rpmType = type
        it.rpmExpireTime = (now() + redPackets.lifetime).toLong()
    }
    val packet = RedPacketState.Packet(media, fromId, chatId, amount, number, greeting, recvuid, now(), now() + redPackets.lifetime)
    packet.shares.addAll(split(type, amount, number))
    redPackets.packets[media.rpmId] = packet
    sendMessage(fromId, toUserId, chatId, greeting, media)
}

/** The user opens the packet of this message, as the app's open button does; returns the code. */
fun StandInServer.openRedPacket(userId: Long, message: StandInServer.Message): Int = synchronized(this) {
    val packet = redPackets.packets.getValue((message.media as TLRPC.TL_messageMediaRpm).rpmId)
    refundIfExpired(packet)
    rob(accounts.getValue(userId), packet)
}

/** Brings every packet's expiry that many seconds nearer, as if that time had passed. */
fun StandInServer.ageRedPackets(seconds: Int) = synchronized(this) {
    redPackets.packets.values.forEach { it.expireTime -= seconds; it.media.rpmExpireTime -= seconds }
}
