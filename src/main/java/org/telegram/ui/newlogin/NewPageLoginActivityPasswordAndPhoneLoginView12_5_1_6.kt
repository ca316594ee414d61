package org.telegram.ui.newlogin

import kotlin.jvm.internal.Lambda

/**
 * No-op callback; it captures nothing, so one instance serves everywhere.
 */
internal object NewPageLoginActivityPasswordAndPhoneLoginView12_5_1_6 : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
    }
}
