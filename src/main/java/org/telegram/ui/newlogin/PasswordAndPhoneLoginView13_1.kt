package org.telegram.ui.newlogin

/**
 * Empty callback; calling it leaves the login view and activity untouched.
 */
internal object PasswordAndPhoneLoginView13_1: Function0<Unit> {

    override fun invoke() {

    }
}
