package org.telegram.ui.newlogin

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern
import org.telegram.messenger.LocaleController
import org.telegram.messenger.R
import org.telegram.messenger.databinding.AccountRegisterViewBinding

/**
 * Input filter for the register username field that also drives its error tip.
 */
class LoginActivityV3RegisterUsernameFilter(
    private val binding: AccountRegisterViewBinding
) : InputFilter {
    /**
     * Characters allowed anywhere; the quoting makes each symbol a literal, so '-' adds no range.
     */
    private val regex = "^[A-Za-z0-9" + Pattern.quote("'.-_!#^~@") + "]*$"
    private val regexs = "^[A-Za-z0-9]*$"

    /**
     * Checks the whole source, not just start to end, so a paste with one bad character is dropped
     * entirely. An empty source, such as a deletion, matches and clears the tip.
     */
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence {
        // The first character of the user name must be a letter or a digit
        return if (dstart == 0 && source.isNotEmpty() && !Pattern.matches(
                regexs,
                source.subSequence(0, /* endIndex = */ 1)
            )
        ) {
            // Only checked for text put at the start: e.g. typing "_" first is rejected and the
            // hint is shown.
            LoginViewUtils.setUserNameErrorTip(
                LocaleController.getString(
                    "RegisterHint",
                    R.string.RegisterHint
                ),
                binding.tvRegisterUsernameTip
            )
            ""
        } else {
            if (Pattern.matches(regex, source)) {
                LoginViewUtils.setUserNameErrorTip("", binding.tvRegisterUsernameTip)
                source
            } else {
                ""
            }
        }
    }
}
