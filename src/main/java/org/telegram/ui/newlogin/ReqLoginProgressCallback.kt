/*
 * A callback that hands the progress dialog it receives to the login view, which keeps it in
 * progressDialog.
 */
package org.telegram.ui.newlogin

import org.telegram.ui.ActionBar.AlertDialog
import org.telegram.ui.newlogin.NewPageLoginActivity.PasswordAndPhoneLoginView

// reqLogin 回调
class ReqLoginProgressCallback(private val view: PasswordAndPhoneLoginView) :
    Function1<AlertDialog, Unit> {
    override fun invoke(dialog: AlertDialog) {
        view.progressDialog = dialog
    }
}
