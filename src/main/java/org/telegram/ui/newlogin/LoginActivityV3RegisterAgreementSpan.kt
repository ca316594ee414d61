/*
 * A link span without underline for the registration agreement text; tapping it opens the
 * agreement's address in the app's web view page.
 */
package org.telegram.ui.newlogin

import android.view.View
import org.telegram.ui.Components.URLSpanNoUnderline
import org.telegram.ui.WebviewActivity

internal class LoginActivityV3RegisterAgreementSpan(
    private val agreementUrl: String,
    private val activity: LoginActivityV3
) : URLSpanNoUnderline(agreementUrl) {
    override fun onClick(widget: View) {
        activity.presentFragment(WebviewActivity(0, agreementUrl))
    }
}
