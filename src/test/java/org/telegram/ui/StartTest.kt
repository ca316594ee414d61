/*
 * Drives the app start for a logged-in user: the splash fragment comes first, and then a timed or
 * skipped handover leaves MainActivity as the only fragment on the stack. The server's app config
 * picks the splash kind, either a video file name or an ad image with a link and a display time.
 * That config takes effect on the second start, so two tests start, destroy and restart the app.
 * Time is advanced with sync(Duration), so the countdowns run without real waiting.
 */
package org.telegram.ui

import android.content.Intent
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.telegram.AppTestCase
import org.telegram.messenger.R
import java.time.Duration

class StartTest : AppTestCase() {

    @Test
    fun loggedInStartShowsSplashThenMainTabsOnce() {
        loginAs("Alice")
        val activity = startApp().get()
        assertTrue(activity.lastFragment() is LauncherAdActivity)

        // Six seconds is past the splash countdown, so the handover has run; a stack of one shows
        // that the splash was replaced, not pushed under.
        sync(Duration.ofSeconds(6))
        val stack = activity.actionBarLayout.fragmentsStack
        assertEquals(1, stack.size)
        assertTrue(stack[0] is MainActivity)
    }

    @Test
    fun splashSkipsOnlyAfterThreeSeconds() {
        loginAs("Alice")
        val activity = startApp().get()
        val skip = activity.findViewById<TextView>(R.id.skipTextView)!!
        // At 1.5 s the skip control exists but a tap on it is ignored. After two more seconds, 3.5
        // s in total, its text starts with "Skip" and the tap goes through.
        sync(Duration.ofMillis(1500))
        skip.performClick()
        sync()
        assertTrue(activity.lastFragment() is LauncherAdActivity)

        sync(Duration.ofSeconds(2))
        assertTrue(skip.text.startsWith("Skip"))
        skip.performClick()
        sync()
        assertTrue(activity.lastFragment() is MainActivity)
        assertEquals(1, activity.actionBarLayout.fragmentsStack.size)
    }

    @Test
    fun videoSplashThatCannotPlayStillCountsDownToMainTabs() {
        server.appConfig.put("splash_file_name", "splash.mp4")
        loginAs("Alice")
        // The first start only fetches the splash config; the second start below is the one that
        // uses it.
        startApp().pause().stop().destroy()

        val activity = startApp().get()
        val skip = activity.findViewById<TextView>(R.id.skipTextView)!!
        val end = System.currentTimeMillis() + 10000
        // The video cannot play here, so the loop waits up to ten real seconds, stepping the clock
        // by 100 ms each time, until the countdown text appears.
        while (skip.text.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            sync(Duration.ofMillis(100))
        }
        sync(Duration.ofSeconds(6))
        assertTrue(activity.lastFragment() is MainActivity)
    }

    @Test
    fun adSplashShowsTheFetchedImageAndOpensItsLink() {
        val fid = server.storeFile(ByteArray(64) { it.toByte() })
        server.appConfig.put("start_page_switch", true).put("start_page_fid", fid)
            .put("start_page_jump_url", "https://ads.example/page").put("start_page_total_display_time", 4)
        loginAs("Alice")
        val first = startApp()
        // The ad detail view stays hidden on the first start, since the ad config arrives during
        // that start.
        assertFalse(first.get().findViewById<TextView>(R.id.detailTextView)!!.isShown)
        first.pause().stop().destroy()

        val activity = startApp().get()
        assertTrue(activity.findViewById<TextView>(R.id.detailTextView)!!.isShown)
        activity.findViewById<android.view.View>(R.id.detailLayout)!!.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://ads.example/page", intent.dataString)

        // After the link opens, a pause and resume of the action bar layout, as when coming back
        // from the browser, ends in MainActivity.
        activity.actionBarLayout.onPause()
        activity.actionBarLayout.onResume()
        sync()
        assertTrue(activity.lastFragment() is MainActivity)
    }
}
