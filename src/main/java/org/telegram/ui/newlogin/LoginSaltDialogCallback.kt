/*
 * Wraps a dialog-handling lambda as a function-typed class whose invoke passes the AlertDialog
 * straight through.
 */
package org.telegram.ui.newlogin

import org.telegram.ui.ActionBar.AlertDialog

class LoginSaltDialogCallback(
        private val resultDialog: (dialog: AlertDialog) -> Unit)
    :(AlertDialog) -> Unit {

    override fun invoke(it:AlertDialog){
        resultDialog.invoke(it)
    }

}
