package org.telegram.ui.newlogin

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern
import org.telegram.messenger.LocaleController
import org.telegram.messenger.R

class UserNameInputFilter(private val registerView: ChannelSSLoginActivity.AccountAndNumberRegisterView) : InputFilter {
    private var regex = "^[A-Za-z0-9]*$"
    private var regexs = "^[A-Za-z]*$" //开头必须是字母

    /**
     * Rejects the whole inserted chunk instead of stripping bad characters; for example, pasting
     * "ab_c" inserts nothing.
     */
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence {
        var tip: String
        // The letter rule applies only while the field is empty, so typing "1" first is refused
        // but "a1" is allowed.
        if (dest.isEmpty() && source.isNotEmpty() && !Pattern.matches(regexs, source.subSequence(0, 1))) {
            tip = LocaleController.getString("initialLetter", R.string.initialLetter)
            LoginViewUtils.setUserNameErrorTip(tip, registerView.tvUserNameTip)
            return ""
        }
        if (!Pattern.matches(regex, source)) {
            tip = LocaleController.getString("pleaseEnterletters", R.string.pleaseEnterletters)
            LoginViewUtils.setUserNameErrorTip(tip, registerView.tvUserNameTip)
            return ""
        }
        // Valid input clears any earlier tip.
        LoginViewUtils.setUserNameErrorTip("", registerView.tvUserNameTip)
        return source
    }

}
