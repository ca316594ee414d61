package org.telegram.ui.newlogin

import org.telegram.messenger.LocaleController
import org.telegram.messenger.R

/**
 * The captcha answer could not be checked (an error reply): the captcha tip says so.
 */
class PhoneViewCaptchaFailure(private val view: NewLoginActivity.PhoneView) : (String) -> Unit {
    override fun invoke(error: String) {
        view.tvCodeTip?.text = LocaleController.getString("InternalError", R.string.InternalError)
    }
}
