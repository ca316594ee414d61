/*
 * Records the new view number on the activity and makes the action bar's back button visible.
 */
package org.telegram.ui.newlogin

import android.view.View

class ViewNumCallback(private val activity: NewPageLoginActivity) : Function1<Int, Unit> {
    override fun invoke(viewNum: Int) {
        activity.currentViewNum = viewNum
        activity.actionBar.backButton.visibility = View.VISIBLE
    }
}
