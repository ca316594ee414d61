/*
 * Reacts to the captcha info from an account-name registration attempt. With the flood flag set,
 * it shows an expired or wrong-code message and reloads the image captcha. The new token and
 * expiry are stored through the token setter. Otherwise it moves on to the account-name check with
 * the stored name, password and invite code.
 */
package org.telegram.ui.newlogin

import android.content.Context
import com.blankj.utilcode.util.StringUtils
import org.telegram.messenger.LocaleController
import org.telegram.messenger.R
import org.telegram.tgnet.TLRPC
import org.telegram.ui.ActionBar.AlertDialog

internal class NewPageLoginAccountRegisterCaptchaHandler constructor(private val registerView: NewPageLoginActivity.AccountAndNumberRegisterView,
private val activity: NewPageLoginActivity, private val context: Context, private val userName: String, private val userPwd: String)
: Function1<TLRPC.TL_auth_captchaInfo, Unit> {
    override fun invoke(captchaInfo: TLRPC.TL_auth_captchaInfo) {
        if(captchaInfo.flood) {
            // 显示图形验证码
            val expireTime = registerView.captchaExpireTime
            // With no expiry stored, the wrong-code text is shown. For example, an expiry of 100
            // and a current time of 120 give the expired text.
            if (expireTime != null && (activity.connectionsManager.currentTime) > expireTime) {
                registerView.tvCodeTip?.setText(
                        LocaleController.getString(
                                "CodeHasExpired",
                                R.string.CodeHasExpired))
            } else {
                registerView.tvCodeTip?.setText(
                        LocaleController.getString(
                                "GraphicCodeError",
                                R.string.GraphicCodeError))
            }
            // imgCaptcha must be non-null here or the call throws; the expiry the setter stores is
            // what the check above reads on the next call.
            activity.setImgCaptcha(captchaInfo, registerView.imgCaptcha!!, NewPageLoginAccountRegisterTokenSetter(registerView))
        } else {
            // 下一步
            if(registerView.progressDialog == null) {
                // Created only once and kept on the view, so later calls reuse the same dialog.
                registerView.progressDialog = AlertDialog(
                        context, AlertDialog.ALERT_TYPE_SPINNER)
            }
            LoginViewUtils.setPwdErrorTip(
                    "",
                    registerView.tvPwdTip)

            // A null or empty invite-code field is passed as null; tvUserNameTip must be non-null
            // or this throws.
            activity.accountCheckAccountName(
                    userName,
                    userPwd,
                    registerView.tvUserNameTip!!,
                    if (StringUtils.isEmpty(
                                    registerView.editInviteCodes?.text))  {
                        null
                    } else {
                        registerView.editInviteCodes?.text?.toString()
                    },
                    registerView.tvInviteCodeTips)
        }
    }
}
