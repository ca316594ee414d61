package org.telegram.ui.newlogin

import android.text.Editable
import android.text.TextWatcher
import org.telegram.messenger.databinding.AccountRegisterViewBinding

internal class LoginActivityV3RegisterPwdWatcher(
    private val binding: AccountRegisterViewBinding,
    private val activity: LoginActivityV3
) : TextWatcher {

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * This field supplies the password to enableRegister; the username and the code are read
     * fresh from their fields.
     */
    override fun afterTextChanged(s: Editable?) {
        activity.enableRegister(
            binding.etRegisterUsername.text.toString(),
            s.toString(),
            binding.etCode.text.toString()
        )
    }
}
