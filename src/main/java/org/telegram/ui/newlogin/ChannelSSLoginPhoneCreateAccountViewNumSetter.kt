package org.telegram.ui.newlogin

internal class ChannelSSLoginPhoneCreateAccountViewNumSetter(private val activity: ChannelSSLoginActivity) : Function1<Int, Unit> {
    override fun invoke(it: Int) {
        // Stores the passed number as currentViewNum, the same as ChannelSSLoginCreateAccountViewNumSetter.
        activity.currentViewNum = it
    }
}
