package org.telegram.ui.newlogin

import android.text.Editable
import android.text.TextWatcher
import org.telegram.messenger.databinding.AccountRegisterViewBinding

internal class LoginActivityV3RegisterUsernameWatcher(
    private val binding: AccountRegisterViewBinding,
    private val activity: LoginActivityV3
) : TextWatcher {

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * This field supplies the username to enableRegister; the password and the code are read
     * fresh from their fields.
     */
    override fun afterTextChanged(s: Editable?) {
        activity.enableRegister(
            s.toString(),
            binding.etRegisterPwd.text.toString(),
            binding.etCode.text.toString()
        )
    }
}
