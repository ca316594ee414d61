/*
 * Reports a text view's distance to the screen bottom once, on the first global layout pass after
 * the listener is registered.
 */
package org.telegram.ui.newlogin

import android.view.ViewTreeObserver
import android.widget.TextView

class GlobalLayoutDistanceListener(private val view: TextView, private val result: (Int) -> Unit) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        result.invoke(LoginViewUtils.getDistanceToBottom(view))
        // Removing itself after reporting makes the callback fire only once rather than on every
        // later layout.
        view.viewTreeObserver?.removeOnGlobalLayoutListener(this)
    }
}
