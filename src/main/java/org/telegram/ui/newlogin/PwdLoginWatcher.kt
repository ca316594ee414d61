/*
 * After each edit, asks the login view to re-check login, passing the account text, the password
 * text and the edited text as the third argument.
 */
package org.telegram.ui.newlogin

import android.text.Editable
import android.text.TextWatcher
import org.telegram.ui.newlogin.NewPageLoginActivity.PasswordAndPhoneLoginView

class PwdLoginWatcher(private val view: PasswordAndPhoneLoginView) : TextWatcher {

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // A missing field is passed as the string "null", not as an empty string.
        view.enabledLogin(
            view.editUserAndPhone?.text.toString(),
            view.editUserAndPhonePwd?.text.toString(),
            s.toString()
        )
    }
}
