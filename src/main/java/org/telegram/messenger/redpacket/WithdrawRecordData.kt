package org.telegram.messenger.redpacket

/**
 * One withdrawal application in the records (header "3"); state 0 is still under review.
 */
data class WithdrawRecordData(
    val amount: String,
    val address: String?,
    val create_time: Long,
    val state: Int
)
