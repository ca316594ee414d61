/*
 * Every edit clears the error tip first; only an entry whose length equals view.length hides the
 * keyboard and calls reqAuthSignIn.
 */
package org.telegram.ui.newlogin

import android.text.Editable
import android.text.TextWatcher
import org.telegram.messenger.AndroidUtilities

/**
 * Signs in as soon as the typed code has the sent code's length.
 */
class PhoneCodeViewCodeWatcher(
    private val view: NewLoginActivity.PhoneCodeView,
    private val activity: NewLoginActivity
) : TextWatcher {
    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        view.tvErrorTip?.text = ""
        // With view.length 5, typing the fifth character signs in; a length of 0 never does.
        if (view.length == 0 || s == null || s.length != view.length) {
            return
        }
        AndroidUtilities.hideKeyboard(view.editCode)
        // A missing phone number or hash is passed as an empty string; tvErrorTip must be non-null
        // here.
        activity.reqAuthSignIn(s.toString(), view.phone_number ?: "", view.phone_code_hash ?: "", view.tvErrorTip!!, activity, null) {}
    }
}
