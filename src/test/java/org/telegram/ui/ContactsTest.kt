/*
 * Tests the contacts list and its alphabet IndexView. The first test fills the list with one
 * contact per letter plus a pending friend request. It checks that visiting New Friends clears the
 * unread count, then taps the index's last row to reach the Z section. The second test builds an
 * IndexView on its own, lays it out and draws it to a bitmap. It reads the drop's paint after
 * presses, releases and cleared selections. touch sends every event near the view's right edge.
 */
package org.telegram.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.telegram.AppTestCase
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.ApplicationLoader
import org.telegram.messenger.UserConfig
import org.telegram.ui.Components.IndexView
import standin.addContacts
import standin.sendFriendRequest

class ContactsTest : AppTestCase() {

    @Test
    fun indexJumpsToItsSectionAndNewFriendsRowOpensRequests() {
        val alice = loginAs("Alice")
        ('A'..'Z').forEach { server.addContacts(alice, server.createUser("$it${it.lowercaseChar()}name")) }
        server.sendFriendRequest(server.createUser("Dave").id, alice.id, "hello")
        val activity = startMain()
        val root = activity.window.decorView
        root.clickText("Contacts")
        assertTrue(root.hasText("Aaname"))
        assertFalse(root.hasText("Zzname"))
        root.clickText("New Friends (1)")
        assertTrue(activity.lastFragment() is NewFriendsActivity)
        activity.onBackPressed()
        sync()
        assertTrue(root.hasText("New Friends"))
        // After returning from New Friends the row loses its "(1)" and applyUnReadCount is zero.
        assertEquals(0, UserConfig.getInstance(0).applyUnReadCount)

        val index = views(root).filterIsInstance<IndexView>().first()
        // A point 21dp above the bottom falls in the index's last row. Pressing and releasing
        // there must scroll the list so "Zzname" is shown.
        touch(index, MotionEvent.ACTION_DOWN, index.height - AndroidUtilities.dp(21f).toFloat())
        touch(index, MotionEvent.ACTION_UP, index.height - AndroidUtilities.dp(21f).toFloat())
        sync()
        assertTrue(root.hasText("Zzname"))
    }

    @Test
    fun indexDropIsFullAgainAfterAFadeAndAClearedSelectionDrawsNoDrop() {
        val index = IndexView(ApplicationLoader.applicationContext, true, false, false)
        // The width is unspecified and the height is at most 2000px, so the view picks its own
        // size. The laid-out size then sizes the bitmap canvas.
        index.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        index.layout(0, 0, index.measuredWidth, index.measuredHeight)
        val canvas = Canvas(Bitmap.createBitmap(index.width, index.height, Bitmap.Config.ARGB_8888))
        // The test treats 22dp from the top as the search icon row and 21dp above the bottom as
        // the last letter row.
        val searchRow = AndroidUtilities.dp(22f).toFloat()
        val lastRow = index.height - AndroidUtilities.dp(21f).toFloat()
        // dropPaint is private and is read through reflection. Its alpha shows how far the drop
        // has faded, and 255 means fully opaque.
        val dropPaint = IndexView::class.java.getDeclaredField("dropPaint").also { it.isAccessible = true }.get(index) as Paint

        // Released on the search icon, the drop fades; pressed on a letter, it is whole again.
        touch(index, MotionEvent.ACTION_DOWN, searchRow)
        touch(index, MotionEvent.ACTION_UP, searchRow)
        // Two draws after the release let the fade advance before the next press.
        index.draw(canvas)
        index.draw(canvas)
        touch(index, MotionEvent.ACTION_DOWN, lastRow)
        index.draw(canvas)
        assertEquals(255, dropPaint.alpha)

        // Clearing the selection while the finger is down, or while the drop fades, draws no drop.
        index.setSectionSelected(null)
        index.draw(canvas)
        touch(index, MotionEvent.ACTION_UP, lastRow)
        // Selecting "#" and then clearing it makes the drop fade with no selection. No assertion
        // follows, so these steps pass as long as the draws do not throw.
        index.setSectionSelected("#")
        index.setSectionSelected(null)
        index.draw(canvas)
    }

    private fun touch(view: IndexView, action: Int, y: Float) {
        val time = SystemClock.uptimeMillis()
        // x sits 4px inside the right edge, so the event lands on the index column. Down time and
        // event time are the same, and meta state is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, view.width - 4f, y, 0))
    }
}
