/*
 * Holds one query result as an immutable value, with equals, hashCode, copy and componentN built
 * from all twenty-one constructor properties.
 */
package org.telegram.messenger

/**
 * Amounts such as totalAmount, amount and robedAmount are Strings, not numbers; name, totalAmount,
 * message, toUids, bestLuckyName and amount may be null. toUids is a mutable ArrayList, so a copy
 * shares it.
 */
data class RpmQueryData(val had_robed: Int,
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
                        val bestLuckyName: String?,
                        val bestLuckUid: Long,
                        val amount: String?,
                        val totalTime: String,
                        val robedAmount: String,
                        val robedNum: Int,
                        val expired_time : Long)
