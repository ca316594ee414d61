/*
 * Function object that calls moveChildView(false) on the given login activity.
 */
package org.telegram.ui.newlogin

private class MoveChildViewBack(private val activity: NewPageLoginActivity) : Function0<Unit> {

    override fun invoke() {
        activity.moveChildView(false)
    }
}
