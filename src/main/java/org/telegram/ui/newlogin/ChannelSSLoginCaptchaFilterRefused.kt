/*
 * Zero-argument callback for a refused captcha filter; invoking it has no effect.
 */
package org.telegram.ui.newlogin

internal object ChannelSSLoginCaptchaFilterRefused: Function0<Unit> {

    override fun invoke() {

    }
}
