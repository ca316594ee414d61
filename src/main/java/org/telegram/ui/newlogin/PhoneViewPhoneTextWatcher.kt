/*
 * Hooks the phone number field to the phone page, so the send button's state follows every
 * finished edit.
 */
package org.telegram.ui.newlogin

import android.text.Editable
import android.text.TextWatcher

/**
 * Any edit of the number re-evaluates the send button.
 */
class PhoneViewPhoneTextWatcher(private val view: NewLoginActivity.PhoneView) : TextWatcher {
    /**
     * Empty: only afterTextChanged reacts, once the edit is complete.
     */
    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        view.isCodeEnabled()
    }
}
