/*
 * Callback that writes a received captcha token and expiry onto the register view, replacing
 * whatever pair was stored before.
 */
package org.telegram.ui.newlogin

class NewPageLoginPhoneRegisterTokenSetter constructor(private val registerView: NewPageLoginActivity.AccountAndNumberRegisterView) : Function2<String, Int, Unit> {
    override fun invoke(captchaTokens: String, expireTime: Int) {
        registerView.captchaToken = captchaTokens
        registerView.captchaExpireTime = expireTime
    }
}
