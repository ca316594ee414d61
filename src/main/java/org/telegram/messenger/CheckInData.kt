/*
 * Pairs a nullable state code with a reward that has an optional name and url.
 */
package org.telegram.messenger

data class CheckInData(
    val state: Int?,
    val reward: Reward,
) {
    data class Reward(
        val name: String?,
        val url: String?,
    )
}
