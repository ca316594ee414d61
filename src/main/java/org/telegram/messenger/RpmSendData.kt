/*
 * Immutable value of send parameters, with equality, hashCode and copy built from all eleven
 * properties.
 */
package org.telegram.messenger

/**
 * Only version, RPMId and message may be null, and currencys is a read-only List.
 */
data class RpmSendData(val dedupId: Long,
                       val version: String?,
                       val currencys : List<String>,
                       val chatId: Long,
                       val RPMId: String?,
                       val fromUid: Long,
                       val chatType: Int,
                       val message: String?,
                       val recvuid: Long,
                       val RPMType: Int,
                       val expire_time : Long)
