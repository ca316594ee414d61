/*
 * Stateless singleton callback with no arguments whose invoke does nothing at all.
 */
package org.telegram.ui.newlogin

import kotlin.jvm.internal.Lambda

internal object NewPageLoginPhoneModeFilterSuccessNoOp : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
    }
}
