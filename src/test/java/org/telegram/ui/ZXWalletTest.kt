/*
 * Tests the ZX wallet, which opens in place of the plain wallet when BuildVars.ZX is set and the
 * user is verified. Exchange and Withdraw share one amount sheet, ZXWalletSheet. Typing into
 * amountView updates balanceHintView at once, and confirmButton only sends a request when the
 * amount passes the sheet's checks. A withdrawal also needs a bound address, and binding one needs
 * a two-step password. The server keeps the balance, score, address and withdrawals, and the tests
 * read these to see what the UI actually sent.
 */
package org.telegram.ui

import android.content.ClipboardManager
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.telegram.AppTestCase
import org.telegram.messenger.BuildVars
import org.telegram.messenger.R
import org.telegram.tgnet.TLRPC
import org.telegram.ui.Components.ZXWalletSheet
import standin.addPoints
import java.math.BigDecimal

/** W2 and W3: the ZX wallet with its points exchange, withdrawals and bound address. */
class ZXWalletTest : AppTestCase() {
    /**
     * An address in the accepted shape, shown on screen masked as its first six and last six
     * characters around "***".
     */
    private val address = "TJRabPrwbZy45sbavfcjinPJC18kjpRTv8"

    private fun openWallet(): LaunchActivity {
        // The flag has to be set before startMain, so that the Wallet entry on the Me tab leads to
        // the ZX wallet.
        BuildVars.ZX = true
        val activity = startMain()
        activity.window.decorView.clickText("Me")
        activity.window.decorView.clickText("Wallet")
        return activity
    }

    private fun loginVerified(): Long {
        val alice = loginAs("Alice")
        // Without this flag the wallet entry shows the not-verified alert instead, as the last
        // test checks.
        alice.verified = true
        return alice.id
    }

    /**
     * Reads the latest dialog on each call, so once a new sheet opens, this refers to that sheet.
     */
    private fun sheet(): ZXWalletSheet = latestDialog() as ZXWalletSheet

    /**
     * Returns the hint text right after setting the amount, because the sheet's checks run on each
     * text change; an empty string means the amount was accepted.
     */
    private fun ZXWalletSheet.type(amount: String): String {
        binding.amountView.setText(amount)
        return binding.balanceHintView.text.toString()
    }

    private fun ZXWalletSheet.confirm() {
        binding.confirmButton.performClick()
        sync()
    }

    @Test
    fun zxWalletExchangesPointsAndKeepsTheBalanceHidden() {
        val alice = loginVerified()
        server.wallet.of(alice).balance = BigDecimal("20")
        server.addPoints(alice, 500, "check-in")
        server.wallet.tutorial = "http://127.0.0.1/wallet/tutorial"
        val activity = openWallet()
        val root = activity.window.decorView
        assertTrue(activity.lastFragment() is ZXWalletActivity)
        assertTrue(root.hasText("20.00") && root.hasText("500"))
        activity.lastFragment().fragmentView!!.findViewById<android.view.View>(R.id.tvTutorial)!!.performClick()
        assertEquals("http://127.0.0.1/wallet/tutorial", shadowOf(activity).nextStartedActivity.dataString)

        root.clickText("Exchange")
        // Amounts below 100 points are refused, and so are amounts above the 500 held. 300 passes
        // and becomes 3.00, taking the balance from 20 to 23 and leaving 200 points.
        assertEquals("Exchange at least 100 points", sheet().type("50"))
        assertEquals("Not enough points", sheet().type("600"))
        sheet().type("300")
        sheet().confirm()
        assertEquals("Exchange successful", ShadowToast.getTextOfLatestToast())
        assertFalse(sheet().isShowing)
        assertEquals(0, BigDecimal("23.00").compareTo(server.wallet.of(alice).balance))
        assertTrue(root.hasText("23.00") && root.hasText("200"))

        // The hide toggle masks the balance as "****", and the mask is still in force after
        // leaving and reopening the wallet.
        activity.lastFragment().fragmentView!!.findViewById<android.view.View>(R.id.hideView)!!.performClick()
        assertTrue(root.hasText("****"))
        activity.onBackPressed()
        sync()
        root.clickText("Wallet")
        assertTrue(root.hasText("****"))
        assertFalse(root.hasText("23.00"))
    }

    @Test
    fun withdrawalChecksTheAmountAndRefusesASecondWhileOneIsPending() {
        val alice = loginVerified()
        server.wallet.of(alice).balance = BigDecimal("100")
        server.wallet.of(alice).address = address
        val activity = openWallet()
        val root = activity.window.decorView
        // The address is shown masked as six characters, then "***", then six characters. The bind
        // icon copies the full address to the clipboard.
        assertTrue(root.hasText("TJRabP***jpRTv8"))
        activity.lastFragment().fragmentView!!.findViewById<android.view.View>(R.id.bindIcon)!!.performClick()
        val clipboard = activity.getSystemService(ClipboardManager::class.java)!!
        assertEquals(address, clipboard.primaryClip!!.getItemAt(0).text.toString())

        root.clickText("Withdraw")
        // The limits are at least 10, at most 5000, and no more than the balance of 100. Confirm
        // is tapped on refused amounts to show that no withdrawal gets created.
        assertEquals("You must withdraw at least 10.", sheet().type("5"))
        sheet().confirm()
        assertEquals("You can withdraw at most 5000.", sheet().type("6000"))
        assertEquals("Insufficient balance", sheet().type("150"))
        sheet().confirm()
        assertTrue(server.wallet.of(alice).withdrawals.isEmpty())

        // An amount of 40 passes with an empty hint, and the server takes it off the balance at
        // once, leaving 60.
        assertEquals("", sheet().type("40"))
        sheet().confirm()
        assertEquals(0, BigDecimal("60").compareTo(server.wallet.of(alice).balance))
        assertTrue(latestDialog().window!!.decorView.hasText("Withdrawal request submitted. Please wait for it to be processed."))
        assertTrue(root.hasText("60.00"))

        // A second request of 10 is refused while the first is pending, and the server still holds
        // only one withdrawal.
        root.clickText("Withdraw")
        sheet().type("10")
        sheet().confirm()
        assertTrue(latestDialog().window!!.decorView.hasText("You already have a withdrawal in progress."))
        assertEquals(1, server.wallet.of(alice).withdrawals.size)

        root.clickText("Withdraw")
        // The history link opens the record page, which lists the pending 40.00 as under review.
        sheet().binding.withdrawHistoryView.performClick()
        sync()
        assertTrue(activity.lastFragment() is WalletWithdrawalRecordActivity)
        assertTrue(root.hasText("￥40.00") && root.hasText("Under review"))
    }

    @Test
    fun clearedAmountIsCheckedAgainstTheMinimumAndServerRefusalsAreShown() {
        val alice = loginVerified()
        server.wallet.of(alice).balance = BigDecimal("100")
        server.wallet.of(alice).address = address
        server.addPoints(alice, 200, "check-in")
        val root = openWallet().window.decorView

        root.clickText("Exchange")
        // The server's score is set to zero after the sheet has opened. The local check still
        // passes, but the server refuses the exchange, which shows as the failure toast.
        server.wallet.of(alice).score = 0
        sheet().type("150")
        sheet().confirm()
        assertEquals("Exchange failed", ShadowToast.getTextOfLatestToast())
        sheet().dismiss()

        root.clickText("Withdraw")
        sheet().type("50")
        // Clearing the field after typing 50 leaves an empty amount, so confirm shows the
        // below-minimum alert instead of sending a request.
        sheet().type("")
        sheet().confirm()
        assertTrue(latestDialog().window!!.decorView.hasText("The amount is below the minimum withdrawal."))

        // With the address cleared on the server, a valid amount is refused with the bind-first
        // alert and nothing is recorded.
        server.wallet.of(alice).address = ""
        root.clickText("Withdraw")
        sheet().type("50")
        sheet().confirm()
        assertTrue(latestDialog().window!!.decorView.hasText("Please bind a wallet address first."))
        assertTrue(server.wallet.of(alice).withdrawals.isEmpty())
    }

    @Test
    fun withdrawWithoutAddressLeadsToBindingWhichRefusesEmptyUsedAndInvalidAddresses() {
        val alice = loginVerified()
        val bob = server.createUser("Bob")
        server.wallet.of(bob.id).address = address
        val activity = openWallet()
        val root = activity.window.decorView

        root.clickText("Withdraw")
        latestDialog().window!!.decorView.clickText("SET ADDRESS")
        val bind = activity.lastFragment() as AddressBindActivity
        // The first EditText on the bind page is the address field; tapping Bind while it is empty
        // keeps the same fragment on top.
        val field = views(bind.fragmentView!!).filterIsInstance<EditText>().first()
        root.clickText("Bind")
        assertTrue(activity.lastFragment() === bind)

        field.setText(address)
        root.clickText("Bind")
        // The address already bound to Bob is refused as in use, and the short value is refused as
        // invalid; Alice's address stays empty throughout.
        assertTrue(root.hasText("This wallet address is already in use."))
        field.setText("T123")
        root.clickText("Bind")
        assertTrue(root.hasText("Invalid wallet address."))
        assertEquals("", server.wallet.of(alice).address)

        val mine = "TLa2f6VPqDgRE67v1736s7bJ8Ray5wYjU7"
        field.setText(mine)
        root.clickText("Bind")
        assertEquals(mine, server.wallet.of(alice).address)
        assertEquals("Address bound successfully", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.lastFragment() is ZXWalletActivity)
        // After a successful bind the page closes back to the ZX wallet, which shows the new
        // address masked.
        assertTrue(root.hasText("TLa2f6***5wYjU7"))
    }

    @Test
    fun withoutATwoStepPasswordTheAddressCannotBeBound() {
        loginVerified()
        BuildVars.ZX = true
        val activity = startMain()
        val root = activity.window.decorView
        // A new TL_account_password object is passed as the password state. The bind page then
        // disables its field and asks for a two-step password first.
        FragmentsUtils.openWalletActivity(activity.lastFragment(), TLRPC.TL_account_password())
        sync()
        root.clickText("Withdraw")
        latestDialog().window!!.decorView.clickText("SET ADDRESS")
        assertTrue(root.hasText("Set a two-step verification password first"))
        assertFalse(views(activity.lastFragment().fragmentView!!).filterIsInstance<EditText>().first().isEnabled)
    }

    @Test
    fun unverifiedUserGetsTheNotVerifiedAlertInsteadOfTheWallet() {
        loginAs("Alice")
        val activity = openWallet()
        // Alice is not marked verified here, so openWallet ends on the alert and MainActivity
        // stays on top.
        assertTrue(latestDialog().window!!.decorView.hasText("Your account has not been verified yet."))
        assertTrue(activity.lastFragment() is MainActivity)
    }
}
