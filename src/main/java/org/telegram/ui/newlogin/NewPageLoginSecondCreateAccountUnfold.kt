/*
 * Callback with no arguments that calls the activity's moveChildView with false each time it is
 * invoked.
 */
package org.telegram.ui.newlogin

import kotlin.jvm.internal.Lambda

internal class NewPageLoginSecondCreateAccountUnfold(
    private val activity: NewPageLoginActivity,
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        activity.moveChildView(false)
    }
}
