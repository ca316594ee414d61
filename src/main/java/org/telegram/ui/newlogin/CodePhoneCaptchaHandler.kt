/*
 * Handles the captcha result for the phone-code step of registration. A flood result shows an
 * expired or wrong-code tip in the phone tip view and reloads the phone captcha image, while any
 * other result lets registerView send the code.
 */
package org.telegram.ui.newlogin

import org.telegram.messenger.LocaleController
import org.telegram.messenger.R
import org.telegram.tgnet.TLRPC

class CodePhoneCaptchaHandler(private val registerView: ChannelSSLoginActivity.AccountAndNumberRegisterView,
                              private val activity: ChannelSSLoginActivity) : (TLRPC.TL_auth_captchaInfo) -> Unit {
    override fun invoke(captchaInfo: TLRPC.TL_auth_captchaInfo) {
        if (captchaInfo.flood) {
            // Expired only when an expiry is known and the connection time is past it; a null
            // expiry falls to the wrong-code tip.
            if (registerView.captchaExpireTime != null && (activity.connectionsManager.currentTime > registerView.captchaExpireTime
                        ?: 0)) {
                registerView.tvCodePhoneTip?.text = LocaleController.getString("CodeHasExpired", R.string.CodeHasExpired)
            } else {
                registerView.tvCodePhoneTip?.text = LocaleController.getString("GraphicCodeError", R.string.GraphicCodeError)
            }
            activity.setImgCaptcha(captchaInfo, registerView.imgPhoneCaptcha!!, ChannelSSLoginRegisterPhoneCaptchaCheckTokenSetter(registerView))
        } else {
            registerView.sendCode()
        }
    }

}
