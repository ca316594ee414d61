/*
 * Callback that only updates the activity's currentViewNum; unlike CurrentViewNumSetter it leaves
 * the back button unchanged.
 */
package org.telegram.ui.newlogin

import kotlin.jvm.internal.Lambda

internal class OnItemClickViewNumSetter(private val owner: ChannelSSLoginActivity) : Lambda<Unit>(1),
    Function1<Int, Unit> {
    override fun invoke(p1: Int) {
        owner.currentViewNum = p1
    }
}
