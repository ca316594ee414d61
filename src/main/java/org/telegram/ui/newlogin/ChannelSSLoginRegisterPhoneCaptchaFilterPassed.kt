/*
 * Shared zero-argument callback whose invoke does nothing, so it has no side effects.
 */
package org.telegram.ui.newlogin

object ChannelSSLoginRegisterPhoneCaptchaFilterPassed : () -> Unit {
    override fun invoke() {}
}
