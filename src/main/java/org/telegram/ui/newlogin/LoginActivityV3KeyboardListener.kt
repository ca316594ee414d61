package org.telegram.ui.newlogin

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import org.telegram.messenger.AndroidUtilities

internal class LoginActivityV3KeyboardListener(
    private val rootView: View,
    private val activity: LoginActivityV3
) : ViewTreeObserver.OnPreDrawListener {
    /**
     * Runs before every frame: a gap of more than 200dp between the root's height and its visible
     * frame is taken as an open keyboard, which folds the layout and shows the welcome text in the
     * top band; otherwise the layout expands, and the welcome text is hidden again where the mode
     * switch takes its place (isTvWelcomeGone).
     */
    override fun onPreDraw(): Boolean {
        val rect = Rect()
        rootView.getWindowVisibleDisplayFrame(rect)
        val notVisibleHeight = rootView.height - rect.height()
        if (notVisibleHeight > AndroidUtilities.dp(200f)) {
            activity.foldLayout()
            activity.binding?.tvWelcome?.visibility = View.VISIBLE
        } else {
            activity.expandLayout()
            if (activity.isTvWelcomeGone) {
                activity.binding?.tvWelcome?.visibility = View.INVISIBLE
            }
        }
        return true
    }
}
