/*
 * Completes a page slide between two SlideView instances. When the animation ends, the outgoing
 * page is hidden, told through onHide and moved back to x 0, while the incoming page is made
 * visible if it was gone. Either page may be null.
 */
package org.telegram.ui.newlogin

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

import org.telegram.ui.Components.SlideView

class PageSlideAnimatorListener(private val outView:SlideView?, private val newView:SlideView?) :
    AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        outView?.visibility = View.GONE
        outView?.onHide()
        outView?.x = 0f
        if (newView?.visibility == View.GONE) {
            newView.visibility = View.VISIBLE
        }
        if (outView?.visibility == View.VISIBLE) {
            outView.visibility = View.GONE
        }
    }
}
