/*
 * Resets the login password tip by handing an empty string to LoginViewUtils.setPwdErrorTip, which
 * undoes the failure callback's message.
 */
package org.telegram.ui.newlogin

import org.telegram.messenger.databinding.AccountLoginViewBinding

internal class LoginActivityV3LoginPwdVerifySuccess(
    private val binding: AccountLoginViewBinding
) : Function0<Unit> {
    override fun invoke() {
        LoginViewUtils.setPwdErrorTip("", binding.tvLoginPwdTip)
    }
}
