package org.telegram.ui

import android.os.SystemClock
import android.view.MotionEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.telegram.AppTestCase
import org.telegram.messenger.AndroidUtilities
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
        assertEquals(0, UserConfig.getInstance(0).applyUnReadCount)

        val index = views(root).filterIsInstance<IndexView>().first()
        touch(index, MotionEvent.ACTION_DOWN, index.height - AndroidUtilities.dp(21f).toFloat())
        touch(index, MotionEvent.ACTION_UP, index.height - AndroidUtilities.dp(21f).toFloat())
        sync()
        assertTrue(root.hasText("Zzname"))
    }

    private fun touch(view: IndexView, action: Int, y: Float) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, view.width - 4f, y, 0))
    }
}
