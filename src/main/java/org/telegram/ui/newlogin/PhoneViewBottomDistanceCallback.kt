package org.telegram.ui.newlogin

/**
 * Keeps the measured gap between the page's lowest control and the screen bottom, which the
 * keyboard handler compares with the keyboard's height.
 */
class PhoneViewBottomDistanceCallback(private val activity: NewLoginActivity) : (Int) -> Unit {
    override fun invoke(distance: Int) {
        activity.phoneViewBottomDistance = distance
    }
}
