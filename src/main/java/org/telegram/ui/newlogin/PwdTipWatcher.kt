package org.telegram.ui.newlogin

import android.text.Editable
import android.text.TextWatcher

/**
 * After every edit, clears the password tip and passes the field values to enabledLogin.
 */
class PwdTipWatcher(private val owner: ChannelSSLoginActivity.PasswordAndPhoneLoginView) : TextWatcher {

    // 在文本改变之前调用的方法
    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

    // 在文本改变的时候会调用的方法
    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

    // 在文本改变之后调用的方法
    override fun afterTextChanged(editable: Editable?) {
        owner.tvPwdTip?.text = ""
        // The edited text goes in the second slot, between the user field and the code field.
        owner.enabledLogin(
            owner.editUserAndPhone?.text.toString(),editable.toString(),  owner.editCode?.text.toString()
        )
    }
}
