package org.telegram.ui.newlogin

import android.text.Editable
import android.text.TextWatcher

import org.telegram.messenger.AndroidUtilities
import org.telegram.ui.newlogin.NewPageLoginActivity.PhoneVerificationCodeView

class CodeInputWatcher(
    private val view: PhoneVerificationCodeView,
    private val activity: NewPageLoginActivity
) : TextWatcher {

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Clears the error tip on every edit, even ones that do not submit.
     */
    override fun afterTextChanged(s: Editable?) {
        view.tvErrorTip?.text = ""
        // Submits only when the code has exactly the expected length. A length of 0 never submits.
        // A missing phone or hash is sent as an empty string.
        if (view.length == 0 || s == null || s.length != view.length) {
            return
        }
        AndroidUtilities.hideKeyboard(view.editCode)
        activity.reqAuthSignIn(
            s.toString(),
            view.phone_number ?: "",
            view.phone_code_hash ?: "",
            view.tvErrorTip!!,
            activity,
            view.inviteCode,
            ResetParamCallback(view)
        )
    }
}
