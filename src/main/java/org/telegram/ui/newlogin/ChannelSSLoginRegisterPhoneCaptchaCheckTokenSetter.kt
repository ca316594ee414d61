/*
 * CodePhoneCaptchaHandler passes this to setImgCaptcha; it stores the given captcha token and
 * expiry time on the register view.
 */
package org.telegram.ui.newlogin

class ChannelSSLoginRegisterPhoneCaptchaCheckTokenSetter(private val registerView: ChannelSSLoginActivity.AccountAndNumberRegisterView) : (String, Int) -> Unit  {
    override fun invoke(captchaTokens: String, expireTime: Int) {
        registerView.captchaToken = captchaTokens
        registerView.captchaExpireTime = expireTime
    }

}
