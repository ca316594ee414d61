/*
 * Turns the availability reply into the user-name tip on the UI thread, ignoring replies for a
 * name the user has since changed.
 */
package org.telegram.ui.newlogin

import android.graphics.Color
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.LocaleController
import org.telegram.messenger.R
import org.telegram.tgnet.TLObject
import org.telegram.tgnet.TLRPC

/**
 * The server's answer whether the user name is free (it arrives off the UI thread): the tip says
 * available, or taken.
 */
class UsernameRegisterViewCheckCallback(
    private val name: String,
    private val view: NewLoginActivity.UsernameRegisterView
) : (TLObject?, TLRPC.TL_error?) -> Unit {
    override fun invoke(response: TLObject?, error: TLRPC.TL_error?) {
        AndroidUtilities.runOnUIThread {
            // An answer for an earlier name is dropped, so a late reply cannot label text the user
            // has edited since.
            if (view.editUserName?.text.toString() != name) {
                return@runOnUIThread
            }
            // Only TL_boolTrue counts as free; any other reply, including a null response with an
            // error, is shown as taken.
            if (response is TLRPC.TL_boolTrue) {
                LoginViewUtils.setUserNameErrorTip(LocaleController.getString("AccountNameAvailable", R.string.AccountNameAvailable), view.tvUserNameTip)
                // The available tip is recoloured blue after the error-tip helper has set it.
                view.tvUserNameTip?.setTextColor(Color.parseColor("#ff007aff"))
            } else {
                LoginViewUtils.setUserNameErrorTip(LocaleController.getString("UsernameInUse", R.string.UsernameInUse), view.tvUserNameTip)
            }
        }
    }
}
