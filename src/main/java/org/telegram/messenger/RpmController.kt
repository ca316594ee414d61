/*
 * Builds rpm requests for the current account, sends them through ConnectionsManager and turns the
 * JSON reply into callbacks. Each request carries a HEADER_ constant and a JSON body from a
 * request object's toJson. The typed senders parse the reply string with Gson into RpmResponse<T>
 * using the Type the caller passes in. A code e of 0 sends data to onSuccess, any other code goes
 * to onError, and a TL error goes to onError with its code and text. Chat requests first hand the
 * returned Updates to MessagesController, then search them for the TL_updateRpm.
 */
package org.telegram.messenger

import android.os.Build
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import org.telegram.tgnet.TLObject
import org.telegram.tgnet.TLRPC

class RpmController(currentAccount: Int) : BaseController(currentAccount) {

    /**
     * Reads seconds as decimal epoch seconds and scales them to milliseconds, so "1.5" becomes
     * 1500 ms. The result is printed as month-day hour:minute in the default time zone. A null
     * input returns a single space, and a non-numeric input returns an empty string.
     */
    fun getDateFromSeconds(seconds: String?): String {
        if (seconds == null) return " "
        val date = Date()
        try {
            date.setTime((seconds.toDouble() * 1000).toLong())
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            return ""
        }
        return SimpleDateFormat("MM-dd HH:mm").format(date)
    }

    /**
     * Sends an empty base request with no peer through the private sender, which passes a
     * successful reply to processResult; no callback reaches the caller.
     */
    fun getWalletConfig() {
        val req = TLRPC.TL_payments_rpm()
        req.header = HEADER_WALLET_CONFIG
        req.data = RpmBaseRequest().toJson()
        sendRpmRequest(req)
    }

    private fun processResult(data: String, header: String) {
        val bean = Gson().fromJson<RpmResponse<String>>(data, RpmResponse::class.java)

        val code = bean.e
        val message: Any = bean.message
        val result: Any? = bean.data
        when (header) {
            HEADER_WALLET_CONFIG -> {}
            else -> {}
        }
    }

    /**
     * RoundingMode.DOWN truncates toward zero at two decimals, so "12.349" gives "12.34", "-1.239"
     * gives "-1.23" and "5" gives "5.00". Non-numeric text throws NumberFormatException, and null
     * returns the literal text "null".
     */
    fun formatAmount(amount: String?): String {
        if (amount != null) {
            return BigDecimal(amount).setScale(2, RoundingMode.DOWN).toString()
        }
        return "null"
    }

    /**
     * Drops errors and any reply that is not a TL_updateRpm; req.header is read again inside the
     * callback to choose the branch in processResult.
     */
    private fun sendRpmRequest(req: TLRPC.TL_payments_rpm) {
        getConnectionsManager().sendRequest(req) { response: TLObject?, error: TLRPC.TL_error? ->
            if (error == null) {
                if (response is TLRPC.TL_updateRpm) {
                    processResult(response.data.data, req.header)
                }
            }
        }
    }

    /**
     * Uses the account's own clientUserId as the peer id and an empty RpmBaseRequest, then
     * delegates to the six-argument overload.
     */
    fun <T> sendRpmRequest(
            header: String,
            typeToken: Type,
            onSuccess: (T) -> Unit,
            onError: (e: Int, message: String) -> Unit
    ) {
        sendRpmRequest(header, UserConfig.getInstance(currentAccount).clientUserId, RpmBaseRequest(), typeToken, onSuccess, onError)
    }

    /**
     * typeToken must describe RpmResponse<T>; because of erasure the cast to T is unchecked, so a
     * mismatched type only fails where the caller uses the value. If the reply has no error and is
     * not a TL_updateRpm, neither callback runs.
     */
    fun <T> sendRpmRequest(
            req: TLRPC.TL_payments_rpm,
            typeToken: Type,
            onSuccess: (T) -> Unit,
            onError: (e: Int, message: String) -> Unit
    ) {
        getConnectionsManager().sendRequest(req) { response: TLObject?, error: TLRPC.TL_error? ->
            if (error == null) {
                if (response is TLRPC.TL_updateRpm) {
                    // Type.typeName is only available from API 28, so older devices skip this log
                    // line.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        FileLog.d("rpm res " + typeToken.typeName + " -> " + response.data.data)
                    }
                    // Gson exceptions are not caught here.
                    val bean: RpmResponse<T> = Gson().fromJson(response.data.data, typeToken)
                    if (bean.e == 0) {
                        onSuccess(bean.data as T)
                    } else {
                        onError(bean.e, bean.message)
                    }
                }
            } else {
                onError(error.code, error.text)
            }
        }
    }

    /**
     * Calls processUpdates before any callback, so the updates are applied before the result is
     * parsed. If the Updates hold no TL_updateRpm, onSuccess receives null cast to T.
     */
    fun <T> sendChatRpmRequest(
            req: TLRPC.TL_payments_chatRpm,
            typeToken: Type,
            onSuccess: (T) -> Unit,
            onError: (e: Int, message: String) -> Unit
    ) {
        getConnectionsManager().sendRequest(req) { response: TLObject?, error: TLRPC.TL_error? ->
            if (error == null) {
                if (response is TLRPC.Updates) {
                    getMessagesController().processUpdates(response, false)
                    response.updates.run {
                        for (update in response.updates) {
                            if (update is TLRPC.TL_updateRpm) {
                                // Only the first TL_updateRpm is used; a non-zero code goes to
                                // onError.
                                val obj: RpmResponse<T> = Gson().fromJson(update.data.data, typeToken)
                                if (obj.e == 0) {
                                    onSuccess(obj.data as T)
                                } else {
                                    onError(obj.e, obj.message)
                                }
                                // Leaves the whole sendRequest lambda so the trailing
                                // onSuccess(null) call below does not also run.
                                return@sendRequest
                            }
                        }
                        onSuccess(null as T)
                    }
                }
            } else {
                onError(error.code, error.text)
            }
        }
    }

    /**
     * Resolves the peer from did through getInputPeer. Any Throwable from Gson or from either
     * callback is caught and only logged, and in that case no further callback runs.
     */
    fun <T> sendRpmRequest(
            header: String,
            did: Long,
            request: RpmBaseRequest,
            typeToken: Type,
            onSuccess: (T) -> Unit,
            onError: (e: Int, message: String) -> Unit
    ) {
        val req = TLRPC.TL_payments_rpm()
        req.header = header
        req.data = request.toJson()
        req.peer = getMessagesController().getInputPeer(did)
        getConnectionsManager().sendRequest(req) { response: TLObject?, error: TLRPC.TL_error? ->
            if (error == null) {
                if (response is TLRPC.TL_updateRpm) {
                    try {
                        val bean: RpmResponse<T> = Gson().fromJson(response.data.data, typeToken)
                        if (bean.e == 0) {
                            onSuccess(bean.data as T)
                        } else {
                            onError(bean.e, bean.message)
                        }
                    } catch (e: Throwable) {
                        FileLog.e(e)
                    }
                }
            } else {
                onError(error.code, error.text)
            }
        }
    }

    /**
     * Does no JSON parsing. Success means only that the reply was an Updates object, which is
     * applied first. Any other reply without an error runs neither Runnable.
     */
    fun sendRpmRequest(req: TLRPC.TL_payments_chatRpm, onSuccess: Runnable?, onError: Runnable?) {
        getConnectionsManager().sendRequest(req) { response: TLObject?, error: TLRPC.TL_error? ->
            if (error == null) {
                if (response is TLRPC.Updates) {
                    getMessagesController().processUpdates(response, false)
                    onSuccess?.run()
                }
            } else {
                onError?.run()
            }
        }
    }

    /**
     * Sets the message id, the peer and flag bits 2 and 4, then sends dedupId and rpmId as the
     * body; the reply data is decoded as RpmCheckData.
     */
    fun checkRpm(
            dedupId: Long,
            rpmId: String,
            msgId: Int,
            inputPeer: TLRPC.InputPeer,
            onSuccess: ((RpmCheckData) -> Unit),
            onError: ((e: Int, message: String) -> Unit)
    ) {
        val req = TLRPC.TL_payments_chatRpm()
        req.header = HEADER_RPM_CHECK
        req.rpm_msg_id = msgId
        req.peer = inputPeer
        req.flags = req.flags or 2
        req.flags = req.flags or 4
        req.data = RpmCheckOrQueryReq(dedupId, rpmId).toJson()
        val type = object : TypeToken<RpmResponse<RpmCheckData>>() {}.type
        sendChatRpmRequest(req, type, onSuccess, onError)
    }

    /**
     * Fills the same fields as checkRpm but sends an RpmRobReq under the rob header and decodes
     * the reply as RpmQueryData.
     */
    fun robRpm(
            dedupId: Long,
            rpmId: String,
            msgId: Int,
            inputPeer: TLRPC.InputPeer,
            onSuccess: ((RpmQueryData) -> Unit),
            onError: ((e: Int, message: String) -> Unit)
    ) {
        val req = TLRPC.TL_payments_chatRpm()
        req.header = HEADER_RPM_ROB
        req.rpm_msg_id = msgId
        req.peer = inputPeer
        req.flags = req.flags or 2
        req.flags = req.flags or 4
        req.data = RpmRobReq(dedupId, rpmId).toJson()
        val type = object : TypeToken<RpmResponse<RpmQueryData>>() {}.type
        sendChatRpmRequest(req, type, onSuccess, onError)
    }


    /**
     * Sets no message id, peer or flag bits. It uses the same body class as checkRpm under the
     * query header and decodes the reply as RpmQueryData.
     */
    fun queryRpm(
            dedupId: Long,
            rpmId: String,
            onSuccess: ((RpmQueryData) -> Unit),
            onError: ((e: Int, message: String) -> Unit)
    ) {
        val req = TLRPC.TL_payments_chatRpm()
        req.header = HEADER_RPM_QUERY
        req.data = RpmCheckOrQueryReq(dedupId, rpmId).toJson()
        val type = object : TypeToken<RpmResponse<RpmQueryData>>() {}.type
        sendChatRpmRequest(req, type, onSuccess, onError)
    }

    /**
     * With the result typed as Any, Gson produces its generic maps, lists or primitives from
     * whatever data the JSON holds.
     */
    fun bindAddress(
            type: Int,
            address: String = "",
            onSuccess: ((Any) -> Unit),
            onError: ((e: Int, message: String) -> Unit)
    ) {
        val req = TLRPC.TL_payments_rpm()
        req.header = HEADER_BIND_ADDRESS
        req.data = BindAddressRequest(type, address).toJson()
        val tokenType = object : TypeToken<RpmResponse<Any>>() {}.type
        sendRpmRequest(req, tokenType, onSuccess, onError)
    }

    /**
     * Adds the current wall-clock time in milliseconds, as a string, as the third field of the
     * exchange request.
     */
    fun exchangeScore(
            amount: String,
            cnyAmount: String = "",
            onSuccess: ((Any) -> Unit),
            onError: ((e: Int, message: String) -> Unit)
    ) {
        val req = TLRPC.TL_payments_rpm()
        req.header = HEADER_SCORE_EXCHANGE
        req.data = ScoreExchangeRequest(amount, cnyAmount, System.currentTimeMillis().toString()).toJson()
        val type = object : TypeToken<RpmResponse<Any>>() {}.type
        sendRpmRequest(req, type, onSuccess, onError)
    }

    /**
     * Sends page unchanged and decodes the reply data as ArrayList<ScoreRec>.
     */
    fun loadScoreDetail(
            page: Int,
            onSuccess: ((ArrayList<ScoreRec>) -> Unit),
            onError: ((e: Int, message: String) -> Unit)
    ) {
        val req = TLRPC.TL_payments_rpm()
        req.header = HEADER_SCORE_REC
        req.data = PointDetailListRequest(page).toJson()
        val type = object : TypeToken<RpmResponse<ArrayList<ScoreRec>>>() {}.type
        sendRpmRequest(req, type, onSuccess, onError)
    }


    companion object {

        /**
         * One slot for each account.
         */
        private val Instance: Array<RpmController?> = arrayOfNulls<RpmController>(UserConfig.MAX_ACCOUNT_COUNT)
        /**
         * Reads the slot without locking first, then reads it again under the companion's lock so
         * that only the first thread holding the lock creates the controller.
         */
        fun getInstance(currentAccount: Int): RpmController {
            var localInstance = Instance[currentAccount]
            if (localInstance == null) {
                synchronized(this) {
                    localInstance = Instance[currentAccount]
                    if (localInstance == null) {
                        Instance[currentAccount] = RpmController(currentAccount)
                        localInstance = Instance[currentAccount]
                    }
                }
            }
            return localInstance!!
        }

        /**
         * Returns null on any parse failure instead of throwing: "1,5" gives null, while "1.50"
         * keeps its scale of 2.
         */
        fun toBigDecimal(str: String): BigDecimal? {
            var bigDecimal: BigDecimal? = null
            try {
                bigDecimal = BigDecimal(str)
            } catch (e: Exception) {
            }
            return bigDecimal
        }
    }
}
