/*
 * Sets the register password tip to the text from BuildVars.getLoginPwdTips() through
 * LoginViewUtils.setPwdErrorTip, using the account register binding's tip view.
 */
package org.telegram.ui.newlogin

import org.telegram.messenger.BuildVars
import org.telegram.messenger.databinding.AccountRegisterViewBinding

internal class LoginActivityV3RegisterPwdVerifyFail(
    private val binding: AccountRegisterViewBinding
) : Function0<Unit> {
    override fun invoke() {
        LoginViewUtils.setPwdErrorTip(BuildVars.getLoginPwdTips(), binding.tvRegisterPwdTip)
    }
}
