package org.telegram.ui.newlogin

import android.text.InputFilter
import android.text.Spanned

/**
 * Passwords take no white space: an inserted chunk with any is dropped whole.
 */
class UsernameRegisterViewRepeatPwdFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        if (source.subSequence(start, end).none { it.isWhitespace() }) {
            return null
        }
        return ""
    }
}
