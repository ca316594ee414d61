package org.telegram.ui.newlogin

import android.text.Editable
import android.text.TextWatcher
import org.telegram.messenger.databinding.SmsLoginAndRegisterViewBinding

internal class LoginActivityV3InLoginPhoneWatcher(
    private val binding: SmsLoginAndRegisterViewBinding,
    private val activity: LoginActivityV3
) : TextWatcher {

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Any edit clears the stale phone tip, then rechecks whether the send-code button of the
     * login page may be enabled.
     */
    override fun afterTextChanged(s: Editable?) {
        binding.tvPhoneErrorTip.text = ""
        activity.enabledPhoneLoginAndRegister(true)
    }
}
