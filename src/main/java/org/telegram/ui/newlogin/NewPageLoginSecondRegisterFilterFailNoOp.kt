/*
 * Object callback with an empty body; invoking it changes nothing.
 */
package org.telegram.ui.newlogin

private object NewPageLoginSecondRegisterFilterFailNoOp : Function0<Unit> {
    override fun invoke() {}
}
