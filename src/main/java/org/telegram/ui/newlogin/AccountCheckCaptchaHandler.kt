/*
 * Handles the captcha result after a registration username and password are submitted. If the
 * result reports flood, it shows an expired or wrong-code tip on registerView and reloads the
 * captcha image through the activity, whose setter stores the new token and expiry on
 * registerView. Otherwise it makes sure a spinner dialog exists and asks the activity to check the
 * account name, sending null when no invite code was typed.
 */
package org.telegram.ui.newlogin

import android.content.Context
import com.blankj.utilcode.util.StringUtils
import org.telegram.messenger.LocaleController
import org.telegram.messenger.R
import org.telegram.tgnet.TLRPC
import org.telegram.ui.ActionBar.AlertDialog

/**
 * 注册-》 注册用户名密码提交后
 */
class AccountCheckCaptchaHandler(private val registerView: ChannelSSLoginActivity.AccountAndNumberRegisterView,
                                 private val activity: ChannelSSLoginActivity,
                                 private val context: Context,
                                 private val userName: String,
                                 private val userPwd: String) : (TLRPC.TL_auth_captchaInfo) -> Unit {
    override fun invoke(captchaInfo: TLRPC.TL_auth_captchaInfo) {
        if (captchaInfo.flood) {
            // The expired tip needs a known expiry that the connection time has passed: expiry
            // 1000 and current time 1001 counts as expired, while a null expiry shows the
            // wrong-code tip.
            if (registerView.captchaExpireTime != null && (activity.connectionsManager.currentTime > registerView.captchaExpireTime
                        ?: 0)) {
                registerView.tvCodeTip?.text = LocaleController.getString("CodeHasExpired", R.string.CodeHasExpired)
            } else {
                registerView.tvCodeTip?.text = LocaleController.getString("GraphicCodeError", R.string.GraphicCodeError)
            }
            activity.setImgCaptcha(captchaInfo, registerView.imgCaptcha!!, ChannelSSLoginRegisterCaptchaCheckTokenSetter(registerView))
        } else {
            if (registerView.progressDialog == null) {
                registerView.progressDialog = AlertDialog(context, AlertDialog.ALERT_TYPE_SPINNER)
            }
            LoginViewUtils.setPwdErrorTip("", registerView.tvPwdTip)
            activity.accountCheckAccountName(userName, userPwd, registerView.tvUserNameTip!!, if (StringUtils.isEmpty(registerView.editInviteCodes?.text)) null else registerView.editInviteCodes?.text?.toString(), registerView.tvInviteCodeTips)
        }
    }

}
