/*
 * Callback with two arguments that overwrites the owner view's captcha token and expiry with the
 * values it is given.
 */
package org.telegram.ui.newlogin

import kotlin.jvm.internal.Lambda

internal class NewPageLoginPwdRefreshTokenSetter(
    private val owner: NewPageLoginActivity.PasswordAndPhoneLoginView,
) : Lambda<Unit>(2), Function2<String, Int, Unit> {
    override fun invoke(captchaTokens: String, expired: Int) {
        owner.captchaToken = captchaTokens
        owner.captchaExpireTime = expired
    }
}
