package org.telegram.ui.newlogin

internal class PasswordAndPhoneLoginView4_1_1(private val activity: ChannelSSLoginActivity) : Function1<Int, Unit> {
    override fun invoke(it: Int) {
        // Stores the passed number as currentViewNum, the same as PasswordAndPhoneLoginView3_1_1.
        activity.currentViewNum = it.toInt()
    }
}
