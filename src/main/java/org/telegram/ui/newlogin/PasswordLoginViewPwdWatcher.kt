package org.telegram.ui.newlogin

import android.text.Editable
import android.text.TextWatcher

/**
 * Any edit of the password clears its tip and re-evaluates the login button.
 */
class PasswordLoginViewPwdWatcher(private val view: NewLoginActivity.PasswordLoginView) : TextWatcher {
    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        view.tvPwdTip?.text = ""
        view.enabledLogin(view.editUserName?.text.toString(), s.toString())
    }
}
