/*
 * Text watcher that rechecks whether login can be enabled after every edit, using the user/phone
 * and password fields plus the edited text.
 */
package org.telegram.ui.newlogin

import android.text.Editable
import android.text.TextWatcher

class UserAndPhonePwdWatcher(private val owner: ChannelSSLoginActivity.PasswordAndPhoneLoginView) : TextWatcher {
    // 在文本改变之前调用的方法
    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
    // 在文本改变的时候会调用的方法
    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
    // 在文本改变之后调用的方法
    override fun afterTextChanged(editable: Editable?) {
        // The edited text fills the third argument. A null field still yields the string "null",
        // because Kotlin's toString() on a null receiver returns it.
        owner.enabledLogin(
            owner.editUserAndPhone?.text.toString(), owner.editUserAndPhonePwd?.text.toString(), editable.toString()
        )
    }
}
