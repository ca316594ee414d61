/*
 * Counts down the code-resend wait in one-second ticks and writes the seconds left into the view's
 * tip; at the end it recolours the tip, shows the reacquire text and sets isTimeOut.
 */
package org.telegram.ui.newlogin

import android.graphics.Color
import android.os.CountDownTimer

import org.telegram.messenger.LocaleController
import org.telegram.messenger.R
import org.telegram.ui.newlogin.NewPageLoginActivity.PhoneVerificationCodeView

class CodeCountDownTimer(private val view: PhoneVerificationCodeView, millisInFuture: Long) :
    CountDownTimer(millisInFuture, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        // Integer division plus one rounds up, so 4500 ms left shows 5.
        view.tvCodeTip?.text = LocaleController.formatString(
            "Reaccessibles",
            R.string.Reaccessibles,
            millisUntilFinished / 1000 + 1
        )
    }

    override fun onFinish() {
        view.tvCodeTip?.setTextColor(Color.parseColor("#51A4FF"))
        view.tvCodeTip?.text = LocaleController.getString("Reacquire", R.string.Reacquire)
        view.isTimeOut = true
    }

}
