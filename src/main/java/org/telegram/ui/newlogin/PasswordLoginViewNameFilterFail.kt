package org.telegram.ui.newlogin

/**
 * The user name filter's callback for refused input: nothing to do.
 */
class PasswordLoginViewNameFilterFail : () -> Unit {
    override fun invoke() {
    }
}
