package org.telegram.ui.newlogin

/**
 * Writes the given number straight to currentViewNum, unchecked.
 */
class CurrentViewNumSetter6(private val activity: ChannelSSLoginActivity) : (Int) -> Unit  {
    override fun invoke(viewNum: Int) {
        activity.currentViewNum = viewNum
    }

}
