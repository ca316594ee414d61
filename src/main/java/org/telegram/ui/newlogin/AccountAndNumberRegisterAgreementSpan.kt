/*
 * Link span that, when tapped, opens its agreement URL in a web view page presented by the login
 * activity.
 */
package org.telegram.ui.newlogin

import android.view.View
import org.telegram.ui.Components.URLSpanNoUnderline
import org.telegram.ui.WebviewActivity

internal class AccountAndNumberRegisterAgreementSpan constructor(private val agreementUrl: String,
private val activity: NewPageLoginActivity) : URLSpanNoUnderline(agreementUrl) {
    override fun onClick(widget: View) {
        activity.presentFragment(WebviewActivity(0, this.agreementUrl))
    }
}
