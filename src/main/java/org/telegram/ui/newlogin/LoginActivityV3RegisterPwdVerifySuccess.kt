/*
 * Resets the register password tip by handing an empty string to LoginViewUtils.setPwdErrorTip,
 * which undoes the failure callback's message.
 */
package org.telegram.ui.newlogin

import org.telegram.messenger.databinding.AccountRegisterViewBinding

internal class LoginActivityV3RegisterPwdVerifySuccess(
    private val binding: AccountRegisterViewBinding
) : Function0<Unit> {
    override fun invoke() {
        LoginViewUtils.setPwdErrorTip("", binding.tvRegisterPwdTip)
    }
}
