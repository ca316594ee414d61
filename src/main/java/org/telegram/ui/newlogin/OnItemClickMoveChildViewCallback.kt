/*
 * No-argument callback that asks the activity to move its child view, always passing false.
 */
package org.telegram.ui.newlogin

import kotlin.jvm.internal.Lambda

internal class OnItemClickMoveChildViewCallback(private val owner: ChannelSSLoginActivity) : Lambda<Unit>(0),
    Function0<Unit> {
    override fun invoke() {
        owner.moveChildView(false)
    }
}
