/*
 * Callback for a refused password filter; it puts the localized PleaseEnterPwdTip4 message into
 * the password error tip through LoginViewUtils.setPwdErrorTip.
 */
package org.telegram.ui.newlogin

import org.telegram.messenger.LocaleController
import org.telegram.messenger.R

internal class ChannelSSLoginPwdFilterRefused(private val view: ChannelSSLoginActivity.PasswordAndPhoneLoginView): Function0<Unit> {
    override fun invoke() {
        LoginViewUtils.setPwdErrorTip(
            LocaleController.getString(
                "PleaseEnterPwdTip4",
                R.string.PleaseEnterPwdTip4
            ), view.tvPwdTip)
    }
}
