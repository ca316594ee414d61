package org.telegram.ui.newlogin

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.widget.EditText

/**
 * The login account field takes a user name or a phone number: a leading "+" switches it to phone
 * input with the phone filters, any other text keeps plain text input with the default filters.
 */
internal class LoginActivityV3LoginUsernameWatcher(
    private val inputView: EditText,
    private val activity: LoginActivityV3
) : TextWatcher {

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

    /**
     * The input type and filters are only set again when the mode flips, so typing inside one mode
     * leaves them as they are.
     */
    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        val phoneMode = text?.startsWith("+") == true
        if (phoneMode == (inputView.inputType == InputType.TYPE_CLASS_PHONE)) {
            return
        }
        if (phoneMode) {
            inputView.inputType = InputType.TYPE_CLASS_PHONE
            activity.setPhoneEditFilters(inputView, 16, LoginActivityV3LoginUsernameVerifySuccess, LoginActivityV3LoginUsernameVerifyFail)
        } else {
            inputView.inputType = InputType.TYPE_CLASS_TEXT
            activity.setEditFilters(inputView, 16, false, LoginActivityV3LoginUsernameVerifySuccess, LoginActivityV3LoginUsernameVerifyFail)
        }
    }

    override fun afterTextChanged(s: Editable?) {}
}
