/*
 * The stand-in server's check-in area: the daily check-in of each user in a 7-day cycle (days
 * checked in one after the other; a missed day or a full week starts a new cycle), whose reward of
 * the day is added to the user's wallet balance (WalletArea.kt) when rewards are money. Requests come as TL_payments_rpm
 * with header "4" (the user's check-in state and the week's rewards) and "5" (check in today);
 * replies are the wallet's JSON envelope {"e", "message", "data"} in a TL_updateRpm.
 */
package standin

import org.json.JSONArray
import org.json.JSONObject
import org.telegram.tgnet.TLObject
import org.telegram.tgnet.TLRPC
import java.math.BigDecimal

class CheckInState {
    /** Days checked in in the current cycle, and the day (days since the epoch, UTC) of the last one. */
    class Record {
        var days = 0
        var lastDay = -1L
    }

    class Reward(val name: String, val url: String = "")

    /** 1: each day's reward name is the amount added to the wallet; other types: prizes that customer service hands out. */
    var type = 1
    var rewards = listOf("0.10", "0.20", "0.30", "0.50", "0.80", "1.00", "2.00").map { Reward(it) }
    val records = HashMap<Long, Record>()

    fun of(userId: Long) = records.getOrPut(userId) { Record() }
}

internal fun StandInServer.handleCheckIn(account: StandInServer.Account, req: TLObject): TLObject? {
    if (req !is TLRPC.TL_payments_rpm || (req.header != "4" && req.header != "5")) {
        return null
    }
    val record = checkIn.of(account.id)
    val today = today()
    if (req.header == "4") {
        val days = record.daysOn(today)
        val done = record.lastDay == today
        return checkInReply(0, "", JSONObject()
            .put("service_uid", wallet.serviceUserId)
            .put("checkin_state", 1)
            .put("type", checkIn.type)
            .put("accdays", days + 1)
            .put("curr_day", days)
            .put("curr_status", if (done) 1 else 0)
            .put("checkin_data", week(days)))
    }
    if (record.lastDay == today) {
        return checkInReply(50, "Already checked in today", null)
    }
    record.days = record.daysOn(today) + 1
    record.lastDay = today
    if (checkIn.type == 1) {
        wallet.of(account.id).balance += BigDecimal(checkIn.rewards[record.days - 1].name)
    }
    return checkInReply(0, "", JSONObject().put("checkindata", week(record.days)))
}

fun StandInServer.today() = now() / 86400L

/** The days checked in that still count on this day. */
private fun CheckInState.Record.daysOn(today: Long) = when {
    lastDay == today -> days
    lastDay == today - 1 && days < 7 -> days
    else -> 0
}

private fun StandInServer.week(days: Int) = JSONArray().also { list ->
    checkIn.rewards.forEachIndexed { index, reward ->
        list.put(JSONObject().put("state", if (index < days) 1 else 0)
            .put("reward", JSONObject().put("name", reward.name).put("url", reward.url)))
    }
}

private fun checkInReply(code: Int, message: String, data: Any?) = TLRPC.TL_updateRpm().also { update ->
    update.data = TLRPC.TL_dataJSON().also {
        it.data = JSONObject().put("e", code).put("message", message).put("data", data ?: JSONObject.NULL).toString()
    }
}
