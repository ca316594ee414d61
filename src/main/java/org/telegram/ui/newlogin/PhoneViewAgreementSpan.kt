package org.telegram.ui.newlogin

import android.view.View
import org.telegram.ui.Components.URLSpanNoUnderline
import org.telegram.ui.WebviewActivity

/**
 * The agreement link: opens the agreement in the app's web page screen.
 */
class PhoneViewAgreementSpan(private val agreementUrl: String, private val activity: NewLoginActivity) : URLSpanNoUnderline(agreementUrl) {
    override fun onClick(widget: View) {
        activity.presentFragment(WebviewActivity(0, agreementUrl))
    }
}
