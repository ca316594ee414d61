/*
 * Handles a captcha info reply in the phone-code flow of PasswordAndPhoneLoginView. A reply
 * flagged as flood gets a localized tip in the phone tip view. The activity then shows the captcha
 * image, and a token setter writes the new token and expiry back onto the same view, so the next
 * check sees them. A reply without the flood flag goes straight to sendCode on the owner view.
 */
package org.telegram.ui.newlogin

import kotlin.jvm.internal.Lambda
import org.telegram.messenger.LocaleController
import org.telegram.messenger.R
import org.telegram.tgnet.TLRPC.TL_auth_captchaInfo

internal class NewPageLoginPhoneLoginCaptchaHandler(
    private val owner: NewPageLoginActivity.PasswordAndPhoneLoginView,
    private val activity: NewPageLoginActivity,
) : Lambda<Unit>(1), Function1<TL_auth_captchaInfo, Unit> {
    override fun invoke(captchaInfo: TL_auth_captchaInfo) {
        if (captchaInfo.flood) {
            // The expired message appears only if an expiry was stored and the server clock is
            // past it. For example, an expiry of 1000 and a currentTime of 1001 give
            // CodeHasExpired. Equal times, or no stored expiry, give GraphicCodeError.
            if ((owner.captchaExpireTime != null) && (activity.connectionsManager.currentTime > (owner.captchaExpireTime ?: 0))) {
                owner.tvCodePhoneTip?.text = LocaleController.getString(
                    "CodeHasExpired",
                    R.string.CodeHasExpired
                )
            } else {
                owner.tvCodePhoneTip?.text = LocaleController.getString(
                    "GraphicCodeError",
                    R.string.GraphicCodeError
                )
            }

            // imgPhoneCaptcha must be set before this point, or the !! throws a
            // NullPointerException.
            activity.setImgCaptcha(
                captchaInfo = captchaInfo,
                imgCaptcha = owner.imgPhoneCaptcha!!,
                result = NewPageLoginPhoneLoginTokenSetter(owner)
            )
        } else {
            owner.sendCode()
        }
    }
}
