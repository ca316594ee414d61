package org.telegram.ui.newlogin

import org.telegram.ui.ActionBar.AlertDialog

/**
 * Keeps the spinner that the login request shows as the page's progressDialog.
 */
class PasswordLoginViewLoginDialogSetter(private val view: NewLoginActivity.PasswordLoginView) : (AlertDialog) -> Unit {
    override fun invoke(dialog: AlertDialog) {
        view.progressDialog = dialog
    }
}
