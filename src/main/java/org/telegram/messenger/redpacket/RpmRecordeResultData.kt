package org.telegram.messenger.redpacket

/**
 * A page of red packet history: the year's totals (stat) and the page's rows (detail). A received
 * row has the sender (uid), the share (amount) and when it was opened (time); a sent row has the
 * total (amount), when it was sent (send_time), opened of count packets and expired (1 or 0).
 */
data class RpmRecordeResultData(val stat: StatDTO?, val detail: ArrayList<DetailDTO>?) {
    data class StatDTO(val amount: String?, val count: Int, val bestluck: Int)

    data class DetailDTO(
        val uid: Long,
        val rpmid: String,
        val dedupid: Long,
        val amount: String?,
        val rpm_type: Int,
        val time: Long,
        val send_time: Long,
        val opened: Int,
        val count: Int,
        val expired: Int
    )
}
