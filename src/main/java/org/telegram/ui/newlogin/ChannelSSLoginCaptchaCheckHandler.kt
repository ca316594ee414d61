/*
 * Handles a captcha check result for the password login form. When the result's flood flag is set,
 * it shows either the GraphicCodeError or the CodeHasExpired tip, then reloads the captcha image
 * and stores the new token and expiry on the view. When the flag is unset, it goes on to the login
 * request.
 */
package org.telegram.ui.newlogin

import org.telegram.messenger.LocaleController
import org.telegram.messenger.R
import org.telegram.tgnet.TLRPC

internal class ChannelSSLoginCaptchaCheckHandler(
    private val view: ChannelSSLoginActivity.PasswordAndPhoneLoginView,
    private val activity: ChannelSSLoginActivity
) : Function1<TLRPC.TL_auth_captchaInfo, Unit> {
    override fun invoke(it: TLRPC.TL_auth_captchaInfo) {
        if (it.flood) {
            // The code counts as expired only when an expiry is stored and the connection time is
            // past it. For example, expiry 90 at time 100 picks CodeHasExpired, and no stored
            // expiry picks GraphicCodeError.
            val isTimeExpire =
                if (view.captchaExpireTime != null) activity.connectionsManager.currentTime > (view.captchaExpireTime
                    ?: 0) else false
            if (!isTimeExpire) {
                if (view.tvCodeTip != null) {
                    view.tvCodeTip!!.text =
                        LocaleController.getString("GraphicCodeError", R.string.GraphicCodeError)
                }
            } else {
                if (view.tvCodeTip != null) {
                    view.tvCodeTip!!.text =
                        LocaleController.getString("CodeHasExpired", R.string.CodeHasExpired)
                }
            }
            // imgCaptcha must be non-null here, or !! throws.
            activity.setImgCaptcha(it, view.imgCaptcha!!) { captchaTokens, captchaExpireTimes ->
                view.captchaToken = captchaTokens
                view.captchaExpireTime = captchaExpireTimes
            }
        } else {
            view.reqLogin()
        }
    }
}
