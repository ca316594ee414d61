/*
 * Passes the edited repeated password, with the current user name and password read from their
 * fields, to enabledLogin after each change, so the next button follows every field.
 */
package org.telegram.ui.newlogin

import android.text.Editable
import android.text.TextWatcher

/**
 * Any edit of the repeated password re-evaluates the next button.
 */
class UsernameRegisterViewRepeatPwdWatcher(private val view: NewLoginActivity.UsernameRegisterView) : TextWatcher {
    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        view.enabledLogin(view.editUserName?.text.toString(), view.editUserPwd?.text.toString(), s.toString())
    }
}
