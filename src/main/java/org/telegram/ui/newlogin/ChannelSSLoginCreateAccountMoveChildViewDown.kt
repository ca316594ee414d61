package org.telegram.ui.newlogin

internal class ChannelSSLoginCreateAccountMoveChildViewDown(private val activity: ChannelSSLoginActivity) : Function0<Unit> {
    override fun invoke() {
        // Moves the child view with false; the same body as ChannelSSLoginPhoneCreateAccountMoveChildViewDown.
        activity.moveChildView(false)
    }
}
