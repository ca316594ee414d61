package org.telegram.ui.newlogin

import android.text.InputFilter
import android.text.Spanned
import org.telegram.messenger.BuildVars

/**
 * Passwords take no white space: an inserted chunk with any is dropped whole and the tip says what passwords may hold.
 */
class UsernameRegisterViewPwdFilter(private val view: NewLoginActivity.UsernameRegisterView) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        if (source.subSequence(start, end).none { it.isWhitespace() }) {
            LoginViewUtils.setPwdErrorTip("", view.tvPwdTip)
            return null
        }
            LoginViewUtils.setPwdErrorTip(BuildVars.getLoginPwdTips(), view.tvPwdTip)
        return ""
    }
}
