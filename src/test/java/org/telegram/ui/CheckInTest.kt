/*
 * Checks the Me tab's daily check-in icon and its dialog against the test server's check-in and
 * wallet records. Each test seeds days and lastDay relative to server.today() and opens the Me
 * tab. It finds the icon by its content description and reads the red dot from the icon's drawable
 * by reflection. The dialog's buttons are found by their shown labels, so changing those strings
 * changes what these tests tap.
 */
package org.telegram.ui

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.telegram.AppTestCase
import org.telegram.ui.ActionBar.ActionBarMenuItem
import org.telegram.ui.Components.SignInDrawable
import standin.today
import java.math.BigDecimal

/** C1: the daily check-in from the Me tab's bar icon. */
class CheckInTest : AppTestCase() {

    private fun openMe(): LaunchActivity = startMain().also { it.window.decorView.clickText("Me") }

    /**
     * More than one view can carry this description. Filtering on isShown with single demands
     * exactly one visible icon and fails otherwise.
     */
    private fun LaunchActivity.checkInIcon(): ActionBarMenuItem {
        val found = ArrayList<View>()
        window.decorView.findViewsWithText(found, "Daily check-in", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        return found.single { it.isShown } as ActionBarMenuItem
    }

    /**
     * This reads the private mShowRedPoint flag of SignInDrawable through reflection, so renaming
     * that field breaks these tests at run time.
     */
    private fun ActionBarMenuItem.redDot() = SignInDrawable::class.java.getDeclaredField("mShowRedPoint")
        .also { it.isAccessible = true }.getBoolean(iconView.drawable)

    @Test
    fun iconChecksInTodayCreditsTheRewardAndClearsTheDot() {
        val alice = loginAs("Alice")
        // Two days counted with lastDay set to yesterday leaves today claimable. The dot shows and
        // the dialog labels the coming day. Claiming makes days 3 and puts 0.30 in the wallet.
        server.checkIn.of(alice.id).apply { days = 2; lastDay = server.today() - 1 }
        val activity = openMe()
        val icon = activity.checkInIcon()
        assertTrue(icon.redDot())

        icon.performClick()
        sync()
        val dialog = latestDialog()
        assertTrue(dialog.window!!.decorView.hasText("第2天"))
        // Tapping the claim button closes this dialog and opens a second one showing the credited
        // amount. The dot is gone afterwards.
        dialog.window!!.decorView.clickText("签到 领0.30元奖励")
        assertFalse(dialog.isShowing)
        assertTrue(latestDialog().window!!.decorView.hasText("￥0.30"))
        assertEquals(3, server.checkIn.of(alice.id).days)
        assertEquals(BigDecimal("0.30"), server.wallet.of(alice.id).balance)
        assertFalse(icon.redDot())
    }

    @Test
    fun aRefusedCheckInShowsNoRewardAndKeepsTheDialog() {
        val alice = loginAs("Alice")
        server.checkIn.of(alice.id).apply { days = 2; lastDay = server.today() - 1 }
        val activity = openMe()
        activity.checkInIcon().performClick()
        sync()
        val dialog = latestDialog()
        // Checked in on another device meanwhile: the server refuses this one.
        server.checkIn.of(alice.id).apply { days = 3; lastDay = server.today() }
        // The server refuses this claim. The same dialog stays showing and no reward dialog
        // replaces it, as assertSame checks.
        dialog.window!!.decorView.clickText("签到 领0.30元奖励")
        assertTrue(dialog.isShowing)
        assertSame(dialog, latestDialog())
    }

    @Test
    fun checkedInTodayKeepsTheButtonOffAndTheLinkOpensTheServiceChat() {
        val alice = loginAs("Alice")
        val service = server.createUser("Service")
        server.wallet.serviceUserId = service.id
        server.sendMessage(service.id, alice.id, 0, "Welcome")
        server.checkIn.type = 2
        // A lastDay equal to today means the user has already checked in. No dot shows, and the
        // dialog's checked-in button is disabled.
        server.checkIn.of(alice.id).apply { days = 7; lastDay = server.today() }
        val activity = openMe()
        val icon = activity.checkInIcon()
        assertFalse(icon.redDot())

        icon.performClick()
        sync()
        val dialog = latestDialog()
        val view = dialog.window!!.decorView
        assertFalse(view.viewWithText("已签到").isEnabled)
        // The contact link closes the dialog and opens a chat with the wallet's serviceUserId, the
        // user who sent the Welcome message earlier.
        view.clickText("Contact customer service")
        assertFalse(dialog.isShowing)
        assertEquals(service.id, (activity.lastFragment() as ChatActivity).dialogId)
    }
}
