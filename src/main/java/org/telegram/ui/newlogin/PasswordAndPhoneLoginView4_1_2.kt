package org.telegram.ui.newlogin

internal class PasswordAndPhoneLoginView4_1_2(private val activity: ChannelSSLoginActivity) : Function0<Unit> {
    override fun invoke() {
        // Always passes false to moveChildView; it ignores any state of its own.
        activity.moveChildView(false)
    }
}
