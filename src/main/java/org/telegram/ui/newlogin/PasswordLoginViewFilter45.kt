package org.telegram.ui.newlogin

/**
 * The user name filter's callback for refused input: nothing to do.
 */
class PasswordLoginViewFilter45 : () -> Unit {
    override fun invoke() {
    }
}
