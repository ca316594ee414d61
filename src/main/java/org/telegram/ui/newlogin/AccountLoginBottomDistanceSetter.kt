/*
 * Callback that stores each integer it receives in the activity's accountLoginBottomDistance,
 * overwriting the earlier value.
 */
package org.telegram.ui.newlogin

import kotlin.jvm.internal.Lambda

internal class AccountLoginBottomDistanceSetter(private val owner: ChannelSSLoginActivity) : Lambda<Unit>(1),
    Function1<Int, Unit> {
    override fun invoke(p1: Int) {
        owner.accountLoginBottomDistance = p1
    }
}
