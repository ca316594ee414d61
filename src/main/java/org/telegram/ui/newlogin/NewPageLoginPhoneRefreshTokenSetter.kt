/*
 * Callback with two arguments that stores a captcha token and its expiry on the owner view, which
 * the captcha handlers later compare with the server time.
 */
package org.telegram.ui.newlogin

import kotlin.jvm.internal.Lambda

internal class NewPageLoginPhoneRefreshTokenSetter(
    private val owner: NewPageLoginActivity.PasswordAndPhoneLoginView,
) : Lambda<Unit>(2), Function2<String, Int, Unit> {
    override fun invoke(captchaTokens: String, expired: Int) {
        owner.captchaToken = captchaTokens
        owner.captchaExpireTime = expired
    }
}
