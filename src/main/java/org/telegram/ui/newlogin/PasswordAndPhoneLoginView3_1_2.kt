package org.telegram.ui.newlogin

internal class PasswordAndPhoneLoginView3_1_2(private val activity: ChannelSSLoginActivity) : Function0<Unit> {
    override fun invoke() {
        // Moves the child view with false; the same body as PasswordAndPhoneLoginView4_1_2.
        activity.moveChildView(false)
    }
}
