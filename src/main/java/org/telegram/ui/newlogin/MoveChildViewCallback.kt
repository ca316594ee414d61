/*
 * Wraps a call to moveChildView(false) on the activity as a no-argument function.
 */
package org.telegram.ui.newlogin

class MoveChildViewCallback(private val activity: NewPageLoginActivity) : Function0<Unit> {
    override fun invoke() {
        activity.moveChildView(false)
    }

}
