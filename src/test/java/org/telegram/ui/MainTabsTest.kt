/*
 * Robolectric tests of the main screen's bottom tabs. Each test logs in through the server fixture
 * and sets its app config, messages or BuildVars flags before startMain builds the screen. It then
 * taps views by their text and checks which page MainActivity shows, which tabs exist, the badge
 * texts, or the dialogs shown on start. badgeOf reads a badge straight from the BottomBarView's
 * child layout, so it depends on how that view nests its items.
 */
package org.telegram.ui

import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.telegram.AppTestCase
import org.telegram.messenger.BuildVars
import org.telegram.ui.ActionBar.AlertDialog
import org.telegram.ui.Components.BottomBarView
import standin.sendFriendRequest
import java.time.Duration

class MainTabsTest : AppTestCase() {

    /**
     * A short alias for getCurrentPage, so each assertion reads as a check on the page now shown.
     */
    private fun MainActivity.currentPage() = getCurrentPage()

    @Test
    fun tabTapsSwitchPagesAndConfigShowsHomeAndDiscover() {
        // With homepage_link, homepage_title_en and discover_page set, both extra tabs appear. The
        // home tab takes its label from the title, which is why the test taps "Shop" and then
        // expects HomeActivity.
        server.appConfig.put("homepage_link", "https://mini.example/app?appId=shop").put("homepage_title_en", "Shop")
            .put("discover_page", true)
        loginAs("Alice")
        val activity = startMain()
        val main = activity.lastFragment() as MainActivity
        val root = activity.window.decorView
        // The Chats page is the one shown right after start.
        assertTrue(main.currentPage() is DialogsActivity)

        root.clickText("Contacts")
        assertTrue(main.currentPage() is ContactsActivity)
        root.clickText("Me")
        assertTrue(main.currentPage() is ProfileActivity)
        root.clickText("Discover")
        assertTrue(main.currentPage() is DiscoverActivity)
        root.clickText("Shop")
        assertTrue(main.currentPage() is HomeActivity)
    }

    @Test
    fun homeAndDiscoverTabsStayHiddenWithoutConfig() {
        loginAs("Alice")
        val root = startMain().window.decorView
        // No homepage_link and no discover_page in the app config, so neither label is drawn.
        assertFalse(root.hasText("Discover"))
        assertFalse(root.hasText("Home"))
    }

    @Test
    fun badgesCountUnreadChatsAndFriendRequests() {
        val alice = loginAs("Alice")
        val bob = server.createUser("Bob")
        val activity = startMain()
        val bar = activity.window.decorView

        // Both messages come from Bob, and the friend request is a separate item, so the two
        // counts below can be told apart.
        server.sendMessage(bob.id, alice.id, 0, "hi")
        server.sendMessage(bob.id, alice.id, 0, "there")
        server.sendFriendRequest(bob.id, alice.id, "let us be friends")
        sync()
        // Tab index 1 shows "2" after Bob's two messages, so here it counts unread messages. Tab
        // index 0 shows the single friend request.
        assertEquals("2", badgeOf(bar, 1))
        assertEquals("1", badgeOf(bar, 0))

        bar.clickText("Bob")
        assertTrue(activity.lastFragment() is ChatActivity)
        assertTrue(bar.hasText("hi") && bar.hasText("there"))
        activity.onBackPressed()
        sync()
        // After the chat is read and left, the badge is hidden, and badgeOf reports a hidden badge
        // as "".
        assertEquals("", badgeOf(bar, 1))
        // Alice's read marker for Bob must equal the id of the last message, so the difference is
        // 0.
        assertEquals(0, server.readMaxId[Pair(alice.id, bob.id)]!! - server.messages.last().id)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun drawerReplacesContactsTabAndItsButtonDotsUnreadRequests() {
        // With the drawer turned on, the Contacts tab is gone and Contacts is reached from the
        // drawer instead.
        BuildVars.NEED_DRAWER = true
        val alice = loginAs("Alice")
        server.sendFriendRequest(server.createUser("Bob").id, alice.id, "hi")
        val activity = startMain()
        val root = activity.window.decorView
        assertFalse(root.hasText("Contacts"))
        val chats = (activity.lastFragment() as MainActivity).getCurrentPage() as DialogsActivity
        val drawable = chats.actionBar!!.backButton.drawable
        // Draws the back button's drawable onto a 48 by 48 bitmap so its draw path runs under
        // native graphics mode. Nothing is asserted on the pixels.
        drawable.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(48, 48, android.graphics.Bitmap.Config.ARGB_8888)))

        chats.actionBar!!.backButton.performClick()
        sync()
        // The drawer entry carries the one pending friend request in its label.
        root.clickText("Contacts (1)")
        assertTrue(activity.lastFragment() is ContactsActivity)
    }

    /**
     * Takes the first BottomBarView in the tree and the tab's item at the given index, then reads
     * that item's second child as the badge. It returns "" when the badge is not shown, so ""
     * means no badge rather than an empty count.
     */
    private fun badgeOf(root: android.view.View, tab: Int): String {
        val bottomBar = views(root).filterIsInstance<BottomBarView>().first()
        val item = bottomBar.getChildAt(tab) as android.view.ViewGroup
        val badge = item.getChildAt(1) as android.widget.TextView
        return if (badge.isShown) badge.text.toString() else ""
    }

    @Test
    fun zxHomeIsRefusedUntilTheUserIsVerified() {
        // ZX is on and homepage_link is set without a title, so the tab is labelled "Home".
        BuildVars.ZX = true
        server.appConfig.put("homepage_link", "https://mini.example/app?appId=shop")
        val alice = loginAs("Alice")
        val activity = startMain()
        val main = activity.lastFragment() as MainActivity
        activity.window.decorView.clickText("Home")
        // While Alice is unverified, the tap leaves the Chats page in place and opens a dialog
        // instead.
        assertTrue(main.currentPage() is DialogsActivity)
        assertTrue(latestDialog().isShowing)
        latestDialog().dismiss()

        // The verified flag is changed directly on the server account. Home is then tapped again
        // after a tap on Me, and this time it opens.
        alice.verified = true
        activity.window.decorView.clickText("Me")
        activity.window.decorView.clickText("Home")
        assertTrue(main.currentPage() is HomeActivity)
    }

    @Test
    fun systemNoticeShowsOnceADayInSingleMode() {
        // Turns on the system notice and gives it a popup time, a display mode, a title and a
        // text. The test checks only the text and how often the notice appears.
        server.appConfig.put("system_window_switch", true).put("system_popup_window_time", 1)
            .put("system_window_display_mode", 1).put("system_window_title", "Maintenance")
            .put("system_window_content", "Tonight from 2 to 3")
        loginAs("Alice")
        val first = startApp()
        // Eight seconds of scheduler time pass before the notice is expected to be showing.
        sync(Duration.ofSeconds(8))
        val notice = latestDialog()
        assertTrue(notice.isShowing)
        assertTrue(notice.window!!.decorView.hasText("Tonight from 2 to 3"))
        notice.window!!.decorView.clickText("Close")
        assertFalse(notice.isShowing)
        // The first launch is torn down fully, so the next startApp is a fresh launch.
        first.pause().stop().destroy()

        startApp()
        sync(Duration.ofSeconds(8))
        // The latest dialog is still the one already closed, which shows that the second launch
        // opened no new notice.
        assertTrue(latestDialog() === notice)
    }

    @Test
    fun forcedTwoStepPromptSetsThePassword() {
        // Forces a two-step prompt as soon as the main screen starts.
        BuildVars.FORCE_SIMPLE_TWO_STEP_VERIFY = true
        val alice = loginAs("Alice")
        val activity = startMain()
        val prompt = latestDialog() as AlertDialog
        assertTrue(prompt.isShowing)
        prompt.window!!.decorView.clickText("OK")
        val setup = activity.lastFragment() as TwoStepVerificationSetupActivity

        // The first two children of the setup view are taken as its two EditTexts, and both get
        // the same text.
        val fields = listOf(0, 1).map { (setup.fragmentView as android.view.ViewGroup).getChildAt(it) as EditText }
        fields.forEach { it.setText("secret1") }
        activity.window.decorView.clickText("Done")
        // Done stores a two-step hash on the server account and returns to the main screen.
        assertNotNull(alice.twoStepHash)
        assertTrue(activity.lastFragment() is MainActivity)
    }
}
