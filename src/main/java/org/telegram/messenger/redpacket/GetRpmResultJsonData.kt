package org.telegram.messenger.redpacket

/**
 * The red packet settings (header "6"): the wallet balance and limits as decimal text, a one-time
 * token for the next send, the group packet types offered first to last, and the switches for
 * private chats (single) and groups (group): 0 off, 1 everyone, 2 customer service or admins only.
 * wallet_state is 1 while the wallet is on.
 */
data class GetRpmResultJsonData(
    val currencys: Currencys,
    val token: String,
    val grpm_type: List<GrpmType>,
    val single: Int,
    val group: Int,
    val wallet_state: Int
) {
    data class Currencys(
        val balance: String,
        val single_max: String,
        val single_min: String,
        val group_max: String,
        val group_num: String
    )
}
