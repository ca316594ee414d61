package org.telegram.ui.newlogin

import android.os.Bundle
import android.widget.EditText

internal class LoginActivityV3CodeSentOpener(
    private val editInviteCode: EditText?,
    private val activity: LoginActivityV3
) : Function1<Bundle, Unit> {
    /**
     * The sent code's bundle (hash, number, timeout, length) goes on to the code page, with the
     * invite code typed on the phone form; an empty invite code is left out.
     */
    override fun invoke(bundle: Bundle) {
        val inviteCode = editInviteCode?.text?.toString()
        if (!inviteCode.isNullOrEmpty()) {
            bundle.putString("inviteCode", inviteCode)
        }
        activity.presentFragment(SmsVerificationActivity(bundle))
    }
}
