/*
 * Handles the server's verdict on the captcha of the SMS registration form: a flood reply shows an
 * expired or wrong-code tip and loads the new captcha, otherwise the registration code is sent.
 */
package org.telegram.ui.newlogin

import org.telegram.messenger.LocaleController
import org.telegram.messenger.R
import org.telegram.messenger.databinding.RegisterMainViewBinding
import org.telegram.tgnet.TLRPC.TL_auth_captchaInfo

internal class LoginActivityV3InRegisterCaptchaChecked(
    private val activity: LoginActivityV3,
    private val binding: RegisterMainViewBinding
) : Function1<TL_auth_captchaInfo, Unit> {
    /**
     * Handles the captcha check for phone registration.
     */
    override fun invoke(it: TL_auth_captchaInfo) {
        val view = binding.smsRegisterView
        if (it.flood) {
            // Expired only when an expiry is stored and the server's current time is past it; with
            // none stored, the tip falls back to the wrong-code text.
            if (activity.captchaExpireTime != null &&
                activity.connectionsManager.currentTime > activity.captchaExpireTime ?: 0
            ) {
                view.tvCaptchaErrorTip.text =
                    LocaleController.getString("CodeHasExpired", R.string.CodeHasExpired)
            } else {
                view.tvCaptchaErrorTip.text =
                    LocaleController.getString("GraphicCodeError", R.string.GraphicCodeError)
            }
            activity.setImgCaptcha(it, view.imgPwdCaptcha, LoginActivityV3InRegisterRefresh(activity))
        } else {
            // Captcha passed; the code is sent for registration.
            activity.sendCode(view.etPhone, view.tvPhoneErrorTip, view.etInviteCode, true)
        }
    }
}
