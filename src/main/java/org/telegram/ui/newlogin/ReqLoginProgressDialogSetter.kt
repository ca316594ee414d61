/*
 * Callback that stores the AlertDialog it receives in the login view's progressDialog field,
 * replacing any earlier reference.
 */
package org.telegram.ui.newlogin

import kotlin.jvm.internal.Lambda
import org.telegram.ui.ActionBar.AlertDialog

internal class ReqLoginProgressDialogSetter(private val owner: ChannelSSLoginActivity.PasswordAndPhoneLoginView) :
    Lambda<Unit>(1), Function1<AlertDialog, Unit> {
    override fun invoke(p1: AlertDialog) {
        owner.progressDialog = p1
    }
}
