/*
 * Error callback for account registration that ignores the error text it receives and always shows
 * the localized internal-error message in the code tip, if that tip view exists.
 */
package org.telegram.ui.newlogin

import org.telegram.messenger.LocaleController
import org.telegram.messenger.R

internal class NewPageLoginAccountRegisterErrorHandler constructor(private val registerView: NewPageLoginActivity.AccountAndNumberRegisterView) : Function1<String, Unit> {
    override fun invoke(error: String) {
        registerView.tvCodeTip?.setText(
                LocaleController.getString(
                        "InternalError",
                        R.string.InternalError))
    }
}
