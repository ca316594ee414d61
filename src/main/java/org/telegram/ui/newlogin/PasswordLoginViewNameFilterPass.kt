package org.telegram.ui.newlogin

/**
 * The user name filter's callback for accepted input: nothing to do.
 */
class PasswordLoginViewNameFilterPass : () -> Unit {
    override fun invoke() {
    }
}
