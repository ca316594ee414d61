package org.telegram.ui.newlogin

import android.text.InputFilter
import android.text.Spanned

/**
 * Captcha answers are letters and digits; an inserted chunk with anything else is dropped whole.
 */
class PhoneViewCodeFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        return if (source.subSequence(start, end).all { it in '0'..'9' || it in 'a'..'z' || it in 'A'..'Z' }) null else ""
    }
}
