/*
 * Covers the plain wallet reached from the Me tab: the balance display, the service sheet behind
 * Top up and Withdraw, the bill page in a WebView, and the points detail and exchange through
 * RpmController. Each test seeds the test server's wallet first (balance, service user id,
 * recharge switch, points) and only then opens the UI, because the page reads that state when it
 * loads.
 */
package org.telegram.ui

import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.telegram.AppTestCase
import org.telegram.messenger.RpmController
import org.telegram.messenger.ScoreRec
import org.telegram.ui.Components.WalletContactServiceSheet
import standin.addPoints
import java.math.BigDecimal

/** W1: the wallet from the Me tab, its service sheet and bill page. */
class WalletTest : AppTestCase() {

    /**
     * Taps Me and then Wallet, and returns the activity with the wallet fragment on top of the
     * stack.
     */
    private fun openWallet(): LaunchActivity {
        val activity = startMain()
        activity.window.decorView.clickText("Me")
        activity.window.decorView.clickText("Wallet")
        return activity
    }

    @Test
    fun meTabOpensWalletWithBalanceServiceChatAndBillPage() {
        val alice = loginAs("Alice")
        val service = server.createUser("Service")
        // Contact customer service opens a chat with this user; the test asserts that the chat's
        // dialogId equals this id.
        server.wallet.serviceUserId = service.id
        server.wallet.of(alice.id).balance = BigDecimal("12.50")
        val activity = openWallet()
        val root = activity.window.decorView
        assertTrue(activity.lastFragment() is MyWalletActivity)
        // A balance of 12.50 is shown as "￥12.50", with the currency sign and two decimals.
        assertTrue(root.hasText("￥12.50"))

        root.clickText("Top up")
        val sheet = latestDialog() as WalletContactServiceSheet
        sheet.window!!.decorView.clickText("Contact customer service")
        assertFalse(sheet.isShowing)
        assertEquals(service.id, (activity.lastFragment() as ChatActivity).dialogId)

        activity.onBackPressed()
        sync()
        root.clickText("Details")
        val bill = activity.lastFragment() as WalletListActivity
        // The bill URL carries the user id, the language and mode=day as query parameters.
        assertEquals("http://127.0.0.1/wallet/bill?uid=${alice.id}&lang=en&mode=day",
            shadowOf(bill.fragmentView as WebView).lastLoadedUrl)
    }

    @Test
    fun switchOffShowsMaintenanceAndMissingServiceUserTheDroppedAlert() {
        // A recharge value of 0 turns Top up into the disabled maintenance label.
        server.wallet.recharge = 0
        loginAs("Alice")
        val activity = openWallet()
        val root = activity.window.decorView
        assertFalse(root.viewWithText("Top-up under maintenance").isEnabled)

        root.clickText("Withdraw")
        val sheet = latestDialog() as WalletContactServiceSheet
        val sheetView = sheet.window!!.decorView
        assertTrue(sheetView.hasText("Please contact customer service to withdraw."))
        sheetView.clickText("Contact customer service")
        // No serviceUserId is set in this test, so the contact button shows the unavailable alert
        // and the wallet stays on top.
        assertTrue(latestDialog().window!!.decorView.hasText("Customer service is not available right now. Please try again later."))
        assertTrue(activity.lastFragment() is MyWalletActivity)
        latestDialog().window!!.decorView.clickText("OK")
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    @Test
    fun pointsDetailListsEarnedAndExchangedPointsNewestFirst() {
        val alice = loginAs("Alice")
        server.addPoints(alice.id, 300, "check-in")
        val controller = RpmController.getInstance(0)
        // Exchanging 200 of the 300 earned points adds 2.00 to the balance, which is 100 points
        // per unit, and records an entry of -200.
        controller.exchangeScore("200", "", onSuccess = {}, onError = { _, _ -> })
        sync()
        var records: List<ScoreRec>? = null
        controller.loadScoreDetail(0, onSuccess = { records = it }, onError = { _, _ -> })
        sync()
        // The detail list is newest first, so the exchange's -200 comes before the earlier +300
        // check-in.
        assertEquals(listOf(-200L, 300L), records!!.map { it.score })
        assertEquals(BigDecimal("2.00"), server.wallet.of(alice.id).balance)
    }
}
