/*
 * Handles the server's reply to a phone-registration captcha answer. With flood set, it chooses an
 * expired or wrong-answer tip by comparing server time with the stored expiry, then reloads the
 * phone captcha image, whose callback replaces the stored token and expiry. Without flood, it
 * calls sendCode on the register view.
 */
package org.telegram.ui.newlogin

import org.telegram.messenger.LocaleController
import org.telegram.messenger.R
import org.telegram.tgnet.TLRPC

internal class NewPageLoginPhoneRegisterCaptchaHandler constructor(private val registerView: NewPageLoginActivity.AccountAndNumberRegisterView,
private val activity: NewPageLoginActivity)
: Function1<TLRPC.TL_auth_captchaInfo, Unit> {
    override fun invoke(captchaInfo: TLRPC.TL_auth_captchaInfo) {
        if(captchaInfo.flood) {
            // 显示图形验证码
            val expireTime = registerView.captchaExpireTime
            // Same expiry rule as the account form, but the tips go to the phone captcha views.
            if (expireTime != null && (activity.connectionsManager.currentTime) > expireTime){
                // The check is strictly later: with expiry 500, time 501 shows CodeHasExpired,
                // while time 500 or no stored expiry shows GraphicCodeError.
                registerView.tvCodePhoneTip?.setText(
                        LocaleController.getString(
                                "CodeHasExpired",
                                R.string.CodeHasExpired))
            } else {
                registerView.tvCodePhoneTip?.setText(
                        LocaleController.getString(
                                "GraphicCodeError",
                                R.string.GraphicCodeError))
            }
            // Without the flood flag, the code is sent directly.
            activity.setImgCaptcha(captchaInfo, registerView.imgPhoneCaptcha!!, NewPageLoginPhoneRegisterTokenSetter(registerView))
        } else {
            // 下一步
            registerView.sendCode()
        }
    }
}
