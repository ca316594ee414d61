/*
 * Writes its string argument to captchaToken and its int argument to captchaExpireTime on the
 * login view.
 */
package org.telegram.ui.newlogin

import org.telegram.ui.newlogin.NewPageLoginActivity.PasswordAndPhoneLoginView

// 验证码 token 回调
class NewPageLoginSecondOnShowTokenSetter(private val view: PasswordAndPhoneLoginView) :
    Function2<String, Int, Unit> {
    override fun invoke(captchaTokens: String, i: Int) {
        view.captchaToken = captchaTokens
        view.captchaExpireTime = i
    }
}
