package org.telegram.ui.newlogin

import android.text.Editable
import android.text.TextWatcher

/**
 * Any edit of the user name clears its tip and re-evaluates the login button.
 */
class PasswordLoginViewNameWatcher(private val view: NewLoginActivity.PasswordLoginView) : TextWatcher {
    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        view.tvUserNameTip?.text = ""
        view.enabledLogin(s.toString(), view.editUserPwd?.text.toString())
    }
}
