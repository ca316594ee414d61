package org.telegram.ui

import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.telegram.AppTestCase
import org.telegram.messenger.R
import java.math.BigDecimal

/** R1-R5: the chat's attach menu, sending, opening, the detail and the history of red packets. */
class RedPacketTest : AppTestCase() {
    private lateinit var activity: LaunchActivity
    private val root get() = activity.window.decorView

    /** Logs in as Alice with a balance and opens the chat of this title from the Chats tab. */
    private fun openChat(title: String): ChatActivity {
        activity = startMain()
        root.clickText(title)
        return activity.lastFragment() as ChatActivity
    }

    private fun field(id: Int) = activity.lastFragment().fragmentView!!.findViewById<EditText>(id)!!

    private fun send() {
        activity.lastFragment().fragmentView!!.findViewById<android.view.View>(R.id.btnRedSend)!!.performClick()
        sync()
    }

    @Test
    fun privateChatAttachMenuSendsARedPacketThatShowsInTheChat() {
        val alice = loginAs("Alice")
        val bob = server.createUser("Bob")
        server.wallet.of(alice.id).balance = BigDecimal("100")
        server.sendMessage(bob.id, alice.id, 0, "hi")
        openChat("Bob")

        root.clickText("Attach")
        root.clickText("Red Packet")
        assertTrue(activity.lastFragment() is RedRpmActivity)
        assertTrue(root.hasText("Balance: 100.00"))
        field(R.id.redMoneyField).setText("8.88")
        field(R.id.redAboutField).setText("For you")
        send()

        val packet = server.redPackets.packets.values.single()
        assertEquals(1, packet.type)
        assertEquals(BigDecimal("8.88"), packet.total)
        assertEquals(BigDecimal("91.12"), server.wallet.of(alice.id).balance)
        assertTrue(activity.lastFragment() is ChatActivity)
        assertTrue(root.hasText("For you"))
    }
}
