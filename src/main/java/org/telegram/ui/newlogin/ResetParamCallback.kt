/*
 * A no-argument function that calls resetParam(false) on the verification code view.
 */
package org.telegram.ui.newlogin

import org.telegram.ui.newlogin.NewPageLoginActivity.PhoneVerificationCodeView

class ResetParamCallback(private val view: PhoneVerificationCodeView) : () -> Unit {
    override fun invoke() {
        view.resetParam(false)
    }
}
