/*
 * Zero-argument callback for a passed captcha filter; invoking it does nothing.
 */
package org.telegram.ui.newlogin

internal object ChannelSSLoginCaptchaFilterPassed: Function0<Unit> {

    override fun invoke() {

    }
}
