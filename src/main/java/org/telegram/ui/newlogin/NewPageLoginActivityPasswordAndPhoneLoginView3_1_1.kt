package org.telegram.ui.newlogin

import kotlin.jvm.internal.Lambda

internal class NewPageLoginActivityPasswordAndPhoneLoginView3_1_1(
    private val activity: NewPageLoginActivity,
) : Lambda<Unit>(1), Function1<Int, Unit> {
    /**
     * Writes the passed number into activity.currentViewNum as is.
     */
    override fun invoke(forceOverrideViewNum: Int) {
        activity.currentViewNum = forceOverrideViewNum
    }
}
