package org.telegram.ui.newlogin

import org.telegram.messenger.LocaleController
import org.telegram.messenger.R
import org.telegram.tgnet.TLRPC

/**
 * The reply to the captcha answer. With flood set the answer was wrong (or the captcha expired):
 * the tip says which and the new captcha in the reply is shown; otherwise the login goes ahead.
 */
class PasswordLoginViewCaptchaSuccess(
    private val view: NewLoginActivity.PasswordLoginView,
    private val activity: NewLoginActivity
) : (TLRPC.TL_auth_captchaInfo) -> Unit {
    override fun invoke(captchaInfo: TLRPC.TL_auth_captchaInfo) {
        if (captchaInfo.flood) {
            val expireTime = view.captchaExpireTime
            if (expireTime != null && activity.connectionsManager.currentTime > expireTime) {
                view.tvCodeTip?.text = LocaleController.getString("CodeHasExpired", R.string.CodeHasExpired)
            } else {
                view.tvCodeTip?.text = LocaleController.getString("GraphicCodeError", R.string.GraphicCodeError)
            }
            view.setImgCaptcha(captchaInfo)
        } else {
            view.reqLogin()
        }
    }
}
