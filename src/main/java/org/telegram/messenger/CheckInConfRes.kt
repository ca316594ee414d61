/*
 * Models a check-in setup: a service id, state, type, day counters, and a list of entries that
 * each pair a state with a reward. Only curr_status and checkin_data are var, so they alone can be
 * reassigned after construction.
 */
package org.telegram.messenger

data class CheckInConfRes(
        val service_uid: Long?,
        val checkin_state: Int?,
        val type: Int?,
        val accdays: Int?,
        val curr_day: Int?,
        var curr_status: Int?,
        var checkin_data: List<CheckinData>
) {
    /**
     * One check-in entry; its state can be reassigned, but its reward cannot.
     */
    data class CheckinData(
            var state: Int?,
            val reward: Reward
    ) {
        /**
         * Both the reward name and the url may be null.
         */
        data class Reward(val name: String?, val url: String?)
    }
}
