/*
 * Callback taking no arguments whose invoke does nothing at all.
 */
package org.telegram.ui.newlogin

internal object LoginActivityV3InRegisterCodeVerifySuccess : Function0<Unit> {
    override fun invoke() {
    }
}
