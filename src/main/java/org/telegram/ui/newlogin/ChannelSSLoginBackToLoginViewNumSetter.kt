/*
 * Callback that records the given view number as the activity's current view.
 */
package org.telegram.ui.newlogin

class ChannelSSLoginBackToLoginViewNumSetter(private val activity: ChannelSSLoginActivity) : (Int) -> Unit  {
    override fun invoke(viewNum: Int) {
        activity.currentViewNum = viewNum
    }

}
