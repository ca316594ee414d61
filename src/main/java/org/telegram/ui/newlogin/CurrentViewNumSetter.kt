/*
 * Callback that records a new current view number on the activity, then makes the action bar back
 * button visible.
 */
package org.telegram.ui.newlogin

import android.view.View
import kotlin.jvm.internal.Lambda

internal class CurrentViewNumSetter(private val owner: ChannelSSLoginActivity) : Lambda<Unit>(1),
    Function1<Int, Unit> {
    override fun invoke(p1: Int) {
        owner.currentViewNum = p1
        owner.actionBar.backButton.visibility = View.VISIBLE
    }
}
