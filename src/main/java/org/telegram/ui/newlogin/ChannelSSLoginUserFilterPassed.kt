/*
 * Zero-argument callback for a passed user filter; invoking it does nothing.
 */
package org.telegram.ui.newlogin

internal object ChannelSSLoginUserFilterPassed: Function0<Unit> {

    override fun invoke() {

    }
}
