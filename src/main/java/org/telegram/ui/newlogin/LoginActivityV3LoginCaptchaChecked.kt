/*
 * Handles the result of a captcha check on the username and password login form. On a flood result
 * it picks an expired or wrong-code tip for the login captcha and reloads its image. The reload
 * callback stores the new token and expiry on the activity. Otherwise it submits the typed
 * username and password through the activity's login request, passing both tip views so that
 * errors can be shown.
 */
package org.telegram.ui.newlogin

import org.telegram.messenger.LocaleController
import org.telegram.messenger.R
import org.telegram.messenger.databinding.LoginMainViewBinding
import org.telegram.tgnet.TLRPC.TL_auth_captchaInfo

internal class LoginActivityV3LoginCaptchaChecked(
    private val activity: LoginActivityV3,
    private val binding: LoginMainViewBinding
) : Function1<TL_auth_captchaInfo, Unit> {
    override fun invoke(it: TL_auth_captchaInfo) {
        if (it.flood) {
            // The comparison is strict, so an expiry of 500 with server time 500 still shows the
            // wrong-code tip rather than the expired one.
            if (activity.captchaExpireTime != null &&
                activity.connectionsManager.currentTime > activity.captchaExpireTime ?: 0
            ) {
                binding.accountLoginView.tvLoginCaptchaTip.text = LocaleController.getString(
                    "CodeHasExpired",
                    R.string.CodeHasExpired
                )
            } else {
                binding.accountLoginView.tvLoginCaptchaTip.text = LocaleController.getString(
                    "GraphicCodeError",
                    R.string.GraphicCodeError
                )
            }
            activity.setImgCaptcha(
                it, binding.accountLoginView.imgLoginCaptcha,
                LoginActivityV3LoginRetryRefresh(activity)
            )
        } else {
            activity.reqLogin(
                binding.accountLoginView.etLoginUsername.text.toString(),
                binding.accountLoginView.etLoginPwd.text.toString(),
                binding.accountLoginView.tvUsernameLoginTip,
                binding.accountLoginView.tvLoginPwdTip
            )
        }
    }
}
