/*
 * Shows the localized internal-error text in the phone code tip for any error string received;
 * nothing changes if that tip view is null.
 */
package org.telegram.ui.newlogin

import org.telegram.messenger.LocaleController
import org.telegram.messenger.R

class CodePhoneInternalErrorHandler(private val registerView: ChannelSSLoginActivity.AccountAndNumberRegisterView) : (String) -> Unit {
    override fun invoke(error: String) {
        registerView.tvCodePhoneTip?.text = LocaleController.getString("InternalError", R.string.InternalError)

    }

}
