package org.telegram.ui.newlogin

import android.text.Editable
import android.text.TextWatcher

/**
 * After every edit, clears the code tip text and calls enabledPhoneLogin again.
 */
class CodePhoneTipWatcher(private val owner: ChannelSSLoginActivity.PasswordAndPhoneLoginView) : TextWatcher {

    // 在文本改变之前调用的方法
    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

    // 在文本改变的时候会调用的方法
    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

    // 在文本改变之后调用的方法
    override fun afterTextChanged(editable: Editable?) {
        owner.tvCodePhoneTip?.text = ""
        owner.enabledPhoneLogin()
    }
}
