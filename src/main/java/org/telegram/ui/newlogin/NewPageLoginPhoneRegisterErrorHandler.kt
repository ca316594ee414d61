/*
 * Error callback for phone registration that ignores the error text and shows the localized
 * internal-error message in the phone code tip, when that view exists.
 */
package org.telegram.ui.newlogin

import org.telegram.messenger.LocaleController
import org.telegram.messenger.R

internal class NewPageLoginPhoneRegisterErrorHandler constructor(private val registerView: NewPageLoginActivity.AccountAndNumberRegisterView)
: Function1<String, Unit> {
    override fun invoke(error: String) {
        registerView.tvCodePhoneTip?.setText(
                LocaleController.getString(
                        "InternalError",
                        R.string.InternalError))
    }
}
