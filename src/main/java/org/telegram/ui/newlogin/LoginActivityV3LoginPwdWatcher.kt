package org.telegram.ui.newlogin

import android.text.Editable
import android.text.TextWatcher
import org.telegram.messenger.databinding.AccountLoginViewBinding

internal class LoginActivityV3LoginPwdWatcher(
    private val binding: AccountLoginViewBinding,
    private val activity: LoginActivityV3
) : TextWatcher {

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * This field supplies the password to enabledLogin; the username and the code are read
     * fresh from their fields.
     */
    override fun afterTextChanged(s: Editable?) {
        activity.enabledLogin(
            binding.etLoginUsername.text.toString(),
            s.toString(),
            binding.etLoginCode.text.toString()
        )
    }
}
