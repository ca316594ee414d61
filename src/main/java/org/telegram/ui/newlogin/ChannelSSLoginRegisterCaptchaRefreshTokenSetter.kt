/*
 * Stores the given captcha token and expiry time on the register view, overwriting whatever token
 * and expiry were held before.
 */
package org.telegram.ui.newlogin

class ChannelSSLoginRegisterCaptchaRefreshTokenSetter(private val registerView: ChannelSSLoginActivity.AccountAndNumberRegisterView) : (String, Int) -> Unit  {
    override fun invoke(captchaTokens: String, expireTime: Int) {
        registerView.captchaToken = captchaTokens
        registerView.captchaExpireTime = expireTime
    }

}
