/*
 * Handles the server's verdict on the captcha of the username registration form. A flood reply
 * sets the tip to expired or wrong code and shows the reply's new captcha, whose token and expiry
 * the refresh callback stores on the activity. A pass starts the account-name check with the
 * username and password captured when the check began.
 */
package org.telegram.ui.newlogin

import android.widget.TextView
import org.telegram.messenger.LocaleController
import org.telegram.messenger.R
import org.telegram.messenger.databinding.RegisterMainViewBinding
import org.telegram.tgnet.TLRPC.TL_auth_captchaInfo
import org.telegram.ui.ActionBar.AlertDialog

internal class LoginActivityV3RegisterCaptchaChecked(
    private val activity: LoginActivityV3,
    private val binding: RegisterMainViewBinding,
    private val tvRegister: TextView,
    private val username: String,
    private val password: String
) : Function1<TL_auth_captchaInfo, Unit> {
    /**
     * Handles the captcha check for username registration.
     */
    override fun invoke(it: TL_auth_captchaInfo) {
        val view = binding.accountRegisterView
        if (it.flood) {
            // Expired needs a stored expiry that the server time has passed; without one, the
            // wrong-code tip is shown.
            if (activity.captchaExpireTime != null &&
                activity.connectionsManager.currentTime > activity.captchaExpireTime ?: 0
            ) {
                view.tvRegisterCaptchaTip.text =
                    LocaleController.getString("CodeHasExpired", R.string.CodeHasExpired)
            } else {
                view.tvRegisterCaptchaTip.text =
                    LocaleController.getString("GraphicCodeError", R.string.GraphicCodeError)
            }
            activity.setImgCaptcha(
                it, view.imgRegisterAccountCaptcha,
                LoginActivityV3RegisterRefresh(activity)
            )
        } else {
            // Captcha passed: the account check and sign-up run as on the path without a captcha,
            // with the name and password read at the tap. An empty invite code is passed as null.
            if (activity.progressDialog == null) {
                // One spinner dialog is made and kept on the activity, so repeated passes reuse
                // it.
                activity.progressDialog = AlertDialog(tvRegister.context, AlertDialog.ALERT_TYPE_SPINNER)
            }
            // Clears any old password tip before the new check can set one.
            LoginViewUtils.setPwdErrorTip("", view.tvRegisterPwdTip)
            activity.accountCheckAccountName(
                username,
                password,
                view.tvRegisterUsernameTip,
                if (view.etInviteCode.text.isNullOrEmpty()) null else view.etInviteCode.text.toString(),
                view.tvRegisterInviteTip
            )
        }
    }
}
