/*
 * Shows the localized internal-error tip under the account login captcha for any error string
 * passed in, so the user sees the same message whatever the failure.
 */
package org.telegram.ui.newlogin

import org.telegram.messenger.LocaleController
import org.telegram.messenger.R
import org.telegram.messenger.databinding.LoginMainViewBinding

internal class LoginActivityV3LoginCaptchaCheckFailed(
    private val binding: LoginMainViewBinding
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        binding.accountLoginView.tvLoginCaptchaTip.text = LocaleController.getString(
            "InternalError",
            R.string.InternalError
        )
    }

}
