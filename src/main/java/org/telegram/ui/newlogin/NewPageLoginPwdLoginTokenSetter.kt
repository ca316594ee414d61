/*
 * Callback with two arguments that stores the captcha token and expiry on the owner view after a
 * captcha image is shown for password login.
 */
package org.telegram.ui.newlogin

import kotlin.jvm.internal.Lambda

internal class NewPageLoginPwdLoginTokenSetter(
    private val owner: NewPageLoginActivity.PasswordAndPhoneLoginView,
) : Lambda<Unit>(2), Function2<String, Int, Unit> {
    override fun invoke(captchaTokens: String, expired: Int) {
        owner.captchaToken = captchaTokens
        owner.captchaExpireTime = expired
    }
}
