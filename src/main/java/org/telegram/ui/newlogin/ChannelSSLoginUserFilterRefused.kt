/*
 * Zero-argument callback for a refused user filter; invoking it does nothing.
 */
package org.telegram.ui.newlogin

internal object ChannelSSLoginUserFilterRefused: Function0<Unit> {

    override fun invoke() {

    }
}
