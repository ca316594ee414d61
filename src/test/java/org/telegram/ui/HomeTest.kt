/*
 * Tests the Home tab, which shows a MiniProgramFragment in R.id.container. The fragment is built
 * from appConfig's homepage_link and mini_program_server, and the link's appId parameter becomes
 * its appID. configFromMiniProgram notices change FLAG_SECURE only when their last argument
 * matches that appID. A homeMiniProgramUpdate posted before the page is attached still leads to
 * the fragment being set up once the page is added to the window.
 */
package org.telegram.ui

import android.view.ViewGroup
import android.view.WindowManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.telegram.AppTestCase
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.R
import org.telegram.ui.Miniprogram.activity.MiniProgramFragment

class HomeTest : AppTestCase() {

    @Test
    fun homeHostsTheMiniProgramWhichHandsBackPressesBack() {
        server.appConfig.put("homepage_link", "https://mini.example/app?appId=shop").put("mini_program_server", "https://mini.example")
        loginAs("Alice")
        val activity = startMain()
        activity.window.decorView.clickText("Home")
        val miniProgram = activity.fragmentManager.findFragmentById(R.id.container) as MiniProgramFragment
        assertEquals("shop", miniProgram.appID)

        // With the mini program showing on Home, a back press ends with the activity finishing.
        activity.onBackPressed()
        sync()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun screenShotConfigOfTheCurrentMiniProgramTogglesSecureFlag() {
        server.appConfig.put("homepage_link", "https://mini.example/app?appId=shop").put("mini_program_server", "https://mini.example")
        loginAs("Alice")
        val activity = startMain()
        activity.window.decorView.clickText("Home")
        val center = NotificationCenter.getInstance(0)
        fun secure() = activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0

        // The last argument names the sending program. A notice from "other" leaves the window
        // alone. From "shop", "disable" sets FLAG_SECURE and "enable" clears it.
        center.postNotificationName(NotificationCenter.configFromMiniProgram, "screen_shot", "disable", null, "other")
        assertTrue(!secure())
        center.postNotificationName(NotificationCenter.configFromMiniProgram, "screen_shot", "disable", null, "shop")
        assertTrue(secure())
        center.postNotificationName(NotificationCenter.configFromMiniProgram, "screen_shot", "enable", null, "shop")
        assertTrue(!secure())
    }

    @Test
    fun miniProgramNoticeBeforeThePageIsAttachedSetsItUpOnAttachWithNoAppIdFromALinkWithoutOne() {
        server.appConfig.put("homepage_link", "https://mini.example/app")
        loginAs("Alice")
        // The page is built by hand instead of through startMain, so the update notice can be
        // posted before the page is attached.
        val activity = startApp().get()
        val page = MainChildView(activity.lastFragment(), HomeActivity(), activity)
        NotificationCenter.getInstance(0).postNotificationName(NotificationCenter.homeMiniProgramUpdate)
        sync()

        (activity.window.decorView as ViewGroup).addView(page)
        sync()
        val miniProgram = activity.fragmentManager.findFragmentById(R.id.container) as MiniProgramFragment
        // A homepage_link with no appId parameter gives an empty appID.
        assertEquals("", miniProgram.appID)
    }
}
