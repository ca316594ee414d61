/*
 * Drives the Me tab's bind-phone screen against the in-process test server. Each test logs in,
 * opens the screen through openBindPhone, fills the number and image-code fields, and presses the
 * visible page's round button found by nextButton. It then reads the server's SMS outbox and
 * account data. A sync follows each press so the server's reply is handled before anything is
 * asserted.
 */
package org.telegram.ui

import android.view.View
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.telegram.AppTestCase
import org.telegram.messenger.UserConfig
import android.graphics.drawable.StateListDrawable
import java.time.Duration

/** P4: the Me tab's bind phone screen. */
class BindPhoneTest : AppTestCase() {

    /**
     * The bind-phone row sits below the first screen of the Me tab, so the list is scrolled before
     * the tap. The assertion stops here if the tap opened some other fragment.
     */
    private fun openBindPhone(): LaunchActivity {
        val activity = startMain()
        val root = activity.window.decorView
        root.clickText("Me")
        scrollDown(root)
        root.clickText("Bind Phone Number")
        assertTrue(activity.lastFragment() is BindPhoneActivity)
        return activity
    }

    /** The round button of the page that is showing (an arrow, then a check). */
    private fun nextButton(root: View): ImageView? =
        views(root).firstOrNull { it.isShown && it is ImageView && it.background is StateListDrawable } as ImageView?

    @Test
    fun captchaThenSmsCodeBindsTheNumber() {
        val alice = loginAs("Alice")
        val activity = openBindPhone()
        val root = activity.window.decorView
        // The number is typed without a country code. The SMS and the bound phone are expected
        // with 86 in front, so "13900000001" becomes "8613900000001".
        root.type("Enter your phone number", "13900000001")
        root.type("Enter image code", captchaAnswer(21))
        nextButton(root)!!.performClick()
        sync()
        val sms = server.smsOutbox.last()
        assertEquals("8613900000001", sms.phone)

        root.type("Enter verification code", sms.code)
        // This is the same lookup as before, but it now finds the code page's button, because
        // nextButton only accepts shown views.
        nextButton(root)!!.performClick()
        sync()
        assertEquals("8613900000001", alice.phone)
        assertEquals("8613900000001", UserConfig.getInstance(0).currentUser.phone)
        // A successful bind stores the number on the server and in the local current user, then
        // leaves the bind-phone screen.
        assertFalse(activity.lastFragment() is BindPhoneActivity)
    }

    @Test
    fun aRefusedResendCanBeTappedAgain() {
        loginAs("Alice")
        val activity = openBindPhone()
        val root = activity.window.decorView
        root.type("Enter your phone number", "13900000001")
        root.type("Enter image code", captchaAnswer(21))
        nextButton(root)!!.performClick()
        // A little over a minute passes after the first SMS before Resend is tapped.
        sync(Duration.ofSeconds(61))

        // Bob takes the very number being bound, so the server refuses the next resend and the
        // screen shows the "already registered" text.
        val bob = server.createUser("Bob", "bobby", "8613900000001")
        root.clickText("Resend")
        assertTrue(root.hasText("This phone number is already registered."))
        // Clearing Bob's phone frees the number. A second Resend tap must then reach the server,
        // which gives two SMS: the first send and this one. That shows the refused tap did not
        // leave Resend dead.
        bob.phone = ""
        root.clickText("Resend")
        assertEquals(2, server.smsOutbox.size)
    }

    @Test
    fun mainlandNumbersNeedElevenDigitsAndTakenNumbersAreRefused() {
        loginAs("Alice")
        server.createUser("Bob", "bobby", "8613900000002")
        val activity = openBindPhone()
        val root = activity.window.decorView
        root.type("Enter image code", captchaAnswer(21))
        root.type("Enter your phone number", "1390000000")
        // Ten digits are one short. Either a hidden button or a disabled one passes the check.
        assertTrue(nextButton(root) == null || !nextButton(root)!!.isEnabled)

        root.type("Enter your phone number", "13900000002")
        // With eleven digits the button works, but 8613900000002 already belongs to Bob. No SMS
        // goes out and the screen stays open.
        nextButton(root)!!.performClick()
        sync()
        assertTrue(server.smsOutbox.isEmpty())
        assertTrue(activity.lastFragment() is BindPhoneActivity)
    }
}
