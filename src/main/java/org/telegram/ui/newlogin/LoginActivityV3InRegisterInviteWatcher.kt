/*
 * Clears the SMS register form's invite code tip after each edit of the field it watches; it holds
 * no activity, so it never rechecks whether sending a code is allowed.
 */
package org.telegram.ui.newlogin

import android.text.Editable
import android.text.TextWatcher
import org.telegram.messenger.databinding.SmsLoginAndRegisterViewBinding

internal class LoginActivityV3InRegisterInviteWatcher(private val binding: SmsLoginAndRegisterViewBinding) : TextWatcher {

    /**
     * Both earlier hooks stay empty, so a tip clears only once an edit has finished.
     */
    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Any edit clears the stale invite code tip.
     */
    override fun afterTextChanged(s: Editable?) {
        binding.tvRegisterInviteTip.text = ""
    }
}
