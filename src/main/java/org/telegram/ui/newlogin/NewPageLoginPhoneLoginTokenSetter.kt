/*
 * Saves a reloaded phone-login captcha's token and expiry on the view, where later flood checks
 * compare that expiry with server time.
 */
package org.telegram.ui.newlogin

import kotlin.jvm.internal.Lambda

internal class NewPageLoginPhoneLoginTokenSetter(
    private val owner: NewPageLoginActivity.PasswordAndPhoneLoginView,
) : Lambda<Unit>(2), Function2<String, Int, Unit> {
    override fun invoke(captchaTokens: String, expired: Int) {
        owner.captchaToken = captchaTokens
        owner.captchaExpireTime = expired
    }
}
