package org.telegram.ui.newlogin

/**
 * A no-op callback: invoke returns without reading or changing any state.
 */
internal object PasswordAndPhoneLoginView10_2: Function0<Unit> {
    override fun invoke() {

    }
}
