/*
 * Text watcher for the user name or phone input. After each edit it hides the name tip and
 * rechecks whether login can be enabled. It then sets the country code box, either from the
 * current country or to an account label.
 */
package org.telegram.ui.newlogin

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import org.telegram.messenger.LocaleController
import org.telegram.messenger.R

class UserNameTipWatcher(private val owner: ChannelSSLoginActivity.PasswordAndPhoneLoginView) : TextWatcher {

    // 在文本改变之前调用的方法
    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

    // 在文本改变的时候会调用的方法
    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

    // 在文本改变之后调用的方法
    override fun afterTextChanged(editable: Editable?) {
        // INVISIBLE rather than GONE, so the tip keeps its space in the layout.
        owner.tvUserNameTip?.visibility = View.INVISIBLE
        // Here the edited text is the first argument; the password and code values are read from
        // their fields.
        owner.enabledLogin(
            editable.toString(), owner.editUserAndPhonePwd?.text.toString(), owner.editCode?.text.toString()
        )
        // When LoginViewUtils.isNumber accepts the text, the current country is selected again;
        // otherwise the country code box shows the localized Account label.
        if (LoginViewUtils.isNumber(editable.toString())) {
            owner.selectCountrySs(owner.currentCountrySs)
        } else {
            owner.editCountryCodeSs?.setText(LocaleController.getString("Account", R.string.Account))
        }
    }
}
