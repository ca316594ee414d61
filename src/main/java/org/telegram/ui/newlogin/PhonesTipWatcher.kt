/*
 * A text watcher that, after each edit, clears the phone tip text and asks the login view to
 * re-check whether phone login is enabled.
 */
package org.telegram.ui.newlogin

import android.text.Editable
import android.text.TextWatcher
import org.telegram.ui.newlogin.NewPageLoginActivity.PasswordAndPhoneLoginView

class PhonesTipWatcher(private val view: PasswordAndPhoneLoginView) : TextWatcher {

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        view.tvPhonesTip?.text = ""
        view.enabledPhoneLogin()
    }
}
