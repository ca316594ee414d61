/*
 * Stores the new captcha token and its expiry time on the activity, replacing the earlier values.
 */
package org.telegram.ui.newlogin

internal class LoginActivityV3InLoginRetryRefresh(
    private val activity: LoginActivityV3
) : Function2<String, Int, Unit> {
    override fun invoke(captchaToken: String, captchaExpireTime: Int) {
        activity.captchaToken = captchaToken
        activity.captchaExpireTime = captchaExpireTime
    }

}
