package org.telegram.messenger.redpacket

import android.text.InputFilter
import android.text.Spanned

/**
 * Keeps an amount field to money: digits with at most one point and two decimals. An edit that
 * would leave anything else is dropped.
 */
class MoneyValueFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = dest.replaceRange(dstart, dend, source.subSequence(start, end))
        return if (result.matches(Regex("^\\d*(\\.\\d{0,2})?$"))) null else ""
    }
}
