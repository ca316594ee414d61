package org.telegram.ui.newlogin

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import org.telegram.tgnet.TLRPC

/**
 * Applies a new sent-code response to the verification view.
 */
internal class SentCodeResponseHandler(private val owner: ChannelSSLoginActivity.PhoneVerificationCodeView) :
    Lambda<Unit>(1), Function1<TLRPC.TL_auth_sentCode, Unit> {
    override fun invoke(p1: TLRPC.TL_auth_sentCode) {
        // The flag, timeout and hash are all set before startCountDownTimer is called.
        owner.isTimeOut = false
        owner.timeout = p1.timeout
        owner.phone_code_hash = p1.phone_code_hash
        owner.startCountDownTimer()
    }
}
