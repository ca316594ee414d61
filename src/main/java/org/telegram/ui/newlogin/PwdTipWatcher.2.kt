package org.telegram.ui.newlogin

import android.text.Editable
import android.text.TextWatcher
import org.telegram.ui.newlogin.NewPageLoginActivity.PasswordAndPhoneLoginView

class PwdTipWatcher(private val view: PasswordAndPhoneLoginView) : TextWatcher {

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Any password edit clears the password tip, then recomputes login enablement with this text
     * as the password argument.
     */
    override fun afterTextChanged(s: Editable?) {
        view.tvPwdTip?.text = ""
        view.enabledLogin(
            view.editUserAndPhone?.text.toString(),
            s.toString(),
            view.editCode?.text.toString()
        )
    }
}
