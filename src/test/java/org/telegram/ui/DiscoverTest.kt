/*
 * Covers the Discover tab: rows built from the server's app-market and game-center lists, a
 * refreshed row losing its icon, and what the scanner does with URLs and login tokens.
 * startDiscover switches the page on in appConfig and seeds one row per list. It grants the camera
 * permission through Robolectric's shadow application, then opens the tab. scan taps Scan, hands a
 * QR bitmap to CameraDevice.picture and advances half a second so the scanner can read it. Opened
 * web addresses are read from the shadow activity's next started intent.
 */
package org.telegram.ui

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.telegram.AppTestCase
import org.telegram.messenger.MessagesController
import org.telegram.ui.Cells.DiscoverItemCell
import org.telegram.ui.Components.BackupImageView
import org.telegram.messenger.utils.QrUtils
import standin.CameraDevice
import standin.StandInServer
import standin.createLoginToken
import java.io.ByteArrayOutputStream
import java.time.Duration

class DiscoverTest : AppTestCase() {

    private fun startDiscover(): LaunchActivity {
        server.appConfig.put("discover_page", true)
        // The fourth DiscoverItem argument is JSON, and its webAddr is the address a tap on the
        // row opens. The last argument is the icon file id, with 0 meaning none.
        server.discoverAppMarket.add(StandInServer.DiscoverItem(1, 3, "Market", "{\"webAddr\":\"https://apps.example/market\"}", 0))
        server.discoverGameCenter.add(StandInServer.DiscoverItem(2, 2, "Games", "{\"appletId\":\"g1\",\"appletServAddr\":\"https://games.example\"}", 0))
        val activity = startMain()
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        activity.window.decorView.clickText("Discover")
        return activity
    }

    private fun scan(activity: LaunchActivity, text: String) {
        activity.window.decorView.clickText("Scan")
        // The picture is set after Scan opens the scanner. The 500 ms sync that follows lets the
        // scanner read it.
        CameraDevice.picture = QrUtils.createQRCode(text, 300)
        sync(Duration.ofMillis(500))
    }

    @Test
    fun discoverRowsOpenTheirWebAddress() {
        loginAs("Alice")
        val activity = startDiscover()
        val root = activity.window.decorView
        assertTrue(root.hasText("Games"))
        root.clickText("Market")
        assertEquals("https://apps.example/market", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun rowReboundWithoutIconDropsTheEarlierIcon() {
        // A blank 40x40 bitmap compressed to PNG gives real image bytes. storeFile keeps them and
        // returns the id used as the row's icon.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val market = { icon: Long -> StandInServer.DiscoverItem(1, 3, "Market", "{\"webAddr\":\"https://apps.example/market\"}", icon) }
        loginAs("Alice")
        val activity = startDiscover()
        server.discoverAppMarket[0] = market(server.storeFile(png.toByteArray()))
        // Fetching the discovery data again rebinds the existing Market cell to the replaced item.
        MessagesController.getInstance(0).getDiscoveryPageDatas(null)
        sync()
        fun marketIcon() = views(activity.window.decorView).filterIsInstance<DiscoverItemCell>()
            .single { it.hasText("Market") }.let { views(it).filterIsInstance<BackupImageView>().single().drawable }
        assertTrue(marketIcon() is BitmapDrawable)

        // The same row now comes back with icon 0. The cell must drop the bitmap it showed before
        // instead of keeping it.
        server.discoverAppMarket[0] = market(0)
        MessagesController.getInstance(0).getDiscoveryPageDatas(null)
        sync()
        assertFalse(marketIcon() is BitmapDrawable)
    }

    @Test
    fun scannedUrlOpensInTheBrowser() {
        loginAs("Alice")
        val activity = startDiscover()
        scan(activity, "https://example.org/page")
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://example.org/page", intent.dataString)
    }

    @Test
    fun scannedLoginTokenAuthorizesTheDeviceAndUndoResetsIt() {
        val alice = loginAs("Alice")
        val activity = startDiscover()
        val token = server.createLoginToken()
        scan(activity, "tg2://login?token=" + Base64.encodeToString(token, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING))
        val desktop = server.sessions.values.single { it.userId == alice.id && it.deviceModel == "Desktop" }

        // Tapping UNDO makes the server set that session's userId back to 0.
        activity.window.decorView.clickText("UNDO")
        sync()
        assertEquals(0L, desktop.userId)
    }

    @Test
    fun unknownLoginTokenIsRefused() {
        loginAs("Alice")
        val activity = startDiscover()
        // The server never issued this token. The app must show an alert with the server's refusal
        // text.
        scan(activity, "tg2://login?token=" + Base64.encodeToString(ByteArray(32), Base64.URL_SAFE or Base64.NO_WRAP))
        val alert = latestDialog()
        assertNotNull(alert)
        assertTrue(alert.isShowing)
        assertTrue(alert.window!!.decorView.hasText("This account is already logged in on that device."))
    }
}
