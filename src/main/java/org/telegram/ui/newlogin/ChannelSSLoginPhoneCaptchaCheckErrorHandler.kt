/*
 * Phone-form counterpart of the captcha error handler: any error string, whose text is unused,
 * puts the localized InternalError message into the phone code tip if that tip exists.
 */
package org.telegram.ui.newlogin

import org.telegram.messenger.LocaleController
import org.telegram.messenger.R

internal class ChannelSSLoginPhoneCaptchaCheckErrorHandler(private val view: ChannelSSLoginActivity.PasswordAndPhoneLoginView): Function1<String, Unit> {
    override fun invoke(it: String) {
        if (view.tvCodePhoneTip != null) {
            view.tvCodePhoneTip!!.text =
                LocaleController.getString("InternalError", R.string.InternalError)
        }
    }
}
