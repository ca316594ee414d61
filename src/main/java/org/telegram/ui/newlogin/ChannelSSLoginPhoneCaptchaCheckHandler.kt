/*
 * Handles a captcha check result for the phone login form. A set flood flag picks a tip for the
 * phone code tip and loads a fresh image into the phone captcha view, while an unset flag lets
 * code sending go ahead. It writes the same captchaToken and captchaExpireTime view fields that
 * the password-form handler writes.
 */
package org.telegram.ui.newlogin

import org.telegram.messenger.LocaleController
import org.telegram.messenger.R
import org.telegram.tgnet.TLRPC

internal class ChannelSSLoginPhoneCaptchaCheckHandler(private val view: ChannelSSLoginActivity.PasswordAndPhoneLoginView, private val activity: ChannelSSLoginActivity): Function1<TLRPC.TL_auth_captchaInfo, Unit> {

        override fun invoke(it: TLRPC.TL_auth_captchaInfo) {
            // Phone variant of ChannelSSLoginCaptchaCheckHandler: it uses the phone tip and phone
            // captcha image, and calls sendCode when flood is unset.
            if (it.flood) {
                // A missing expiry means not expired. Expiry 500 at current time 501 counts as
                // expired, but expiry 500 at time 500 does not, because the comparison is strict.
                val isTimeExpire =
                    if (view.captchaExpireTime != null) activity.connectionsManager.currentTime > (view.captchaExpireTime
                        ?: 0) else false
                if (!isTimeExpire) {
                    if (view.tvCodePhoneTip != null) {
                        view.tvCodePhoneTip!!.text =
                            LocaleController.getString("GraphicCodeError", R.string.GraphicCodeError)
                    }
                } else {
                    if (view.tvCodePhoneTip != null) {
                        view.tvCodePhoneTip!!.text =
                            LocaleController.getString("CodeHasExpired", R.string.CodeHasExpired)
                    }
                }
                // imgPhoneCaptcha must be set, or !! throws. The lambda takes the token and expiry
                // passed back by setImgCaptcha and stores them on the view, replacing the old
                // values.
                activity.setImgCaptcha(it, view.imgPhoneCaptcha!!) { captchaTokens, captchaExpireTimes ->
                    view.captchaToken = captchaTokens
                    view.captchaExpireTime = captchaExpireTimes
                }
            } else {
                view.sendCode()
            }
        }
    }
