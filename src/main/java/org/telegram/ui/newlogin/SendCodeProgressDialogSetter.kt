/*
 * Callback that puts the given AlertDialog into the login view's progressDialog field, overwriting
 * the dialog held before.
 */
package org.telegram.ui.newlogin

import kotlin.jvm.internal.Lambda
import org.telegram.ui.ActionBar.AlertDialog

internal class SendCodeProgressDialogSetter(private val owner: ChannelSSLoginActivity.PasswordAndPhoneLoginView) :
    Lambda<Unit>(1), Function1<AlertDialog, Unit> {
    override fun invoke(p1: AlertDialog) {
        owner.progressDialog = p1
    }
}
