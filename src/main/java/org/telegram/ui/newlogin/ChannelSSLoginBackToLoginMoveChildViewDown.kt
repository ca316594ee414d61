/*
 * Callback that calls moveChildView with false on the login activity.
 */
package org.telegram.ui.newlogin

class ChannelSSLoginBackToLoginMoveChildViewDown(private val activity: ChannelSSLoginActivity) : () -> Unit {
    override fun invoke() {
        activity.moveChildView(false)
    }

}
