/*
 * Callback that asks the login activity to move its child view, passing false.
 */
package org.telegram.ui.newlogin

private class NewPageLoginSecondAccountLinkUnfold constructor(private val activity: NewPageLoginActivity) : Function0<Unit> {
    override fun invoke() {
        activity.moveChildView(false)
    }
}
