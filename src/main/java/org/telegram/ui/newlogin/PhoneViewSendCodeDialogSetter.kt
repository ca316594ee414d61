package org.telegram.ui.newlogin

import org.telegram.ui.ActionBar.AlertDialog

/**
 * Keeps the spinner that the send-code request shows as the page's progressDialog.
 */
class PhoneViewSendCodeDialogSetter(private val view: NewLoginActivity.PhoneView) : (AlertDialog) -> Unit {
    override fun invoke(dialog: AlertDialog) {
        view.progressDialog = dialog
    }
}
