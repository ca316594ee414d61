/*
 * Callback that takes an error string and shows the localized InternalError text in the view's
 * code tip, but only when that tip exists.
 */
package org.telegram.ui.newlogin

import org.telegram.messenger.LocaleController
import org.telegram.messenger.R

internal class ChannelSSLoginCaptchaCheckErrorHandler(private val view: ChannelSSLoginActivity.PasswordAndPhoneLoginView): Function1<String, Unit> {
    override fun invoke(it: String) {
        // The error string is never read, so every error gives the same message.
        if (view.tvCodeTip != null) {
            view.tvCodeTip!!.text =
                LocaleController.getString("InternalError", R.string.InternalError)
        }
    }
}
