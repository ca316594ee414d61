package org.telegram.messenger.redpacket

/**
 * The wallet config (header "1"). Money, points and rates come as decimal text; recharge and
 * withdraw are switches (1 on, 0 under maintenance); an empty bind_address means none is bound.
 */
data class WalletConfigData(
    val balance: String,
    val recharge: Int,
    val withdraw: Int,
    val service_uid: Long,
    val access_hash: String?,
    val bill_url: String,
    val score: String,
    val bind_address: String?,
    val withdraw_data: WithdrawData,
    val tutorial: String?,
    val cnyrate: String,
    val usdtrate: String,
    val score_exchange_limit: String?
) {
    data class WithdrawData(val withdraw_min: String, val withdraw_max: String)
}
