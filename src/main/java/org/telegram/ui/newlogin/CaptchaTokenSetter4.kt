package org.telegram.ui.newlogin

/**
 * Replaces the stored captcha token and expiry with the new pair.
 */
class CaptchaTokenSetter4(private val registerView: ChannelSSLoginActivity.AccountAndNumberRegisterView) : (String, Int) -> Unit  {
    override fun invoke(captchaTokens: String, expireTime: Int) {
        registerView.captchaToken = captchaTokens
        registerView.captchaExpireTime = expireTime
    }

}
