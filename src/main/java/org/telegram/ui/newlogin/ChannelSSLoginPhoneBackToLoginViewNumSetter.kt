/*
 * Callback that records the given view number as the activity's current view.
 */
package org.telegram.ui.newlogin

class ChannelSSLoginPhoneBackToLoginViewNumSetter(private val activity: ChannelSSLoginActivity) : (Int) -> Unit  {
    override fun invoke(viewNum: Int) {
        activity.currentViewNum = viewNum
    }

}
