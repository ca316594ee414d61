package org.telegram.ui.newlogin

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern
import org.telegram.messenger.LocaleController
import org.telegram.messenger.R

internal class UserNameInputFilter constructor(private val registerView: NewPageLoginActivity.AccountAndNumberRegisterView) : InputFilter {
    /**
     * Returning "" rejects the inserted text, and returning source keeps it.
     */
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence {
        // 两个正则表达式

        if (dest.isEmpty() && source.isNotEmpty() && !Pattern.matches(regexs, source.subSequence(0, 1))) {
            // Into an empty field, a first character that is not a letter or digit shows the hint
            // and is rejected.
            LoginViewUtils.setUserNameErrorTip(
                    LocaleController.getString(
                            "RegisterHint",
                            R.string.RegisterHint),
                    registerView.tvUserNameTip)
        } else if (Pattern.matches(regex, source)) {
            // All inserted text must match, so a paste with one bad character is dropped. An empty
            // source, as in a deletion, also matches.
            LoginViewUtils.setUserNameErrorTip(
                    "",
                    registerView.tvUserNameTip)
            return source
        }

        return ""
    }

    private val regex: String = "^[A-Za-z0-9" + Pattern.quote("'.-_!#^~@") + "]*$"
    private val regexs: String = "^[A-Za-z0-9]*$"
}
