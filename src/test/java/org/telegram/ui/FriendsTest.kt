/*
 * Exercises the friend-request flows: the New Friends list, Add Friend search, the
 * EditApplyInfoActivity request screen, QR codes and the camera permission. The helpers chain
 * together. openNewFriends goes from the Contacts tab to a given row. openAddFriend presses the
 * item tagged 1 in that screen's action bar. search opens the item tagged 0 when its field is not
 * yet attached and submits through the IME search action. openRequestTo then taps Add on the
 * result. Assertions read the test server's applies list and contact sets, plus the top fragment
 * of LaunchActivity.
 */
package org.telegram.ui

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.telegram.AppTestCase
import org.telegram.messenger.ContactSource
import org.telegram.messenger.MessagesController
import org.telegram.messenger.UserConfig
import org.telegram.messenger.getApply
import org.telegram.messenger.utils.QrUtils
import org.telegram.ui.ActionBar.ActionBarMenuItem
import standin.CameraDevice
import standin.addContacts
import standin.sendFriendRequest
import java.time.Duration

class FriendsTest : AppTestCase() {

    /**
     * The row's label carries the unread count, as in "New Friends (1)", so callers pass the exact
     * text shown at that moment.
     */
    private fun LaunchActivity.openNewFriends(row: String): NewFriendsActivity {
        window.decorView.clickText("Contacts")
        window.decorView.clickText(row)
        return lastFragment() as NewFriendsActivity
    }

    private fun LaunchActivity.openAddFriend(): AddFriendActivity {
        // The Add Friend screen opens through the New Friends action bar item tagged 1. sync lets
        // the new fragment settle before it is cast.
        openNewFriends("New Friends").actionBar.findViewWithTag<View>(1).performClick()
        sync()
        return lastFragment() as AddFriendActivity
    }

    private fun AddFriendActivity.search(q: String) {
        val item = actionBar.findViewWithTag<ActionBarMenuItem>(0)
        // The search field has no parent until the menu item has been clicked. It is opened once
        // here, and later searches on the same screen reuse it.
        if (item.searchField?.parent == null) {
            item.performClick()
        }
        item.searchField.setText(q)
        // onEditorAction with IME_ACTION_SEARCH submits the query the way the keyboard's search
        // key would. sync lets the server's results arrive.
        item.searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        sync()
    }

    /** F2 up to F3: finds the user by name and taps Add. */
    private fun LaunchActivity.openRequestTo(name: String): EditApplyInfoActivity {
        // The name is searched in lower case, so "Bob" is looked up as "bob".
        openAddFriend().search(name.lowercase())
        window.decorView.clickText("Add")
        return lastFragment() as EditApplyInfoActivity
    }

    /**
     * The remark field is taken as the first child of the request screen's LinearLayout root. Any
     * change to that layout breaks this lookup.
     */
    private fun EditApplyInfoActivity.remarkField() = (fragmentView as LinearLayout).getChildAt(0) as EditText

    @Test
    fun newFriendsListsRequestsMarksThemReadAndAcceptOpensTheChat() {
        val alice = loginAs("Alice")
        val bob = server.createUser("Bob")
        val activity = startMain()
        // The request is sent after startMain, so it arrives while the app runs. Its QR source
        // shows up in the row as "Added via QR code".
        server.sendFriendRequest(bob.id, alice.id, "Hi, it is Bob", ContactSource.REQUEST_FROM_QR)
        sync()
        val root = activity.window.decorView

        activity.openNewFriends("New Friends (1)")
        assertTrue(root.hasText("Bob") && root.hasText("Hi, it is Bob"))
        assertTrue(shownTexts(root).any { it.endsWith(" Added via QR code") })
        // Opening the list marks the request read on the server.
        assertTrue(server.applies.single().read)

        // Accepting opens the chat with Bob and makes each user a contact of the other.
        // agreeRequest reads false once this is done.
        root.clickText("Add")
        val chat = activity.lastFragment() as ChatActivity
        assertEquals(bob.id, chat.dialogId)
        assertFalse(MessagesController.getInstance(0).agreeRequest)
        assertTrue(alice.contacts.contains(bob.id) && bob.contacts.contains(alice.id))

        activity.onBackPressed()
        sync()
        // Back in the list, the row now reads Added and tapping it still opens the chat with Bob.
        root.clickText("Added")
        assertEquals(bob.id, (activity.lastFragment() as ChatActivity).dialogId)
        activity.onBackPressed()
        // Two back presses leave New Friends for the Contacts tab. The row there reads "New
        // Friends" with no count.
        activity.onBackPressed()
        sync()
        assertTrue(root.hasText("New Friends"))
        assertEquals(0, UserConfig.getInstance(0).applyUnReadCount)
    }

    @Test
    fun addFriendFindsUsersAndAddOpensTheRequest() {
        loginAs("Alice")
        val bob = server.createUser("Bob", "bobby")
        val activity = startMain()
        val addFriend = activity.openAddFriend()
        val root = activity.window.decorView
        assertTrue(root.hasText("My QR Code") && root.hasText("Scan"))

        addFriend.search("bob")
        // A result shows the display name and the @username. Tapping the name opens the profile,
        // and tapping Add opens the request screen.
        assertTrue(root.hasText("Bob") && root.hasText("@bobby"))
        root.clickText("Bob")
        assertEquals(bob.id, (activity.lastFragment() as ProfileActivity).arguments!!.getLong("user_id"))
        activity.onBackPressed()
        sync()
        root.clickText("Add")
        assertTrue(activity.lastFragment() is EditApplyInfoActivity)
    }

    @Test
    fun friendRequestIsSentWithItsRemarkAndSourceThenConfirmed() {
        val alice = loginAs("Alice")
        val bob = server.createUser("Bob")
        val activity = startMain()
        val request = activity.openRequestTo("Bob")
        request.remarkField().setText("Alice from work")
        val root = activity.window.decorView
        root.clickText("Send")

        val apply = server.applies.single()
        // A request made from search carries REQUEST_FROM_USERNAME and the typed remark.
        assertEquals(listOf(alice.id, bob.id, ContactSource.REQUEST_FROM_USERNAME), listOf(apply.fromId, apply.toId, apply.source))
        assertEquals("Alice from work", apply.remark)
        val dialog = latestDialog()
        assertTrue(dialog.isShowing && dialog.window!!.decorView.hasText("Request sent"))
        // OK closes the "Request sent" dialog and returns to Add Friend.
        dialog.window!!.decorView.clickText("OK")
        assertTrue(activity.lastFragment() is AddFriendActivity)
    }

    @Test
    fun scannedUserQrOpensTheFriendRequestOrTheChatWithAContact() {
        val alice = loginAs("Alice")
        val bob = server.createUser("Bob")
        val carol = server.createUser("Carol")
        server.addContacts(alice, carol)
        val activity = startMain()
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        activity.openAddFriend()
        val root = activity.window.decorView
        root.clickText("My QR Code")
        val qr = activity.lastFragment() as QrActivity
        val image = ((qr.fragmentView as LinearLayout).getChildAt(1) as ImageView).drawable as BitmapDrawable
        assertEquals("tg2://user?id=${alice.id}", CameraScanActivity.decodeQr(image.bitmap))
        activity.onBackPressed()
        sync()

        // Bob is not a contact, so scanning his code opens the request screen for his id. The
        // request sent from there carries the QR source.
        CameraDevice.picture = QrUtils.createQRCode("tg2://user?id=${bob.id}", 400)
        root.clickText("Scan")
        sync(Duration.ofMillis(500))
        assertEquals(bob.id, (activity.lastFragment() as EditApplyInfoActivity).arguments!!.getLong("user_id"))
        root.clickText("Send")
        assertEquals(listOf(alice.id, bob.id, ContactSource.REQUEST_FROM_QR), server.applies.single().let { listOf(it.fromId, it.toId, it.source) })
        latestDialog().window!!.decorView.clickText("OK")

        // Carol is already a contact, so her code skips the request screen and opens the chat
        // directly.
        CameraDevice.picture = QrUtils.createQRCode("tg2://user?id=${carol.id}", 400)
        root.clickText("Scan")
        sync(Duration.ofMillis(500))
        assertEquals(carol.id, (activity.lastFragment() as ChatActivity).dialogId)
    }

    @Test
    fun scanAsksForTheCameraFirstAndOpensTheScannerOnlyWhenGranted() {
        loginAs("Alice")
        val activity = startMain()
        activity.openAddFriend()
        activity.window.decorView.clickText("Scan")
        // The first Scan tap asks for CAMERA alone. A denial shows no dialog. A later grant opens
        // the scanner dialog with its framing hint.
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())

        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        sync()
        assertEquals(null, ShadowDialog.getLatestDialog())
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        sync()
        assertTrue(latestDialog().window!!.decorView.hasText("Place the QR code inside the frame to scan it"))
    }

    @Test
    fun digitsSearchByPhoneAndContactsAreAddedAlready() {
        val alice = loginAs("Alice")
        // Both seeded phones start with 555, so a search for digits matches them by phone. Carol
        // is already a contact and Dan is not.
        server.addContacts(alice, server.createUser("Carol", "carol", "5551234"))
        server.createUser("Dan", "dan", "5559876")
        val activity = startMain()
        val addFriend = activity.openAddFriend()
        val root = activity.window.decorView

        addFriend.search("555")
        assertTrue(root.hasText("5559876") && root.hasText("From search"))
        // The contact's button reads Added and is disabled, while Dan's reads Add and stays
        // enabled.
        assertFalse(root.viewWithText("Added").isEnabled)
        assertTrue(root.viewWithText("Add").isEnabled)
        root.clickText("Carol")
        // Tapping a contact in the results opens the chat, not the profile.
        assertTrue(activity.lastFragment() is ChatActivity)
        activity.onBackPressed()
        sync()

        addFriend.search("nobody")
        // A query with no match gives no list, only this toast.
        assertEquals("No Messenger user with this username was found.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun remarkOfOneToFourCharactersCannotBeSentAndEmptySendsTheGroupHint() {
        val alice = loginAs("Alice")
        val bob = server.createUser("Bob")
        val activity = startMain()
        // Bob owns Team and Alice is a member. The message makes the group known to the app before
        // the request screen refers to it.
        val team = server.createChat("Team", bob.id, listOf(alice.id))
        server.sendMessage(bob.id, 0, team.id, "welcome")
        sync()
        val main = activity.lastFragment()
        // presentFragment returns true here for a request to Bob that came from Team with
        // REQUEST_FROM_CHAT.
        assertTrue(main.presentFragment(EditApplyInfoActivity(Bundle().apply {
            putLong("user_id", bob.id)
            putLong("from_chat_id", team.id)
            putInt("from", ContactSource.REQUEST_FROM_CHAT)
        })))
        sync()
        val request = activity.lastFragment() as EditApplyInfoActivity
        val send = request.actionBar.findViewWithTag<View>(1)
        val field = request.remarkField()
        // "Hey" has 3 characters and keeps Send disabled, while "Hello" has 5 and enables it.
        // Thirty characters are cut to 25. An empty remark enables Send again.
        field.setText("Hey")
        assertFalse(send.isEnabled)
        field.setText("Hello")
        assertTrue(send.isEnabled)
        field.setText("a".repeat(30))
        assertEquals(25, field.text.length)
        field.setText("")
        assertTrue(send.isEnabled)
        send.performClick()
        sync()

        val apply = server.applies.single()
        assertEquals(ContactSource.REQUEST_FROM_CHAT, apply.source)
        // With the remark empty, the request carries a generated line naming Alice and the group
        // Team.
        assertEquals("I am Alice from the group Team", apply.remark)
    }

    @Test
    fun requestScreenRefusesUnknownUsersAndChats() {
        loginAs("Alice")
        val bob = server.createUser("Bob")
        val activity = startMain()
        val main = activity.lastFragment()
        // Bob is unknown to the app until his request arrives, so this first screen is refused.
        assertFalse(main.presentFragment(EditApplyInfoActivity(Bundle().apply { putLong("user_id", bob.id) })))
        server.sendFriendRequest(bob.id, UserConfig.getInstance(0).clientUserId, "hi")
        sync()
        // Even with Bob known, REQUEST_FROM_CHAT without a from_chat_id is refused. MainActivity
        // stays on top.
        assertFalse(main.presentFragment(EditApplyInfoActivity(Bundle().apply {
            putLong("user_id", bob.id)
            putInt("from", ContactSource.REQUEST_FROM_CHAT)
        })))
        assertTrue(activity.lastFragment() is MainActivity)
    }

    @Test
    fun failedRequestShowsNoSuccessDialog() {
        loginAs("Alice")
        val bob = server.createUser("Bob")
        val activity = startMain()
        val request = activity.openRequestTo("Bob")
        // With Bob's account gone, the server stores no request. The request screen stays on top
        // and no dialog shows.
        server.accounts.remove(bob.id)
        activity.window.decorView.clickText("Send")

        assertTrue(server.applies.isEmpty())
        assertTrue(activity.lastFragment() === request)
        assertFalse(latestDialog().isShowing)
    }

    @Test
    fun acceptingAWithdrawnRequestShowsTheServersError() {
        val alice = loginAs("Alice")
        server.sendFriendRequest(server.createUser("Bob").id, alice.id, "hi")
        val activity = startMain()
        activity.openNewFriends("New Friends (1)")
        // Clearing applies withdraws the request on the server while its row is still listed.
        // Tapping Add then shows the server's error code as a toast.
        server.applies.clear()
        activity.window.decorView.clickText("Add")
        assertEquals("APPLY_ID_INVALID", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun longPressDeletesARequest() {
        val alice = loginAs("Alice")
        val bob = server.createUser("Bob")
        server.sendFriendRequest(bob.id, alice.id, "from Bob")
        server.sendFriendRequest(server.createUser("Carol").id, alice.id, "from Carol")
        val activity = startMain()
        activity.openNewFriends("New Friends (2)")
        val root = activity.window.decorView

        var row: View = root.viewWithText("Bob")
        // This walks up from the name's text view to the list's direct child, the row that handles
        // the long press.
        while (row.parent !is RecyclerView) {
            row = row.parent as View
        }
        row.performLongClick()
        sync()
        latestDialog().window!!.decorView.clickText("Delete")
        // Deleting removes only Bob's request, both on the server and in the list.
        assertEquals(listOf("from Carol"), server.applies.map { it.remark })
        assertFalse(root.hasText("Bob"))
        assertTrue(root.hasText("Carol"))
    }

    @Test
    fun rowHiddenForAMissingRequestShowsAgainWhenReused() {
        val alice = loginAs("Alice")
        val applyId = server.sendFriendRequest(server.createUser("Bob").id, alice.id, "hi")
        val activity = startMain()
        val newFriends = activity.openNewFriends("New Friends (1)")
        val listView = newFriends.fragmentView as RecyclerView
        // The holder is made directly from the adapter. setData(null) hides the row, and a later
        // setData with a real apply must make it visible again.
        val holder = newFriends.adapter.onCreateViewHolder(listView, 0)
        holder.setData(null)
        holder.setData(MessagesController.getInstance(0).getApply(applyId))
        assertEquals(View.VISIBLE, holder.itemView.visibility)
    }
}
