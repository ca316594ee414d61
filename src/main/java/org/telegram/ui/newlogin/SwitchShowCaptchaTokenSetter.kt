/*
 * Callback that writes a captcha token and its expiry value onto the login view, replacing both
 * values each call.
 */
package org.telegram.ui.newlogin

import kotlin.jvm.internal.Lambda

internal class SwitchShowCaptchaTokenSetter(private val owner: ChannelSSLoginActivity.PasswordAndPhoneLoginView) :
    Lambda<Unit>(2), Function2<String, Int, Unit> {
    override fun invoke(p1: String, p2: Int) {
        owner.captchaToken = p1
        owner.captchaExpireTime = p2
    }
}
