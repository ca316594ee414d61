/*
 * Zero-argument callback that calls the activity's moveChildView, passing false.
 */
package org.telegram.ui.newlogin

internal class ChannelSSLoginPhoneCreateAccountMoveChildViewDown(private val activity: ChannelSSLoginActivity) : Function0<Unit> {
    override fun invoke() {
        activity.moveChildView(false)
    }
}
