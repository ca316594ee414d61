package org.telegram.ui.newlogin

import org.telegram.messenger.LocaleController
import org.telegram.messenger.R
import org.telegram.messenger.databinding.LoginMainViewBinding

internal class LoginActivityV3InLoginCaptchaCheckFailed(
    private val binding: LoginMainViewBinding
) : Function1<String, Unit> {
    /**
     * The error text is ignored; the same internal-error message is always shown under the SMS
     * login captcha.
     */
    override fun invoke(it: String) {
        binding.smsLoginView.tvCaptchaErrorTip.text = LocaleController.getString(
            "InternalError",
            R.string.InternalError
        )
    }
}
