package org.telegram.ui.newlogin

/**
 * Wraps a captcha callback lambda in a named class; each call is passed straight through with the
 * same arguments.
 */
class CaptchaResultWrapper(
        private val result: (captchaTokens: String, captchaToken: Int) -> Unit)
    : (String, Int) -> Unit {
    override fun invoke(captchaTokens: String, captchaToken: Int) {
        result.invoke(captchaTokens, captchaToken)
    }
}
