/*
 * Counts down a phone verification wait in one-second ticks, writing the remaining seconds into
 * the owner's code tip. When the count ends, it recolors the tip, shows a reacquire prompt and
 * sets the owner's isTimeOut flag.
 */
package org.telegram.ui.newlogin

import android.graphics.Color
import android.os.CountDownTimer
import org.telegram.messenger.LocaleController
import org.telegram.messenger.R

class PhoneVerificationCountDownTimer(private val  owner: ChannelSSLoginActivity.PhoneVerificationCodeView, millisInFuture: Long ) : CountDownTimer(millisInFuture, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        // Adds 1 so the shown count never reaches 0 before onFinish: 4,500 ms left gives 4500 /
        // 1000 = 4, plus 1 = 5.
        owner.tvCodeTip?.text =
            LocaleController.formatString("Reaccessibles", R.string.Reaccessibles, millisUntilFinished / 1000 + 1)
    }
    override fun onFinish() {
        owner.tvCodeTip?.setTextColor(Color.parseColor("#51A4FF"))
        owner.tvCodeTip?.text = LocaleController.getString("Reacquire", R.string.Reacquire)
        // The tip updates are skipped when tvCodeTip is null, but this flag is set either way.
        owner.isTimeOut = true
    }
}
