/*
 * Callback with no arguments that passes an empty string to LoginViewUtils.setPwdErrorTip for the
 * owner's password tip view.
 */
package org.telegram.ui.newlogin

import kotlin.jvm.internal.Lambda

internal class NewPageLoginPwdTipClearer(
    private val owner: NewPageLoginActivity.PasswordAndPhoneLoginView,
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        LoginViewUtils.setPwdErrorTip("", owner.tvPwdTip)
    }
}
