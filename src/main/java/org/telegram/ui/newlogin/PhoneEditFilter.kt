/*
 * Input filter that keeps an inserted chunk only if it is all digits. It calls the success
 * callback and keeps the chunk, or calls the failure callback and drops it.
 */
package org.telegram.ui.newlogin

import android.text.InputFilter
import android.text.Spanned

import java.util.regex.Pattern

class PhoneEditFilter(
        private val verifySuccess: () -> Unit,
        private val verifyFail: () -> Unit) : InputFilter {
    private val regex = "^[0-9]*$"

    override fun filter(
            source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int
    ): CharSequence {
        // Only the inserted chunk is checked; an empty source, as on deletion, matches and counts
        // as success.
        return if (Pattern.matches(regex, source)) {
            verifySuccess.invoke()
            return source
        } else {
            verifyFail.invoke()
            return ""
        }
    }
}
