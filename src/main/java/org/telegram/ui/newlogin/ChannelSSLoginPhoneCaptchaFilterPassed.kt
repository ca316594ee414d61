/*
 * Zero-argument callback for a passed phone captcha filter; invoking it does nothing.
 */
package org.telegram.ui.newlogin

internal object ChannelSSLoginPhoneCaptchaFilterPassed: Function0<Unit> {
    override fun invoke() {

    }
}
