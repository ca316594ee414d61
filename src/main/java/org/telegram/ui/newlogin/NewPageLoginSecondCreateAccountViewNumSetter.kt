/*
 * A one-argument callback holding the activity: each call overwrites currentViewNum and does
 * nothing else, so no view is moved here.
 */
package org.telegram.ui.newlogin

import kotlin.jvm.internal.Lambda

internal class NewPageLoginSecondCreateAccountViewNumSetter(
    private val activity: NewPageLoginActivity,
) : Lambda<Unit>(1), Function1<Int, Unit> {
    /**
     * Writes the passed number into activity.currentViewNum unchanged.
     */
    override fun invoke(forceOverrideViewNum: Int) {
        activity.currentViewNum = forceOverrideViewNum
    }
}
