/*
 * Function object that stores its Int argument as the activity's currentViewNum.
 */
package org.telegram.ui.newlogin

private class SetCurrentViewNum(private val activity: NewPageLoginActivity) : Function1<Int, Unit> {

    override fun invoke(viewNum: Int) {
        activity.currentViewNum = viewNum
    }
}
