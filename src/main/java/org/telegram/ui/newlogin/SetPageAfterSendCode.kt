/*
 * Callback that takes a Bundle and switches the activity to page 2, passing two follow-up
 * callbacks.
 */
package org.telegram.ui.newlogin

import android.os.Bundle
import kotlin.jvm.internal.Lambda

internal class SetPageAfterSendCode(private val owner: ChannelSSLoginActivity) : Lambda<Unit>(1),
    Function1<Bundle, Unit> {
    override fun invoke(p1: Bundle) {
        // views!! throws if the activity's views are still null when this runs.
        owner.setPage(2, true, p1, false, owner.currentViewNum, owner.views!!,
            CurrentViewNumSetter(owner),
            SendCodeMoveChildViewCallback(owner)
        )
    }
}
