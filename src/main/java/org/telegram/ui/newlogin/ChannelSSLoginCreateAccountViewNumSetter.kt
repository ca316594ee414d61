/*
 * Callback that records the given number as the activity's current view number, with no range
 * check.
 */
package org.telegram.ui.newlogin

internal class ChannelSSLoginCreateAccountViewNumSetter(private val activity: ChannelSSLoginActivity) : Function1<Int, Unit> {
    override fun invoke(it: Int) {
        activity.currentViewNum = it
    }
}
