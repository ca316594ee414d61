package org.telegram.ui.newlogin

import org.telegram.tgnet.TLRPC
import org.telegram.ui.newlogin.NewPageLoginActivity.PhoneVerificationCodeView

class SentCodeResponseHandler(private val view: PhoneVerificationCodeView) :
    (TLRPC.TL_auth_sentCode) -> Unit {
    /**
     * Clears the timeout flag and stores the new hash before starting the countdown.
     */
    override fun invoke(response: TLRPC.TL_auth_sentCode) {
        view.isTimeOut = false
        view.timeout = response.timeout
        view.phone_code_hash = response.phone_code_hash
        view.startCountDownTimer()
    }

}
