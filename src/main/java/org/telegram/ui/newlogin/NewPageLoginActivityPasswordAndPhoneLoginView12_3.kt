package org.telegram.ui.newlogin

import kotlin.jvm.internal.Lambda

/**
 * No-op callback; it captures nothing, so one shared object is enough.
 */
internal object NewPageLoginActivityPasswordAndPhoneLoginView12_3 : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
    }
}
