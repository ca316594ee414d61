package org.telegram.ui.newlogin

import android.os.Bundle

/**
 * The code was sent: the code page opens with the reply's hash, timeout and code length.
 */
class PhoneViewShowCodePage(private val activity: NewLoginActivity) : (Bundle) -> Unit {
    override fun invoke(params: Bundle) {
        activity.setPage(3, true, params, false)
    }
}
