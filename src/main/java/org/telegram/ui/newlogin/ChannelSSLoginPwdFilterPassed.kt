/*
 * Callback for a passed password filter; it clears the password error tip by setting empty text.
 */
package org.telegram.ui.newlogin

internal class ChannelSSLoginPwdFilterPassed(private val view: ChannelSSLoginActivity.PasswordAndPhoneLoginView) : Function0<Unit> {
    override fun invoke() {
        LoginViewUtils.setPwdErrorTip("", view.tvPwdTip)
    }
}
