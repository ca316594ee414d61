package org.telegram.messenger.redpacket

import org.telegram.messenger.RpmBaseRequest

/**
 * Sends a red packet (header "8"): amount is the total, number the packet count, recvuid the
 * receiver of an exclusive or private packet (0 for group packets), token the one from header "6".
 */
data class SendRpmJsonData(
    val recvuid: Long,
    val recvuid_firstname: String?,
    val recvuid_lastname: String?,
    val recvuid_username: String?,
    val chatName: String?,
    val amount: String,
    val token: String?,
    val RPMType: Int,
    val number: Int,
    val chatType: Int,
    val chatId: Long,
    val message: String
) : RpmBaseRequest()
