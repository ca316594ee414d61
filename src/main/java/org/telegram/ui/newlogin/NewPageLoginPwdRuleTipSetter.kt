/*
 * Callback with no arguments that puts the login password rules from BuildVars into the password
 * tip view through LoginViewUtils.setPwdErrorTip.
 */
package org.telegram.ui.newlogin

import kotlin.jvm.internal.Lambda
import org.telegram.messenger.BuildVars

internal class NewPageLoginPwdRuleTipSetter(
    private val owner: NewPageLoginActivity.PasswordAndPhoneLoginView,
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        LoginViewUtils.setPwdErrorTip(BuildVars.getLoginPwdTips(), owner.tvPwdTip)
    }
}
