package org.telegram.tgnet

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.telegram.AppTestCase
import org.telegram.messenger.ApplicationLoader
import org.telegram.messenger.MessagesController
import standin.BackupAddressService

class BackupAddressTest : AppTestCase() {

    /**
     * Polls for up to 15 seconds and runs both threads between checks, then asserts, so a timeout
     * fails the test.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!condition() && System.currentTimeMillis() < end) {
            sync()
            Thread.sleep(50)
        }
        assertTrue(condition())
    }

    @Test
    fun serverThatMovedIsFoundThroughTheBackupAddressService() {
        loginAs("Alice")
        server.appConfig.put("discover_page", true)
        BackupAddressService(server, 2813).use { service ->
            server.addresses.clear()
            server.addresses.add("127.0.0.1:5443")
            val messages = MessagesController.getInstance(0)
            messages.loadAppConfig()
            sync()
            // The first config load does not yet carry the discover_page flag set above.
            assertTrue(!messages.discoverPage)
            // The app must be connecting and must already have asked the backup service before
            // recovery is checked.
            waitFor { ConnectionsManager.getInstance(0).connectionState == ConnectionsManager.ConnectionStateConnecting && service.requests.isNotEmpty() }

            waitFor {
                // Each poll asks for the config again, until a load arrives with discover_page
                // true.
                messages.loadAppConfig()
                sync()
                messages.discoverPage
            }
            // The backup request identifies the session by account 0's auth key id, sent as keyID.
            assertEquals(ConnectionsManager.getInstance(0).authKeyId.toString(), service.requests.first().getString("keyID"))
        }
    }

    @Test
    fun backupAddressWorkAppliesTheAddressesItFetched() {
        BackupAddressService(server, 2813).use {
            server.addresses.clear()
            server.addresses.add("127.0.0.1:5443")
            // Runs the backup work directly on an IO coroutine for account 0, with no connection
            // failure first.
            val work = CoroutineScope(Dispatchers.IO).launch { ObtainAddress(0).connectBackupAddressWork(this, null, false) }
            waitFor { work.isCompleted }
            // The fetched address is read back from account 0's connection0 preferences under the
            // key address.
            val saved = ApplicationLoader.applicationContext.getSharedPreferences("connection0", 0).getString("address", null)
            assertEquals("127.0.0.1:5443", saved)
        }
    }
}
