/*
 * Writes the given captcha token and expiry onto the register view, overwriting the pair stored by
 * any earlier call.
 */
package org.telegram.ui.newlogin

private class NewPageLoginSecondRegisterTabTokenSetter constructor(private val registerView: NewPageLoginActivity.AccountAndNumberRegisterView) : Function2<String, Int, Unit> {
    override fun invoke(captchaTokens: String, expireTime: Int) {
        registerView.captchaToken = captchaTokens
        registerView.captchaExpireTime = expireTime
    }
}
