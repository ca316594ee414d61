package org.telegram.ui.newlogin

import android.text.Editable
import android.text.TextWatcher
import org.telegram.messenger.AndroidUtilities

/**
 * Submits the code automatically once the typed text reaches the expected length.
 */
class CodeInputWatcher(private val owner: ChannelSSLoginActivity.PhoneVerificationCodeView, private val host: ChannelSSLoginActivity) : TextWatcher {
    // 在文本改变之前调用的方法
    override fun beforeTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {}
    // 在文本改变的时候会调用的方法
    override fun onTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {}
    // 在文本改变之后调用的方法
    override fun afterTextChanged(editable: Editable?) {
        owner.tvErrorTip?.text = ""
        // A length of 0 never submits; otherwise only an exact match does, not shorter or longer
        // text.
        if (owner.length != 0 && editable != null && editable.length == owner.length) {
            // The keyboard is hidden before the sign-in request is sent.
            AndroidUtilities.hideKeyboard(owner.editCode)
            // A null phone number or hash is sent as an empty string; tvErrorTip must be set or
            // this throws.
            host.reqAuthSignIn(
                editable.toString(),
                owner.phone_number ?: "",
                owner.phone_code_hash ?: "",
                owner.tvErrorTip!!,
                host,
                owner.inviteCode,
                ResetPhoneCodeParamCallback(owner)
            )
        }
    }
}
