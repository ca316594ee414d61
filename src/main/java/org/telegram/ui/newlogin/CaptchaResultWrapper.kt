/*
 * Adapts a two-argument lambda into a function-typed class whose invoke forwards the token and
 * expiry unchanged.
 */
package org.telegram.ui.newlogin

class CaptchaResultWrapper(
        private val result: (captchaToken: String, expireTime: Int) -> Unit)
    : (String, Int) -> Unit {
    override fun invoke(captchaToken: String, expireTime: Int) {
        result.invoke(captchaToken, expireTime)
    }
}
