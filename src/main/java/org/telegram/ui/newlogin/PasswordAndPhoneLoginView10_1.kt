package org.telegram.ui.newlogin

/**
 * Invoking this has no effect; it only fills a no-argument callback.
 */
internal object PasswordAndPhoneLoginView10_1: Function0<Unit> {
    override fun invoke() {

    }
}
