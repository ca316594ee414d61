/*
 * Stores the captcha token and expiry it is given on the register view, overwriting the earlier
 * values on each call.
 */
package org.telegram.ui.newlogin

internal class NewPageLoginRegisterTabTokenSetter constructor(private val registerView: NewPageLoginActivity.AccountAndNumberRegisterView) : Function2<String, Int, Unit> {
    override fun invoke(captchaTokens: String, expireTime: Int) {
        registerView.captchaToken = captchaTokens
        registerView.captchaExpireTime = expireTime
    }
}
