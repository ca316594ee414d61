package org.telegram.ui.newlogin

/**
 * The user name filter's callback for accepted input: nothing to do.
 */
class PasswordLoginViewFilter44 : () -> Unit {
    override fun invoke() {
    }
}
