package org.telegram.ui.newlogin

import org.telegram.messenger.LocaleController
import org.telegram.messenger.R
import org.telegram.messenger.databinding.RegisterMainViewBinding

internal class LoginActivityV3InRegisterCaptchaCheckFailed(
    private val binding: RegisterMainViewBinding
) : Function1<String, Unit> {
    /**
     * The error text is ignored; the same internal-error message is always shown under the SMS
     * register captcha.
     */
    override fun invoke(it: String) {
        binding.smsRegisterView.tvCaptchaErrorTip.text = LocaleController.getString(
            "InternalError",
            R.string.InternalError
        )
    }
}
