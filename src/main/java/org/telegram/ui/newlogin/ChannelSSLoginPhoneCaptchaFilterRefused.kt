/*
 * Zero-argument callback for a refused phone captcha filter; invoking it does nothing.
 */
package org.telegram.ui.newlogin

internal object ChannelSSLoginPhoneCaptchaFilterRefused: Function0<Unit> {
    override fun invoke() {

    }
}
