package org.telegram.ui.newlogin

import android.text.Editable
import android.text.TextWatcher
import org.telegram.ui.newlogin.NewPageLoginActivity.PasswordAndPhoneLoginView

class CodePhoneTipWatcher(private val view: PasswordAndPhoneLoginView) : TextWatcher {

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Any edit clears the stale code tip, then rechecks whether phone login may be enabled.
     */
    override fun afterTextChanged(s: Editable?) {
        view.tvCodePhoneTip?.text = ""
        view.enabledPhoneLogin()
    }
}
