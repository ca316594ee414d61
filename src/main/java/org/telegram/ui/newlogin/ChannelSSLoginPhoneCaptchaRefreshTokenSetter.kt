/*
 * Phone-form token setter: stores the refreshed captcha token and expiry on the view, replacing
 * prior values, in the same fields the password-form setter uses.
 */
package org.telegram.ui.newlogin

internal class ChannelSSLoginPhoneCaptchaRefreshTokenSetter(private val view: ChannelSSLoginActivity.PasswordAndPhoneLoginView): Function2<String, Int, Unit> {
    override fun invoke(captchaTokens: String, captchaExpireTimes: Int) {
        view.captchaToken = captchaTokens
        view.captchaExpireTime = captchaExpireTimes
    }
}
