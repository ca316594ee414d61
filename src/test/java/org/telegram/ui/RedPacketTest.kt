/*
 * Robolectric tests of red packets: sending them from a chat's attach menu, opening them from the
 * dialog of a chat bubble, the detail screen and the paged history. Each test funds wallets and
 * seeds packets on the server fixture, then opens a chat from the Chats tab. It fills the send
 * form through field ids and the send button, then checks the fixture's packets, receipts and
 * balances along with the shown texts. openChat is what assigns activity, so root, field, enter
 * and send work only after it has run.
 */
package org.telegram.ui

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.telegram.AppTestCase
import org.telegram.messenger.BuildVars
import org.telegram.messenger.LocaleController
import org.telegram.messenger.R
import org.telegram.tgnet.ConnectionsManager
import org.telegram.tgnet.TLObject
import org.telegram.tgnet.TLRPC
import org.telegram.ui.rpm.RpmDetailActivity
import org.telegram.ui.rpm.RpmDialog
import org.telegram.ui.rpm.RpmHistoryActivity
import standin.StandInServer
import standin.ageRedPackets
import standin.openRedPacket
import standin.sendRedPacket
import java.math.BigDecimal
import java.time.Duration

/** R1-R5: the chat's attach menu, sending, opening, the detail and the history of red packets. */
class RedPacketTest : AppTestCase() {
    /**
     * lateinit, so reading it before openChat throws.
     */
    private lateinit var activity: LaunchActivity
    /**
     * A getter, so each use reads the decor view of the activity assigned last.
     */
    private val root get() = activity.window.decorView

    /** Starts the app and opens the chat of this title from the Chats tab. */
    private fun openChat(title: String) {
        activity = startMain()
        root.clickText(title)
    }

    /**
     * Looks the id up in whichever fragment is on top at the time of the call, and fails if it is
     * not there.
     */
    private fun field(id: Int) = activity.lastFragment().fragmentView!!.findViewById<EditText>(id)!!

    /**
     * Syncs after typing so that messages tied to the typed value are showing before the next
     * assertion.
     */
    private fun enter(id: Int, text: String) {
        field(id).setText(text)
        sync()
    }

    private fun send() {
        activity.lastFragment().fragmentView!!.findViewById<View>(R.id.btnRedSend)!!.performClick()
        sync()
    }

    @Test
    fun privateChatAttachMenuSendsARedPacketThatShowsInTheChat() {
        val alice = loginAs("Alice")
        val bob = server.createUser("Bob")
        // 100 funded, then 8.88 sent, leaves the 91.12 checked below.
        server.wallet.of(alice.id).balance = BigDecimal("100")
        server.sendMessage(bob.id, alice.id, 0, "hi")
        openChat("Bob")

        root.clickText("Attach")
        root.clickText("Red Packet")
        assertTrue(activity.lastFragment() is RedRpmActivity)
        assertTrue(root.hasText("Balance: 100.00"))
        enter(R.id.redMoneyField, "8.88")
        enter(R.id.redAboutField, "For you")
        send()

        val packet = server.redPackets.packets.values.single()
        // A packet sent in a private chat has type 1.
        assertEquals(1, packet.type)
        assertEquals(BigDecimal("8.88"), packet.total)
        // The amount is taken from the sender at send time: 100 − 8.88 = 91.12.
        assertEquals(BigDecimal("91.12"), server.wallet.of(alice.id).balance)
        assertTrue(activity.lastFragment() is ChatActivity)
        root.clickText("For you")
        assertTrue(activity.lastFragment() is RpmDetailActivity)
        // The sender's own detail shows the packet as waiting, with the 24-hour refund note.
        assertTrue(root.hasText("Red packet of 8.88, waiting to be claimed") && root.hasText("Unclaimed money is refunded after 24 hours."))
    }

    @Test
    fun aPrivatePacketSentFromTheSendersPhoneOpensForTheOtherUser() {
        val kofi = loginAs("Kofi")
        val amara = server.createUser("Amara")
        server.wallet.of(amara.id).balance = BigDecimal("20")
        // Amara's phone: her own session on the stand-in, asking for a send token, then sending.
        val phone = 4242L
        server.authorize(phone, amara.id)
        fun ask(req: TLObject) = server.handle(BuildVars.SERVER_ADDRESS, phone, req)
        fun json(data: JSONObject) = TLRPC.TL_dataJSON().also { it.data = data.toString() }
        // The first request returns a config whose JSON holds data.token. The send request below
        // must include that token.
        val config = ask(TLRPC.TL_payments_rpm().also { it.header = "6"; it.data = json(JSONObject()) }) as TLRPC.TL_updateRpm
        val token = JSONObject(config.data.data).getJSONObject("data").getString("token")
        // Sends a type 1 packet of 12.34 to Kofi's user peer, as Amara.
        ask(TLRPC.TL_payments_chatRpm().also {
            it.header = "8"
            it.peer = TLRPC.TL_inputPeerUser().also { peer -> peer.user_id = kofi.id }
            it.data = json(JSONObject().put("token", token).put("RPMType", 1).put("amount", "12.34").put("message", "For Kofi"))
        })
        openChat("Amara")
        // Kofi opens the packet from its dialog, and a second of time is allowed for the claim.
        tapPacket("For Kofi").clickText("Open")
        sync(Duration.ofSeconds(1))

        // The packet has exactly one receipt, which is Kofi's, and his wallet holds its amount.
        assertEquals(kofi.id, server.redPackets.packets.values.single().receipts.single().uid)
        assertEquals(BigDecimal("12.34"), server.wallet.of(kofi.id).balance)
        assertTrue(activity.lastFragment() is RpmDetailActivity)
        assertTrue(root.hasText("12.34 CNY"))
    }

    /** A group of Alice, Bob, Carol and a bot, with Bob's welcome so that it is in the Chats tab. */
    private fun team(alice: StandInServer.Account, bob: StandInServer.Account, carol: StandInServer.Account): StandInServer.Chat {
        // The bot is a member of the group, so the send form's member count can be checked without
        // it. The group has four members, and the form reports 3.
        val bot = server.createUser("Helper").also { it.bot = true }
        // Bob's welcome is posted to the group (user 0, chat id), which puts the group in the
        // Chats tab.
        return server.createChat("Team", bob.id, listOf(alice.id, carol.id, bot.id)).also { server.sendMessage(bob.id, 0, it.id, "welcome") }
    }

    @Test
    fun openingALuckyPacketInAGroupCreditsTheShareAndShowsTheDetail() {
        val alice = loginAs("Alice")
        val bob = server.createUser("Bob")
        val carol = server.createUser("Carol")
        val team = team(alice, bob, carol)
        // Bob sends a type 3 packet of 3.00 split in 2, which the form later shows to be the lucky
        // kind.
        server.sendRedPacket(bob.id, 0, team.id, 3, BigDecimal("3.00"), 2, "Lucky you")
        openChat("Team")

        val dialogView = tapPacket("Lucky you")
        assertTrue(dialogView.hasText("Red packet from Bob") && dialogView.hasText("Lucky you"))
        dialogView.clickText("Open")
        sync(Duration.ofSeconds(1))

        // Alice's claim is the only receipt, and her wallet, unfunded before, now equals her
        // share.
        val share = server.redPackets.packets.values.single().receipts.single()
        assertEquals(alice.id, share.uid)
        assertEquals(share.amount, server.wallet.of(alice.id).balance)
        assertTrue(activity.lastFragment() is RpmDetailActivity)
        // One of the two shares is taken, so the detail reads "1/2 claimed".
        assertTrue(root.hasText("${share.amount} CNY") && root.hasText("1/2 claimed"))
        root.clickText("Back to chat")
        assertTrue(activity.lastFragment() is ChatActivity)

        // Tapping a packet already opened goes straight to the detail, with no dialog.
        root.clickText("Lucky you")
        assertTrue(activity.lastFragment() is RpmDetailActivity)
        assertTrue(root.hasText("${share.amount} CNY"))
    }

    /** Taps the red packet with this greeting and returns the shown dialog's view. */
    private fun tapPacket(greeting: String): View {
        root.clickText(greeting)
        // The cast fails the test if the latest dialog is not an RpmDialog.
        return (latestDialog() as RpmDialog).window!!.decorView
    }

    @Test
    fun packetsShowFinishedExclusiveTakenMeanwhileAndExpiredStates() {
        val alice = loginAs("Alice")
        val bob = server.createUser("Bob")
        val carol = server.createUser("Carol")
        val team = team(alice, bob, carol)
        // Four packets, one for each state: First come (type 3, one share) is claimed by Carol
        // before Alice looks. Only Carol (type 4) is exclusive to Carol. Quick has one share,
        // which Carol takes while Alice's dialog is open. Later has two shares and is aged past
        // expiry.
        val finished = server.sendRedPacket(bob.id, 0, team.id, 3, BigDecimal("1.00"), 1, "First come")
        server.sendRedPacket(bob.id, 0, team.id, 4, BigDecimal("2.00"), 1, "Only Carol", carol.id)
        val race = server.sendRedPacket(bob.id, 0, team.id, 2, BigDecimal("1.00"), 1, "Quick")
        server.sendRedPacket(bob.id, 0, team.id, 2, BigDecimal("4.00"), 2, "Later")
        // Carol claims First come before the chat is opened.
        assertEquals(0, server.openRedPacket(carol.id, finished))
        openChat("Team")

        var dialog = tapPacket("First come")
        assertTrue(dialog.hasText("Too slow! All red packets have been claimed.") && dialog.hasText("View details"))
        assertFalse(dialog.hasText("Open"))
        dialog.clickText("View details")
        assertTrue(root.hasText("Carol") && root.hasText("1.00 CNY"))
        activity.onBackPressed()
        sync()

        dialog = tapPacket("Only Carol")
        assertTrue(dialog.hasText("Exclusive red packet for Carol"))
        assertFalse(dialog.hasText("Open") || dialog.hasText("View details"))
        (latestDialog() as RpmDialog).dismiss()

        dialog = tapPacket("Quick")
        // Carol's claim lands after Alice's dialog is shown but before Alice taps Open. Alice
        // loses the race, and her balance stays at zero.
        server.openRedPacket(carol.id, race)
        dialog.clickText("Open")
        sync(Duration.ofSeconds(1))
        assertTrue(dialog.hasText("All red packets have already been claimed."))
        assertEquals(BigDecimal.ZERO, server.wallet.of(alice.id).balance)
        (latestDialog() as RpmDialog).dismiss()

        // Ageing by 25 hours passes the 24-hour limit. Later expires without Open, and Bob's
        // wallet then holds its 4.00.
        server.ageRedPackets(25 * 3600)
        dialog = tapPacket("Later")
        assertTrue(shownTexts(dialog).any { it.startsWith("This red packet expired on ") })
        assertFalse(dialog.hasText("Open"))
        assertEquals(BigDecimal("4.00"), server.wallet.of(bob.id).balance)
    }

    @Test
    fun groupPacketsStartLuckyCountMembersButBotsAndExclusiveGoesToThePickedMember() {
        val alice = loginAs("Alice")
        val bob = server.createUser("Bob")
        val carol = server.createUser("Carol")
        val team = team(alice, bob, carol)
        server.wallet.of(alice.id).balance = BigDecimal("50")
        openChat("Team")
        root.clickText("Attach")
        root.clickText("Red Packet")
        // The form starts on the lucky kind and counts 3 members: Alice, Bob and Carol, without
        // the bot.
        assertTrue(root.hasText("Lucky red packet") && root.hasText("This group has 3 members"))
        send()
        // Send checks the amount first, then the count.
        assertTrue(root.hasText("Please enter the amount."))
        enter(R.id.redMoneyField, "3")
        send()
        assertTrue(root.hasText("Please enter the number of packets."))
        enter(R.id.redCountField, "4")
        // 4 packets is more than the 3 members, so the form refuses it as soon as it is typed.
        assertTrue(root.hasText("The number of packets cannot exceed the number of group members."))
        enter(R.id.redMoneyField, "0.02")
        enter(R.id.redCountField, "3")
        // 0.02 split 3 ways is below 0.01 for each packet, so the total must be at least 3 × 0.01
        // = 0.03.
        assertTrue(root.hasText("The total amount must be at least 0.03."))
        enter(R.id.redMoneyField, "3")
        send()
        val lucky = server.redPackets.packets.values.single()
        assertEquals(3, lucky.type)
        assertEquals(team.id, lucky.chatId)
        // The 3.00 is split into three shares that add up exactly, none below 0.01. The balance
        // drops from 50 to 47.
        assertEquals(3, lucky.shares.size)
        assertEquals(BigDecimal("3.00"), lucky.shares.reduce(BigDecimal::add))
        assertTrue(lucky.shares.all { it >= BigDecimal("0.01") })
        assertEquals(BigDecimal("47.00"), server.wallet.of(alice.id).balance)
        // No greeting was typed, so the default greeting is sent.
        assertTrue(root.hasText("Best wishes!"))

        root.clickText("Attach")
        root.clickText("Red Packet")
        // Tapping the packet kind opens a dialog where the exclusive kind is chosen.
        root.clickText("Lucky red packet")
        latestDialog().window!!.decorView.clickText("Exclusive red packet")
        root.clickText("Send to")
        assertTrue(root.hasText("Bob") && root.hasText("Carol"))
        // The recipient list offers only the other human members: the sender and the bot are left
        // out.
        assertFalse(root.hasText("Helper") || root.hasText("Alice"))
        root.clickText("Carol")
        enter(R.id.redMoneyField, "5")
        send()
        val exclusive = server.redPackets.packets.values.last()
        assertEquals(4, exclusive.type)
        assertEquals(carol.id, exclusive.recvuid)
        // 47 − 5 = 42.
        assertEquals(BigDecimal("42.00"), server.wallet.of(alice.id).balance)
    }

    @Test
    fun amountChecksBalanceDialogOpensTheWalletAndARefusedSendReloadsTheForm() {
        val alice = loginAs("Alice")
        val bob = server.createUser("Bob")
        server.wallet.of(alice.id).balance = BigDecimal("10")
        server.sendMessage(bob.id, alice.id, 0, "hi")
        openChat("Bob")
        root.clickText("Attach")
        root.clickText("Red Packet")
        // 0 is below the per-packet minimum of 0.01, and 300 is above the 200 maximum.
        enter(R.id.redMoneyField, "0")
        assertTrue(root.hasText("Each red packet must be at least 0.01."))
        enter(R.id.redMoneyField, "300")
        assertTrue(root.hasText("Each red packet can be at most 200."))
        // 20 is more than the balance of 10, so a dialog offers TOP UP, which opens the wallet.
        enter(R.id.redMoneyField, "20")
        latestDialog().window!!.decorView.clickText("TOP UP")
        assertTrue(activity.lastFragment() is MyWalletActivity)
        activity.onBackPressed()
        sync()

        enter(R.id.redMoneyField, "5")
        // The balance is lowered on the server after the form has loaded, so the send is refused
        // there. The OK then reloads the form: the balance shows 1.00, the amount is cleared and
        // no packet exists.
        server.wallet.of(alice.id).balance = BigDecimal("1")
        send()
        val alert = latestDialog().window!!.decorView
        assertTrue(alert.hasText("Insufficient balance"))
        alert.clickText("OK")
        assertTrue(root.hasText("Balance: 1.00"))
        assertEquals("", field(R.id.redMoneyField).text.toString())
        assertTrue(server.redPackets.packets.isEmpty())

        // A reload that fails is told, and the amount checks go on.
        server.sessions.getValue(ConnectionsManager.getInstance(0).authKeyId).userId = 0
        enter(R.id.redMoneyField, "0.5")
        send()
        latestDialog().window!!.decorView.clickText("OK")
        assertTrue(latestDialog().isShowing && latestDialog().window!!.decorView.hasText("An error occurred.\nAUTH_KEY_UNREGISTERED"))
        enter(R.id.redMoneyField, "0")
        // The amount checks still run after the failed reload.
        assertTrue(root.hasText("Each red packet must be at least 0.01."))
    }

    @Test
    fun attachMenuFollowsTheConfigAndAnExtensionOpensItsUrl() {
        // With isPhotoShow false and redPackets.single set to 0, the menu offers neither Photos
        // nor Red Packet. The one extension adds a Shop button with its URL.
        server.appConfig.put("inline_button_cfg", JSONObject().put("isPhotoShow", false)
            .put("extend", JSONArray().put(JSONObject().put("button_name", "Shop").put("button_val", "https://shop.example/"))))
        server.redPackets.single = 0
        val alice = loginAs("Alice")
        server.sendMessage(server.createUser("Bob").id, alice.id, 0, "hi")
        openChat("Bob")
        root.clickText("Attach")
        assertTrue(root.hasText("Camera") && root.hasText("File"))
        assertFalse(root.hasText("Photos") || root.hasText("Red Packet"))
        root.clickText("Shop")
        // The extension button starts an activity whose data is its URL.
        assertEquals("https://shop.example/", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun detailOfAnOpenedPrivatePacketLinksTheWalletAndTheHistory() {
        val alice = loginAs("Alice")
        val bob = server.createUser("Bob")
        server.sendRedPacket(bob.id, alice.id, 0, 1, BigDecimal("8.88"), 1, "For Alice")
        openChat("Bob")
        tapPacket("For Alice").clickText("Open")
        sync(Duration.ofSeconds(1))
        assertTrue(root.hasText("8.88 CNY") && root.hasText("Back to chat"))
        // The receiver's detail has no refund note and offers a way back to the chat.
        assertFalse(root.hasText("Unclaimed money is refunded after 24 hours."))
        assertEquals(BigDecimal("8.88"), server.wallet.of(alice.id).balance)
        root.clickText("Saved to wallet")
        assertTrue(activity.lastFragment() is MyWalletActivity)
        activity.onBackPressed()
        sync()
        root.clickText("Records")
        assertTrue(activity.lastFragment() is RpmHistoryActivity)
        assertTrue(root.hasText("Alice received in total") && root.hasText("Bob") && root.hasText("8.88CNY"))
    }

    @Test
    fun historyPagesOneAtATimeSwitchesToSentAndByYear() {
        val alice = loginAs("Alice")
        val bob = server.createUser("Bob")
        // Alice receives and opens 25 packets of 1.00 each, then sends Bob one packet of 2.50.
        repeat(25) { server.openRedPacket(alice.id, server.sendRedPacket(bob.id, alice.id, 0, 1, BigDecimal("1.00"), 1, "No. $it")) }
        server.sendRedPacket(alice.id, bob.id, 0, 1, BigDecimal("2.50"), 1, "Back to you")
        openChat("Bob")
        root.clickText("Attach")
        root.clickText("Red Packet")
        root.clickText("Records")
        val history = activity.lastFragment() as RpmHistoryActivity
        val list = history.fragmentView!!.findViewById<RecyclerView>(R.id.listView)!!
        // Received totals read 25.00 and 25. The first page holds 11 items: one header plus 10
        // rows.
        assertTrue(root.hasText("25.00CNY") && root.hasText("25"))
        assertEquals(11, list.adapter!!.itemCount)

        // A page that fails to load is told, and asked for again on the next scroll.
        val session = server.sessions.getValue(ConnectionsManager.getInstance(0).authKeyId)
        // With the user cleared, the page request fails. The user is restored right after, so the
        // next request can succeed.
        session.userId = 0
        list.scrollBy(0, 100000)
        sync()
        session.userId = alice.id
        assertTrue(latestDialog().isShowing && latestDialog().window!!.decorView.hasText("An error occurred.\nAUTH_KEY_UNREGISTERED"))
        latestDialog().dismiss()
        // Scrolling back a little lets the next scroll to the end ask for the page again.
        list.scrollBy(0, -10)

        // Scrolling on while the next page loads asks for no other page.
        list.scrollBy(0, 100000)
        list.scrollBy(0, -10)
        list.scrollBy(0, 10)
        sync()
        assertEquals(21, list.adapter!!.itemCount)
        list.scrollBy(0, 100000)
        sync()
        // 26 items: the header plus all 25 received packets.
        assertEquals(26, list.adapter!!.itemCount)

        // The action bar view tagged 0 opens a popup with a "Sent" entry.
        history.actionBar.findViewWithTag<View>(0).performClick()
        val items = ArrayList<View>()
        shadowOf(activity.application).latestPopupWindow.contentView.findViewsWithText(items, "Sent", View.FIND_VIEWS_WITH_TEXT)
        items.single().performClick()
        sync()
        // One packet sent, with none of its single share claimed yet.
        assertTrue(root.hasText("Alice sent in total") && root.hasText("1 packets") && root.hasText("0/1 packets"))
        root.clickText("Red packet")
        assertTrue(root.hasText("Red packet of 2.50, waiting to be claimed"))
        activity.onBackPressed()
        sync()
        // The year filter starts on the current year, and the year before it has no sent packets.
        val year = LocaleController.getCurrentYear().toInt()
        root.clickText("Year $year")
        latestDialog().window!!.decorView.clickText("Year ${year - 1}")
        assertTrue(root.hasText("No red packets sent yet"))
        root.clickText("Year ${year - 1}")
        latestDialog().window!!.decorView.clickText("Year $year")
        assertTrue(root.hasText("1 packets") && !root.hasText("No red packets sent yet"))

        // A rebuilt view keeps its header on top of the one row.
        history.createView(activity)
        sync()
        val rebuilt = history.fragmentView!!.findViewById<RecyclerView>(R.id.listView)!!.adapter!!
        assertEquals(2, rebuilt.itemCount)
        assertEquals(1, rebuilt.getItemViewType(0))
    }
}
