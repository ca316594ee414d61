/*
 * Robolectric tests of the Me tab's profile edits and of the groups-in-common list on another
 * user's profile. Each test logs in, reaches a screen by tapping labels, types into its fields and
 * taps Done. It then checks both the server fixture's account fields and what the UI shows
 * afterwards. Small extension helpers find a fragment's views by id, or its first EditText, and
 * tap the action bar item whose content description is "Done".
 */
package org.telegram.ui

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import org.telegram.AppTestCase
import org.telegram.messenger.ApplicationLoader
import org.telegram.messenger.MessagesController
import org.telegram.messenger.R
import org.telegram.messenger.SharedConfig
import org.telegram.messenger.UserConfig
import org.telegram.ui.ActionBar.BaseFragment
import java.io.File
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.time.Duration

/** The Me tab's profile edits (P1-P3, P6, P7) and the groups in common of another user (P5). */
class ProfileEditsTest : AppTestCase() {

    /**
     * Starts the main screen and switches to the Me tab, returning the activity for later taps.
     */
    private fun openMe(): LaunchActivity {
        val activity = startMain()
        activity.window.decorView.clickText("Me")
        return activity
    }

    /**
     * The !! calls throw if the fragment has no view yet or the id is not in it, which fails the
     * test at once.
     */
    private fun BaseFragment.viewById(id: Int): View = fragmentView!!.findViewById<View>(id)!!

    /**
     * An id of 0, the default, takes the first EditText in tree order. Any other id is looked up
     * and cast.
     */
    private fun BaseFragment.field(id: Int = 0): EditText =
        if (id != 0) viewById(id) as EditText else views(fragmentView!!).filterIsInstance<EditText>().first()

    /** Taps the action bar's Done item (an icon described as "Done"). */
    private fun BaseFragment.tapDone() {
        // Matches on content description, because this Done item is an icon and has no text.
        val found = ArrayList<View>()
        actionBar.findViewsWithText(found, "Done", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        // single() fails the test when no view, or more than one, carries the description.
        found.single().performClick()
        sync()
    }

    @Test
    fun nicknameRowSuggestsANameByDiceAndDoneSavesIt() {
        val alice = loginAs("Alice")
        val activity = openMe()
        val root = activity.window.decorView
        root.clickText("Your Nickname")
        val screen = activity.lastFragment() as NicknameEditActivity
        val field = screen.field(R.id.edit_nick_name)
        // The field opens filled with the current first name.
        assertEquals("Alice", field.text.toString())

        // The image view with this id holds the dice. A click fills the field with a suggestion
        // once sync has run.
        screen.viewById(R.id.shaizi_image_framelayout).performClick()
        sync()
        val suggested = field.text.toString()
        assertNotEquals("Alice", suggested)
        // The suggestion differs from Alice's name and from every first name already on the
        // server.
        assertTrue(server.accounts.values.none { it.firstName == suggested })

        root.clickText("Done")
        assertEquals(suggested, alice.firstName)
        assertTrue(activity.lastFragment() is MainActivity)
        // Only the main fragment is left on the stack, so the nickname screen was removed and not
        // just covered.
        assertEquals(1, activity.actionBarLayout.fragmentsStack.size)
        root.clickText("Me")
        assertTrue(root.hasText(suggested))
    }

    @Test
    fun takenNicknameIsRefusedInlineUntilEdited() {
        val alice = loginAs("Alice")
        server.createUser("Bob")
        val activity = openMe()
        val root = activity.window.decorView
        root.clickText("Your Nickname")
        val screen = activity.lastFragment()
        screen.field().setText("Bob")
        root.clickText("Done")
        // A taken name keeps the screen open with an inline error, and the server's first name
        // stays as it was.
        assertTrue(root.hasText("This name is already taken. Please choose another one."))
        assertSame(screen, activity.lastFragment())
        assertEquals("Alice", alice.firstName)

        screen.field().setText("Bobby")
        // Editing the field alone clears the error, with no further tap on Done.
        assertFalse(root.hasText("This name is already taken. Please choose another one."))
    }

    @Test
    fun afterSignUpAnUnchangedNicknameGoesOnToTheAskedTwoStepSetup() {
        loginAs("Alice")
        val activity = startMain()
        // The second argument true replaces the main fragment, as the stack size of 1 below
        // confirms. The bundle flag asks for the two-step step after Done.
        activity.lastFragment().presentFragment(NicknameEditActivity(Bundle().apply { putBoolean("showSetPasswordConfirm", true) }), true)
        sync()
        assertEquals(1, activity.actionBarLayout.fragmentsStack.size)
        // Done with the name unchanged still moves on. The setup screen replaces the nickname
        // screen, so the stack stays at one.
        activity.window.decorView.clickText("Done")
        assertTrue(activity.lastFragment() is TwoStepVerificationSetupActivity)
        assertEquals(1, activity.actionBarLayout.fragmentsStack.size)
    }

    @Test
    fun accountNameRowChecksWhileTypingAndDoneSavesIt() {
        val alice = loginAs("Alice")
        server.createUser("Bob", "bobby1")
        val activity = openMe()
        val root = activity.window.decorView
        root.clickText("Account name")
        val screen = activity.lastFragment() as ChangeAccountNameActivity
        // The field opens filled with the current account name, "alice".
        assertEquals("alice", screen.field().text.toString())

        // "Bobby1" is reported taken although the stored name is "bobby1", so the check ignores
        // case.
        screen.field().setText("Bobby1")
        // Each typed name is given 300 ms before its message is checked.
        sync(Duration.ofMillis(300))
        assertTrue(root.hasText("Sorry, this account name is already taken."))
        screen.field().setText("alice2")
        sync(Duration.ofMillis(300))
        assertTrue(root.hasText("alice2 is available."))

        screen.tapDone()
        assertEquals("alice2", alice.username)
        assertTrue(activity.lastFragment() is MainActivity)
        // The Me tab shows the new account name prefixed with "@".
        assertTrue(root.hasText("@alice2"))
    }

    @Test
    fun accountNameRulesAreCheckedBeforeTheServerAndATakenNameFailsOnSave() {
        val alice = loginAs("Alice")
        server.createUser("Bob", "bobby1")
        val activity = openMe()
        val root = activity.window.decorView
        root.clickText("Account name")
        val screen = activity.lastFragment()
        // Each name breaks one local rule: a leading digit, an underscore in the middle or at the
        // start, or fewer than 5 characters. Alice's own current name is reported as available.
        for ((name, text) in listOf(
            "7abcde" to "The account name cannot start with a digit.",
            "ab_cd1" to "Only letters and digits are allowed.",
            "_abcde" to "Only letters and digits are allowed.",
            "abcd" to "The account name must be at least 5 characters.",
            "alice" to "alice is available."
        )) {
            screen.field().setText(name)
            sync(Duration.ofMillis(300))
            // The name is the assertion message, so a failure says which input broke.
            assertTrue(name, root.hasText(text))
        }

        // Done with a rule-breaking name shows the same rule message, this time in a dialog.
        screen.field().setText("7abcde")
        screen.tapDone()
        assertTrue(shownTexts(latestDialog().window!!.decorView).contains("The account name cannot start with a digit."))
        latestDialog().dismiss()

        screen.field().setText("bobby1")
        screen.tapDone()
        // "bobby1" passes every local rule, so the server refuses it on save with
        // ACCOUNTNAME_OCCUPIED. The screen stays, and the username is unchanged.
        assertTrue(shownTexts(latestDialog().window!!.decorView).any { it.contains("ACCOUNTNAME_OCCUPIED") })
        assertSame(screen, activity.lastFragment())
        assertEquals("alice", alice.username)
    }

    @Test
    fun birthdayAndGenderRowsSaveThePickedValues() {
        val alice = loginAs("Alice")
        val activity = openMe()
        val root = activity.window.decorView
        root.clickText("Birthday")
        activity.lastFragment().viewById(R.id.tv_show_birth).performClick()
        val picker = latestDialog() as android.app.DatePickerDialog
        // Android's DatePicker months start at 0, so 4 is May and the row shows 1990-05-17.
        picker.updateDate(1990, 4, 17)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        sync()
        assertTrue(root.hasText("1990-05-17"))
        activity.lastFragment().tapDone()
        // The server stores the birthday in whole seconds: the local midnight of 1990-05-17 in
        // milliseconds, divided by 1000, as an Int.
        assertEquals((SimpleDateFormat("yyyy-MM-dd").parse("1990-05-17")!!.time / 1000).toInt(), alice.birthDate)

        // Scrolls so that the Gender row is on screen before it is tapped.
        scrollDown(root)
        root.clickText("Gender")
        root.clickText("Female")
        activity.lastFragment().tapDone()
        // Picking Female stores sex as 2 on the server account.
        assertEquals(2, alice.sex)
        assertTrue(activity.lastFragment() is MainActivity)

        root.clickText("Birthday")
        assertTrue(root.hasText("1990-05-17"))
        activity.lastFragment().viewById(R.id.tv_show_birth).performClick()
        val reopened = (latestDialog() as android.app.DatePickerDialog).datePicker
        // The reopened picker starts from the saved date, again with the zero-based month 4.
        assertEquals(listOf(1990, 4, 17), listOf(reopened.year, reopened.month, reopened.dayOfMonth))
    }

    @Test
    fun groupsInCommonRowListsSharedGroupsAndOpensOne() {
        val alice = loginAs("Alice")
        val bob = server.createUser("Bob")
        val carol = server.createUser("Carol")
        // Only Hiking has both Alice and Bob, and only Work has both Alice and Carol. Family has
        // Bob and Carol but not Alice, so it must show for neither of them.
        val hiking = server.createChat("Hiking", bob.id, listOf(alice.id))
        server.createChat("Work", alice.id, listOf(carol.id))
        server.createChat("Family", bob.id, listOf(carol.id))
        // Bob and Carol each send Alice a message before start, so each has a private chat with
        // her.
        server.sendMessage(bob.id, alice.id, 0, "hi")
        server.sendMessage(carol.id, alice.id, 0, "hello")
        val activity = startMain()
        val root = activity.window.decorView
        val messages = MessagesController.getInstance(0)

        // Opens Carol's profile from the current fragment, with 3 and false passed as they stand.
        MessagesController.openChatOrProfileWith(messages.getUser(carol.id), null, activity.lastFragment(), 3, false)
        sync()
        root.clickText("Groups in Common")
        assertTrue(root.hasText("Work"))
        assertFalse(root.hasText("Hiking"))
        // Two back presses leave the groups list and then Carol's profile.
        activity.onBackPressed()
        activity.onBackPressed()
        sync()

        MessagesController.openChatOrProfileWith(messages.getUser(bob.id), null, activity.lastFragment(), 3, false)
        sync()
        root.clickText("Groups in Common")
        assertTrue(root.hasText("Hiking"))
        assertFalse(root.hasText("Work") || root.hasText("Family"))
        root.clickText("Hiking")
        val chat = activity.lastFragment() as ChatActivity
        // The chat opened for a group has the negated group id as its dialog id.
        assertEquals(-hiking.id, chat.dialogId)
    }

    @Test
    fun groupsInCommonLoadsTheNextPageAtTheEndOfTheList() {
        val alice = loginAs("Alice")
        val bob = server.createUser("Bob")
        (1..101).forEach { server.createChat("Group $it", bob.id, listOf(alice.id)) }
        server.sendMessage(bob.id, alice.id, 0, "hi")
        val activity = startMain()
        MessagesController.openChatOrProfileWith(MessagesController.getInstance(0).getUser(bob.id), null, activity.lastFragment(), 3, false)
        sync()
        activity.window.decorView.clickText("Groups in Common")
        val list = views(activity.lastFragment().fragmentView!!).filterIsInstance<RecyclerView>().first()
        // Two scrolls to the last item, each with 50 ms of time, are needed before the 101st group
        // shows, so loading goes on past the first page.
        repeat(2) {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            sync(Duration.ofMillis(50))
        }
        assertTrue(activity.window.decorView.hasText("Group 101"))
    }

    @Test
    fun groupsInCommonShowsItsEmptyStub() {
        loginAs("Alice")
        val bob = server.createUser("Bob")
        // clientUserId is Alice's id, since she is the logged-in account 0.
        server.sendMessage(bob.id, UserConfig.getInstance(0).clientUserId, 0, "hi")
        val activity = startMain()
        MessagesController.openChatOrProfileWith(MessagesController.getInstance(0).getUser(bob.id), null, activity.lastFragment(), 3, false)
        sync()
        activity.window.decorView.clickText("Groups in Common")
        // With no shared group, the list shows its empty text.
        assertTrue(activity.window.decorView.hasText("You have no groups in common."))
    }

    @Test
    fun sharePosterShowsInviteCodeAndQrOfTheDownloadLinkAndSavesThePoster() {
        // The poster's invite code and download link both come from the app config.
        server.appConfig.put("invite_code", "K7Q2PX").put("download_url", "https://get.example.org/app")
        loginAs("Alice")
        val activity = openMe()
        val root = activity.window.decorView
        scrollDown(root)
        root.clickText("Share Poster")
        assertTrue(shownTexts(root).contains("https://get.example.org/app"))
        val qr = ((activity.lastFragment().viewById(R.id.qr_code) as ImageView).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        // Decodes the shown QR bitmap with ZXing, from its ARGB pixels, to check that it encodes
        // the download link.
        val decoded = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels))))
        assertEquals("https://get.example.org/app", decoded.text)

        // Tapping the invite code copies it to the clipboard.
        root.clickText("K7Q2PX")
        val clipboard = ApplicationLoader.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("K7Q2PX", clipboard.primaryClip!!.getItemAt(0).text.toString())

        root.clickText("Share")
        // Exactly one non-empty PNG is saved under a subfolder of Pictures, and a toast confirms
        // it.
        val saved = File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/Potato").listFiles()!!
        assertEquals(1, saved.size)
        assertTrue(saved[0].name.endsWith(".png") && saved[0].length() > 0)
        assertEquals("Photo saved to gallery", ShadowToast.getTextOfLatestToast())

        val toasts = ShadowToast.shownToastCount()
        // The folder is replaced by a plain file, so the next save cannot write there. The toast
        // count must then stay the same, meaning no toast is shown for the failed save.
        saved[0].parentFile!!.deleteRecursively()
        saved[0].parentFile!!.writeText("not a folder")
        root.clickText("Share")
        assertEquals(toasts, ShadowToast.shownToastCount())
    }

    @Test
    fun passcodeIntroOpensPasscodeWhichIsSetWhenTypedTwiceAlike() {
        // An empty passcode hash means no passcode is set when the test starts.
        SharedConfig.passcodeHash = ""
        loginAs("Alice")
        val activity = openMe()
        val root = activity.window.decorView
        scrollDown(root)
        root.clickText("Passcode Lock")
        root.clickText("Turn on passcode lock")
        val screen = activity.lastFragment() as PasscodeActivity
        screen.field().setText("1234")
        screen.tapDone()
        screen.field().setText("5678")
        screen.tapDone()
        // A mismatched second entry shows an error and stores no hash.
        assertTrue(root.hasText("Passcodes do not match. Enter a new passcode."))
        assertEquals("", SharedConfig.passcodeHash)

        // After a mismatch the flow starts over: a first entry, then a prompt to re-enter it.
        screen.field().setText("2580")
        screen.tapDone()
        assertTrue(root.hasText("Re-enter your passcode"))
        screen.field().setText("2580")
        screen.tapDone()
        // The stored hash is SHA-256 over salt, passcode bytes and salt again, written as
        // lowercase hex. The 32 bytes give 64 characters, two for each byte, since %02x prints a
        // negative byte as its unsigned value.
        val digest = MessageDigest.getInstance("SHA-256").run {
            update(SharedConfig.passcodeSalt); update("2580".toByteArray()); update(SharedConfig.passcodeSalt); digest()
        }
        assertEquals(digest.joinToString("") { "%02x".format(it) }, SharedConfig.passcodeHash)
        assertTrue(activity.lastFragment() is MainActivity)
    }
}
