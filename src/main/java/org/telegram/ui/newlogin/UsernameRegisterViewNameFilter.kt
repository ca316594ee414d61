package org.telegram.ui.newlogin

import android.text.InputFilter
import android.text.Spanned
import org.telegram.messenger.LocaleController
import org.telegram.messenger.R

/**
 * User names are letters, digits and "_" and start with a letter: an inserted chunk that breaks
 * this is dropped whole and the tip says why.
 */
class UsernameRegisterViewNameFilter(private val view: NewLoginActivity.UsernameRegisterView) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val input = source.subSequence(start, end)
        if (dstart == 0 && input.isNotEmpty() && !input[0].isLetter()) {
            LoginViewUtils.setUserNameErrorTip(LocaleController.getString("initialLetter", R.string.initialLetter), view.tvUserNameTip)
            return ""
        }
        if (!input.all { it.isLetterOrDigit() || it == '_' }) {
            LoginViewUtils.setUserNameErrorTip(LocaleController.getString("pleaseEnterletters", R.string.pleaseEnterletters), view.tvUserNameTip)
            return ""
        }
        LoginViewUtils.setUserNameErrorTip("", view.tvUserNameTip)
        return null
    }
}
