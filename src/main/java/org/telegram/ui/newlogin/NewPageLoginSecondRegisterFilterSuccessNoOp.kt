/*
 * Callback whose invoke is empty, so calling it has no effect.
 */
package org.telegram.ui.newlogin

private object NewPageLoginSecondRegisterFilterSuccessNoOp : Function0<Unit> {
    override fun invoke() {}
}
