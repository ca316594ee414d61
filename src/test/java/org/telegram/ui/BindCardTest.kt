package org.telegram.ui

import android.widget.Button
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.telegram.AppTestCase
import org.telegram.messenger.BuildVars
import standin.reviewBankCard

/** W4: the bank card screen from the wallet's bind card button (FPGJ). */
class BindCardTest : AppTestCase() {

    /**
     * FPGJ is set before the app starts, and resetApp restores the BuildVars defaults for the next
     * test.
     */
    private fun openBindCard(): LaunchActivity {
        BuildVars.FPGJ = true
        val activity = startMain()
        val root = activity.window.decorView
        root.clickText("Me")
        root.clickText("Wallet")
        root.clickText("Bind Bank Card")
        return activity
    }

    /**
     * The fields come in view-tree order, parents before children, which the tests unpack as name,
     * card number and bank.
     */
    private fun LaunchActivity.fields() = views(lastFragment().fragmentView!!).filterIsInstance<EditText>()

    /**
     * single() fails the test unless the screen has exactly one Button.
     */
    private fun LaunchActivity.bindButton() = views(lastFragment().fragmentView!!).filterIsInstance<Button>().single()

    @Test
    fun bindCardGoesUnderReviewAndABoundCardUnbindsAfterConfirm() {
        val alice = loginAs("Alice")
        val activity = openBindCard()
        val root = activity.window.decorView
        assertTrue(activity.lastFragment() is BindCardActivity)
        val (name, number, bank) = activity.fields()
        name.setText("张三")
        number.setText("6222021234567890123")
        bank.setText("中国银行")
        root.clickText("Bind now")
        assertEquals(1, server.wallet.of(alice.id).card!!.state)
        latestDialog().window!!.decorView.clickText("OK")
        // The card number appears masked: the first eight digits in two groups of four, then four
        // stars and the last four digits.
        assertTrue(root.hasText("6222 0212 **** 0123"))
        assertFalse(root.viewWithText("Under review").isEnabled)

        server.reviewBankCard(alice.id, true)
        activity.onBackPressed()
        sync()
        root.clickText("Bind Bank Card")
        root.clickText("Unbind")
        // Unbinding takes effect only after CONFIRM; the wallet then has no card and the empty
        // form is back.
        latestDialog().window!!.decorView.clickText("CONFIRM")
        assertNull(server.wallet.of(alice.id).card)
        assertTrue(root.hasText("Bind now"))
    }

    @Test
    fun bindButtonFollowsTheNameCardAndBankRules() {
        loginAs("Alice")
        val activity = openBindCard()
        val (name, number, bank) = activity.fields()
        name.setText("Tom")
        // A Latin name is refused outright, so the field stays empty.
        assertEquals("", name.text.toString())
        name.setText("张")
        number.setText("6222021234567890")
        bank.setText("ICBC")
        // A one-character name keeps the button off even with a sixteen-digit card number and a
        // bank.
        assertFalse(activity.bindButton().isEnabled)
        name.setText("张三")
        assertTrue(activity.bindButton().isEnabled)
        // Fifteen digits is too short, so the button goes off again.
        number.setText("622202123456789")
        assertFalse(activity.bindButton().isEnabled)
        number.setText("6222021234567890")
        // An empty bank name also turns the button off.
        bank.setText("")
        assertFalse(activity.bindButton().isEnabled)
    }

    @Test
    fun rejectedBindingShowsTheBindFormAndItsAlertOnce() {
        val alice = loginAs("Alice")
        val activity = openBindCard()
        val root = activity.window.decorView
        val (name, number, bank) = activity.fields()
        name.setText("张三")
        number.setText("6222021234567890")
        bank.setText("ICBC")
        root.clickText("Bind now")
        latestDialog().window!!.decorView.clickText("OK")
        server.reviewBankCard(alice.id, false)

        activity.onBackPressed()
        sync()
        root.clickText("Bind Bank Card")
        // Time moves on 300 ms before the test looks for the rejection alert.
        sync(java.time.Duration.ofMillis(300))
        val alert = latestDialog()
        assertTrue(alert.window!!.decorView.hasText("Your bank card binding was rejected. Please check the details and try again."))
        alert.dismiss()
        assertTrue(root.hasText("Bind now"))

        activity.onBackPressed()
        sync()
        root.clickText("Bind Bank Card")
        sync(java.time.Duration.ofMillis(300))
        // On the second opening the alert does not come back: the latest dialog is not the first
        // alert, and it is not showing.
        assertTrue(latestDialog() !== alert && !latestDialog().isShowing)
    }
}
