/*
 * Moves the activity to page 2 with the received Bundle, wiring in callbacks that set the view
 * number and move the child view.
 */
package org.telegram.ui.newlogin

import android.os.Bundle

class ShowSendCodeResult(private val activity: NewPageLoginActivity) : (Bundle) -> Unit {
    override fun invoke(params: Bundle) {
        activity.let { a ->
            a.setPage(
                2,
                true, params, false, a.currentViewNum, a.views!!, ViewNumCallback(a),
                MoveChildViewCallback(a)
            )
        }
    }
}
