/*
 * Two-argument callback that stores a refreshed captcha token and its expiry time on the login
 * view, overwriting both previous values.
 */
package org.telegram.ui.newlogin

internal class ChannelSSLoginCaptchaRefreshTokenSetter(private val view: ChannelSSLoginActivity.PasswordAndPhoneLoginView): Function2<String, Int, Unit> {
    override fun invoke(captchaTokens: String, captchaExpireTimes: Int) {
        view.captchaToken = captchaTokens
        view.captchaExpireTime = captchaExpireTimes
    }
}
