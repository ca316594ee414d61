package org.telegram.ui.newlogin

/**
 * Stateless callback that does nothing, kept as a single shared instance.
 */
object NoOpAction18Second : () -> Unit {
    override fun invoke() {}
}
