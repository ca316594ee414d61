package org.telegram.ui.newlogin

import org.telegram.tgnet.TLRPC

/**
 * Shows a newly fetched captcha on the page.
 */
class PasswordLoginViewImgCaptchaCallback(private val view: NewLoginActivity.PasswordLoginView) : (TLRPC.TL_auth_captchaInfo) -> Unit {
    override fun invoke(captchaInfo: TLRPC.TL_auth_captchaInfo) {
        view.setImgCaptcha(captchaInfo)
    }
}
