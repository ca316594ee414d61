/*
 * Sets the login password tip to the text from BuildVars.getLoginPwdTips() through
 * LoginViewUtils.setPwdErrorTip, with the tip view taken from the account login binding.
 */
package org.telegram.ui.newlogin

import org.telegram.messenger.BuildVars
import org.telegram.messenger.databinding.AccountLoginViewBinding

internal class LoginActivityV3LoginPwdVerifyFail(
    private val binding: AccountLoginViewBinding
) : Function0<Unit> {
    override fun invoke() {
        LoginViewUtils.setPwdErrorTip(BuildVars.getLoginPwdTips(), binding.tvLoginPwdTip)
    }
}
