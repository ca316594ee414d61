/*
 * Handles the result of a captcha check on the phone sign-in form. A flood result puts one of two
 * error tips on the SMS login view and reloads the captcha image. The reload callback writes the
 * new token and expiry back to the activity. Any other result goes on to send the code for the
 * entered phone number and invite code.
 */
package org.telegram.ui.newlogin

import org.telegram.messenger.LocaleController
import org.telegram.messenger.R
import org.telegram.messenger.databinding.LoginMainViewBinding
import org.telegram.tgnet.TLRPC.TL_auth_captchaInfo

internal class LoginActivityV3InLoginCaptchaChecked(
    private val activity: LoginActivityV3,
    private val binding: LoginMainViewBinding
) : Function1<TL_auth_captchaInfo, Unit> {
    override fun invoke(it: TL_auth_captchaInfo) {
        if (it.flood) {
            // The code counts as expired only when server time is strictly past the stored expiry:
            // with expiry 1000, time 1001 shows the expired tip, but time 1000 shows the
            // wrong-code tip.
            if (activity.captchaExpireTime != null &&
                activity.connectionsManager.currentTime > activity.captchaExpireTime ?: 0
            ) {
                binding.smsLoginView.tvCaptchaErrorTip.text = LocaleController.getString(
                    "CodeHasExpired",
                    R.string.CodeHasExpired
                )
            } else {
                binding.smsLoginView.tvCaptchaErrorTip.text = LocaleController.getString(
                    "GraphicCodeError",
                    R.string.GraphicCodeError
                )
            }

            activity.setImgCaptcha(
                it, binding.smsLoginView.imgPwdCaptcha,
                LoginActivityV3InLoginRetryRefresh(activity)
            )
        } else {
            activity.sendCode(
                binding.smsLoginView.etPhone, binding.smsLoginView.tvPhoneErrorTip,
                binding.smsLoginView.etInviteCode, false
            )
        }
    }
}
