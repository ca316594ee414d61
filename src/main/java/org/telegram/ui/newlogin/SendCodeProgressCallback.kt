/*
 * Receives an AlertDialog and keeps it as the login view's progressDialog, replacing any earlier
 * one.
 */
package org.telegram.ui.newlogin

import org.telegram.ui.ActionBar.AlertDialog
import org.telegram.ui.newlogin.NewPageLoginActivity.PasswordAndPhoneLoginView

// sendCode 回调
class SendCodeProgressCallback(private val view: PasswordAndPhoneLoginView) :
    Function1<AlertDialog, Unit> {
    override fun invoke(dialog: AlertDialog) {
        view.progressDialog = dialog
    }
}
