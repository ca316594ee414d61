/*
 * Immutable record of three status integers, identifiers, nullable amount, name and message text
 * and an optional RpmReceiver list, compared and copied by value as a data class.
 */
package org.telegram.messenger

data class RpmCheckData(
    val had_robed: Int,
    val expired: Int,
    val finished: Int,

    val dedupId: Long,
    val version: String,
    val fromUid: Long,
    val name: String?,
    val RPMType: Int,
    val totalAmount: String?,
    val totalNumber: Int,
    val message: String?,
    val recvuid: Long,
    val resultCode: Int,
    val toUids: ArrayList<RpmReceiver>?,
    val expired_time: Long
)
