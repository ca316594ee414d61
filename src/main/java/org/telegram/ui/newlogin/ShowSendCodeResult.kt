package org.telegram.ui.newlogin

import android.os.Bundle

class ShowSendCodeResult(private val activity: NewPageLoginActivity) : (Bundle) -> Unit {
    /**
     * Opens page 2 with the send-code result bundle. Throws if views is null.
     */
    override fun invoke(it: Bundle) {
        activity.let { a ->
            val i = a.currentViewNum
            val num = a.views
            a.setPage(
                2,
                true, it, false, i, num!!, ViewNumCallback(a),
                MoveChildViewCallback(a)
            )
        }
    }
}
