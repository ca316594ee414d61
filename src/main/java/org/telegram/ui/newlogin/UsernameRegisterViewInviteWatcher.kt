/*
 * Clears the invite-code tip whenever the invite code field changes, so a refusal shown for an old
 * code goes away as soon as the user edits it.
 */
package org.telegram.ui.newlogin

import android.text.Editable
import android.text.TextWatcher

/**
 * Any edit of the invite code clears its tip.
 */
class UsernameRegisterViewInviteWatcher(private val view: NewLoginActivity.UsernameRegisterView) : TextWatcher {
    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        view.tvInviteCodeTip?.text = ""
    }
}
