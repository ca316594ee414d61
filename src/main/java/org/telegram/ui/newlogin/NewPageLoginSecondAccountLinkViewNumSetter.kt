/*
 * Callback that sets the activity's currentViewNum to the value passed in, replacing the old one.
 */
package org.telegram.ui.newlogin

private class NewPageLoginSecondAccountLinkViewNumSetter constructor(private val activity: NewPageLoginActivity) : Function1<Int, Unit> {
    override fun invoke(viewNum: Int) {
        activity.currentViewNum = viewNum
    }
}
