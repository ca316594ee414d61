/*
 * After each edit of the account field, clears the username tip and asks the login view to
 * re-check login with the new text, the password text and the code text.
 */
package org.telegram.ui.newlogin

import android.text.Editable
import android.text.TextWatcher
import org.telegram.ui.newlogin.NewPageLoginActivity.PasswordAndPhoneLoginView

class UserNameLoginWatcher(
    private val activity: NewPageLoginActivity,
    private val view: PasswordAndPhoneLoginView
) : TextWatcher {

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (activity.hasUsernameLogin) {
            view.tvUserNameTip?.text = ""
        } else {
            view.tvUserNameTip?.text = ""
        }
        // Null fields reach enabledLogin as the string "null".
        view.enabledLogin(
            s.toString(),
            view.editUserAndPhonePwd?.text.toString(),
            view.editCode?.text.toString()
        )
    }
}
