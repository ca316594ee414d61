/*
 * Input filter for a login account or password field: each inserted chunk has its spaces stripped
 * and is checked against a pattern. The outcome goes to the success or failure callback, and
 * rejected text is dropped.
 */
package org.telegram.ui.newlogin

import android.text.InputFilter
import android.text.Spanned

import java.util.regex.Pattern

import kotlin.text.Regex

import org.telegram.messenger.BuildVars

class LoginEditFilter(
        private val isLoginPwd: Boolean,
        private val verifySuccess: () -> Unit,
        private val verifyFail: () -> Unit) : InputFilter {
    /**
     * Password mode takes its pattern from BuildVars; otherwise only letters, digits and the
     * quoted symbols are allowed.
     */
    private val regex: Regex =
        if (isLoginPwd) {
            BuildVars.getLoginPwdRegexStr().toRegex()
        } else {
            "^[A-Za-z0-9${Pattern.quote("'.-_!#^~@+")}]*$".toRegex()
        }
    private val digitsRegex = "^[0-9]*$".toRegex()

    override fun filter(
            source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int
    ): CharSequence {
        // Only the inserted chunk is checked, not the whole field text; for example, typing "a b"
        // yields "ab".
        var filter=source.toString().replace(" ","")
        if (filter.matches(regex)) {
            // A "+" chunk inserted at the field start also needs digits after it, so "+123" passes
            // and "+ab" is dropped; a lone "+" skips this check.
            if (!isLoginPwd && dstart == 0 && filter.startsWith("+") && filter.length > 1) {
                // everything after the leading "+" must be digits
                val afterPlus = filter.substring(1)
                if (afterPlus.matches(digitsRegex)) {
                    verifySuccess.invoke()
                } else {
                    verifyFail.invoke()
                    filter = ""
                }
            } else {
                verifySuccess.invoke()
            }
        } else {
            verifyFail.invoke()
            filter=""
        }
        return filter
    }
}
