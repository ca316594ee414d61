/*
 * Error callback for password login that ignores the error text and shows the localized
 * InternalError string in the code tip view, if present.
 */
package org.telegram.ui.newlogin

import kotlin.jvm.internal.Lambda
import org.telegram.messenger.LocaleController
import org.telegram.messenger.R

internal class NewPageLoginPwdLoginErrorHandler(
    private val owner: NewPageLoginActivity.PasswordAndPhoneLoginView,
) : Lambda<Unit>(1), Function1<String, Unit> {
    override fun invoke(error: String) {
        owner.tvCodeTip?.text = LocaleController.getString("InternalError", R.string.InternalError)
    }
}
