/*
 * The stand-in server's wallet area: a wallet per user (balance, points and their records, bound
 * address, bank card, withdrawal applications) and the wallet settings that the config hands out.
 * Requests come as TL_payments_rpm {header, data JSON}; each reply is a TL_updateRpm whose data is
 * the envelope {"e": code (0 is success), "message": text, "data": ...}. Headers the area does not
 * own (red packets, check-in) are left to other areas. Also the full user info that the wallet
 * screens fetch for the service user.
 */
package standin

import org.json.JSONArray
import org.json.JSONObject
import org.telegram.tgnet.TLObject
import org.telegram.tgnet.TLRPC
import java.math.BigDecimal
import java.math.RoundingMode

class WalletState {
    class Wallet {
        var balance: BigDecimal = BigDecimal.ZERO
        var score = 0L
        var address = ""
        var card: BankCard? = null
        val withdrawals = ArrayList<Withdrawal>()
        val scoreRecords = ArrayList<ScoreRecord>()
        val exchangeIds = HashSet<String>()
    }

    /** State 1 under review, 2 bound, 3 rejected. */
    class BankCard(val name: String, val cardno: String, val bankname: String) {
        var state = 1
    }

    /** State 0 while the application waits to be paid out. */
    class Withdrawal(val amount: BigDecimal, val address: String, val date: Int) {
        var state = 0
    }

    class ScoreRecord(val tradeId: Long, val type: Int, val score: Long, val date: Int, val mark: String)

    val wallets = HashMap<Long, Wallet>()
    /** The user that recharges and withdrawals go through; 0 when there is none. */
    var serviceUserId = 0L
    var recharge = 1
    var withdraw = 1
    var billUrl = "http://127.0.0.1/wallet/bill?uid={uid}&lang={lang}&mode={mode}"
    var tutorial = ""
    /** Balance per point, and balance per USDT. */
    var cnyRate = BigDecimal("0.01")
    var usdtRate = BigDecimal("7.2")
    var withdrawMin = BigDecimal("10")
    var withdrawMax = BigDecimal("5000")
    var scoreExchangeLimit = 100L
    var lastTradeId = 0L

    fun of(userId: Long) = wallets.getOrPut(userId) { Wallet() }
}

internal fun StandInServer.handleWallet(account: StandInServer.Account, req: TLObject): TLObject? = when (req) {
    is TLRPC.TL_payments_rpm -> walletReply(account, req.header, JSONObject(req.data.data))
    else -> null
}

private fun StandInServer.walletReply(account: StandInServer.Account, header: String, data: JSONObject): TLObject? {
    val w = wallet.of(account.id)
    return when (header) {
        "1" -> ok(walletConfig(w))
        "2" -> withdrawApply(w, data.optString("amount"))
        "3" -> ok(JSONArray().also { list ->
            w.withdrawals.asReversed().forEach {
                list.put(JSONObject().put("amount", money(it.amount)).put("address", it.address).put("create_time", it.date).put("state", it.state))
            }
        })
        "13" -> bindAddress(account, w, data.optString("address"))
        "14" -> ok(JSONArray().also { list ->
            // offset counts pages of limit records, as the app's paged lists do.
            val limit = data.optInt("limit", 15)
            w.scoreRecords.asReversed().drop(data.optInt("offset") * limit).take(limit).forEach {
                list.put(JSONObject().put("tradeid", it.tradeId).put("type", it.type).put("uid", account.id).put("score", it.score)
                    .put("creat_time", it.date).put("mark", it.mark))
            }
        })
        "15" -> exchangeScore(w, data.optString("scoreAmount"), data.optString("dedupid"))
        "16" -> bankCard(w, data)
        else -> null
    }
}

private fun StandInServer.walletConfig(w: WalletState.Wallet): JSONObject {
    val service = accounts[wallet.serviceUserId]
    return JSONObject()
        .put("balance", money(w.balance))
        .put("recharge", wallet.recharge)
        .put("withdraw", wallet.withdraw)
        .put("service_uid", service?.id ?: 0L)
        .put("access_hash", (service?.accessHash ?: 0L).toString())
        .put("bill_url", wallet.billUrl)
        .put("score", w.score.toString())
        .put("bind_address", w.address)
        .put("withdraw_data", JSONObject().put("withdraw_min", wallet.withdrawMin.toPlainString()).put("withdraw_max", wallet.withdrawMax.toPlainString()))
        .put("tutorial", wallet.tutorial)
        .put("cnyrate", wallet.cnyRate.toPlainString())
        .put("usdtrate", wallet.usdtRate.toPlainString())
        .put("score_exchange_limit", wallet.scoreExchangeLimit.toString())
}

private fun StandInServer.withdrawApply(w: WalletState.Wallet, text: String): TLObject {
    val amount = text.toBigDecimalOrNull()
    return when {
        w.address.isEmpty() -> fail(25, "No withdrawal address is bound")
        w.withdrawals.any { it.state == 0 } -> fail(20, "A withdrawal is already pending")
        amount == null || amount < wallet.withdrawMin || amount > wallet.withdrawMax -> fail(21, "The amount is out of range")
        amount > w.balance -> fail(22, "Insufficient balance")
        else -> {
            w.balance -= amount
            w.withdrawals.add(WalletState.Withdrawal(amount, w.address, now()))
            ok(JSONObject().put("balance", money(w.balance)))
        }
    }
}

private fun StandInServer.bindAddress(account: StandInServer.Account, w: WalletState.Wallet, address: String): TLObject = when {
    !address.matches(Regex("^[A-Za-z0-9]{26,64}$")) -> fail(27, "Invalid address")
    wallet.wallets.any { (userId, other) -> userId != account.id && other.address == address } -> fail(26, "The address is used by another user")
    else -> {
        w.address = address
        ok(JSONObject().put("bind_address", address))
    }
}

private fun StandInServer.exchangeScore(w: WalletState.Wallet, text: String, dedupId: String): TLObject {
    val score = text.toLongOrNull()
    return when {
        // A repeated request (same dedupid) is answered as the first one was, and not applied again.
        w.exchangeIds.contains(dedupId) -> ok(money(w.balance))
        score == null || score < wallet.scoreExchangeLimit || score > w.score -> fail(30, "Not enough points")
        else -> {
            w.exchangeIds.add(dedupId)
            w.score -= score
            w.balance += (wallet.cnyRate * BigDecimal(score)).setScale(2, RoundingMode.DOWN)
            w.scoreRecords.add(WalletState.ScoreRecord(++wallet.lastTradeId, 2, -score, now(), "exchange"))
            ok(money(w.balance))
        }
    }
}

private fun StandInServer.bankCard(w: WalletState.Wallet, data: JSONObject): TLObject = when (data.optString("type")) {
    "query" -> ok(cardState(w.card))
    "bind" -> if (w.card?.state == 1 || w.card?.state == 2) {
        fail(40, "A bank card is already bound")
    } else {
        w.card = WalletState.BankCard(data.optString("name"), data.optString("cardno"), data.optString("bankname"))
        ok(cardState(w.card))
    }
    "unbind" -> if (w.card?.state == 2) {
        w.card = null
        ok(cardState(null))
    } else {
        fail(41, "No bank card is bound")
    }
    else -> fail(400, "Unknown request")
}

private fun cardState(card: WalletState.BankCard?) = JSONObject()
    .put("state", card?.state ?: 0)
    .put("data", card?.let { JSONObject().put("cardno", it.cardno) } ?: JSONObject.NULL)

internal fun money(amount: BigDecimal) = amount.setScale(2, RoundingMode.DOWN).toPlainString()

private fun ok(data: Any) = envelope(0, "", data)

private fun fail(code: Int, message: String) = envelope(code, message, null)

internal fun envelope(code: Int, message: String, data: Any?) = TLRPC.TL_updateRpm().also { update ->
    update.data = TLRPC.TL_dataJSON().also {
        it.data = JSONObject().put("e", code).put("message", message).put("data", data ?: JSONObject.NULL).toString()
    }
}

// Set-up

/** Points the user earned elsewhere (e.g. by checking in), with their record. */
fun StandInServer.addPoints(userId: Long, score: Long, mark: String) = synchronized(this) {
    val w = wallet.of(userId)
    w.score += score
    w.scoreRecords.add(WalletState.ScoreRecord(++wallet.lastTradeId, 1, score, now(), mark))
}

/** The review of the user's bank card binding: bound when approved, else rejected. */
fun StandInServer.reviewBankCard(userId: Long, approved: Boolean) = synchronized(this) {
    wallet.of(userId).card?.let { it.state = if (approved) 2 else 3 }
}
