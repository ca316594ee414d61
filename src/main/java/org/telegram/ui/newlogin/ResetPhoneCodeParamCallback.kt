/*
 * No-argument callback that calls resetParam(false) on the phone verification code view.
 */
package org.telegram.ui.newlogin

import kotlin.jvm.internal.Lambda

internal class ResetPhoneCodeParamCallback(private val owner: ChannelSSLoginActivity.PhoneVerificationCodeView) :
    Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        owner.resetParam(false)
    }
}
