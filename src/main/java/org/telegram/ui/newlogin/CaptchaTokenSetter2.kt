/*
 * Writes the given captcha token and expiry time onto the register view, overwriting any previous
 * pair.
 */
package org.telegram.ui.newlogin

class CaptchaTokenSetter2(private val registerView: ChannelSSLoginActivity.AccountAndNumberRegisterView) : (String, Int) -> Unit  {
    override fun invoke(captchaTokens: String, expireTime: Int) {
        registerView.captchaToken = captchaTokens
        registerView.captchaExpireTime = expireTime
    }

}
