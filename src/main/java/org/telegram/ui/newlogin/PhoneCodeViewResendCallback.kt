package org.telegram.ui.newlogin

import org.telegram.tgnet.TLRPC

/**
 * A code was sent again: the page keeps the new hash and counts down anew.
 */
class PhoneCodeViewResendCallback(private val view: NewLoginActivity.PhoneCodeView) : (TLRPC.TL_auth_sentCode) -> Unit {
    override fun invoke(sentCode: TLRPC.TL_auth_sentCode) {
        view.isTimeOut = false
        view.timeout = sentCode.timeout
        view.phone_code_hash = sentCode.phone_code_hash
        view.startCountDownTimer()
    }
}
