package org.telegram.ui.newlogin

import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.LocaleController
import org.telegram.messenger.R
import org.telegram.tgnet.TLObject
import org.telegram.tgnet.TLRPC

/**
 * The server's answer whether the user name is free before registering (it arrives off the UI
 * thread): a free name is registered with the password and the invite code, a taken one gets the
 * tip.
 */
class UsernameRegisterViewAccountCallback(
    private val activity: NewLoginActivity,
    private val userName: String,
    private val userPwd: String,
    private val view: NewLoginActivity.UsernameRegisterView
) : (TLObject?, TLRPC.TL_error?) -> Unit {
    override fun invoke(response: TLObject?, error: TLRPC.TL_error?) {
        AndroidUtilities.runOnUIThread {
            if (response is TLRPC.TL_boolTrue) {
                val inviteCode = view.editInviteCode?.text?.toString()
                activity.reqAuthSignUpByUserName(
                    userName, userPwd, view.getAccount(), view.progressDialog,
                    view.tvUserNameTip, view.tvInviteCodeTip, if (inviteCode.isNullOrEmpty()) null else inviteCode
                )
            } else {
                view.progressDialog?.dismiss()
                LoginViewUtils.setUserNameErrorTip(LocaleController.getString("UsernameInUse", R.string.UsernameInUse), view.tvUserNameTip)
            }
        }
    }
}
