/*
 * Animator listener that completes a page swap between two plain views. When the animation ends,
 * the incoming view is shown, the outgoing one is hidden, and its x offset is reset to 0 so it
 * starts from its normal place when next animated.
 */
package org.telegram.ui.newlogin

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class PageChildAnimatorListener(newViews: View, outViews: View) :
    AnimatorListenerAdapter() {
    private val outView = outViews
    private val newView = newViews
    override fun onAnimationEnd(animation: Animator) {
        newView.visibility = View.VISIBLE
        outView.visibility=View.GONE
        outView.x = 0f
        if (newView.visibility == View.GONE) {
            newView.visibility = View.VISIBLE
        }
        if (outView.visibility == View.VISIBLE) {
            outView.visibility = View.GONE
        }
    }
}
