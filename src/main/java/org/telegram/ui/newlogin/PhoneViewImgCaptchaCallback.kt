package org.telegram.ui.newlogin

import org.telegram.tgnet.TLRPC

/**
 * Shows a newly fetched captcha on the page.
 */
class PhoneViewImgCaptchaCallback(private val view: NewLoginActivity.PhoneView) : (TLRPC.TL_auth_captchaInfo) -> Unit {
    override fun invoke(captchaInfo: TLRPC.TL_auth_captchaInfo) {
        view.setImgCaptcha(captchaInfo)
    }
}
