package org.telegram.ui.newlogin

/**
 * Callback that does nothing, for callers that require a Function0.
 */
private object AccountAndNumberRegisterNoOp19A : Function0<Unit> {
    override fun invoke() {}
}
