/*
 * Immutable score record with trade, type, user, amount, creation time and mark.
 */
package org.telegram.messenger

data class ScoreRec(
        val tradeid: Long ,
        val type: Long ,
        val uid: Long ,
        val score: Long ,
        val creat_time: Long ,
        val mark: String
)
