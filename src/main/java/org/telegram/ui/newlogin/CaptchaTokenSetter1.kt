/*
 * Stores a captcha token and its expiry time on the register view, replacing earlier values.
 */
package org.telegram.ui.newlogin

class CaptchaTokenSetter1(private val registerView: ChannelSSLoginActivity.AccountAndNumberRegisterView) : (String, Int) -> Unit  {
    override fun invoke(captchaTokens: String, expireTime: Int) {
        registerView.captchaToken = captchaTokens
        registerView.captchaExpireTime = expireTime
    }

}
