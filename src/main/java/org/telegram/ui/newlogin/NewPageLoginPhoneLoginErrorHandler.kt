/*
 * Error callback for the phone-code flow that ignores the error text and shows the localized
 * InternalError string in the phone tip view, if that view exists.
 */
package org.telegram.ui.newlogin

import kotlin.jvm.internal.Lambda
import org.telegram.messenger.LocaleController
import org.telegram.messenger.R

internal class NewPageLoginPhoneLoginErrorHandler(
    private val owner: NewPageLoginActivity.PasswordAndPhoneLoginView,
) : Lambda<Unit>(1), Function1<String, Unit> {
    override fun invoke(error: String) {
        owner.tvCodePhoneTip?.text = LocaleController.getString(
            "InternalError",
            R.string.InternalError
        )
    }
}
