package org.telegram.ui.newlogin

/**
 * Shared callback that does nothing when invoked and holds no state.
 */
object NoOpAction10Second : () -> Unit {
    override fun invoke() {}
}
