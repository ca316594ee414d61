package org.telegram.ui.newlogin

/**
 * Does nothing when invoked; the same shape as the other no-op callbacks.
 */
internal object PasswordAndPhoneLoginView15_1: Function0<Unit> {

    override fun invoke() {

    }
}
