/*
 * Shows the localized internal-error text in the code tip whatever error string arrives; nothing
 * changes if that tip view is null.
 */
package org.telegram.ui.newlogin

import org.telegram.messenger.LocaleController
import org.telegram.messenger.R

class CodeTipInternalErrorHandler(private val registerView: ChannelSSLoginActivity.AccountAndNumberRegisterView) : (String) -> Unit {
    override fun invoke(error: String) {
        registerView.tvCodeTip?.text = LocaleController.getString("InternalError", R.string.InternalError)
    }

}
