package org.telegram.messenger

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Test
import org.telegram.AppTestCase
import standin.addPoints
import java.math.BigDecimal
import java.util.TimeZone

/** N2: RpmController's helpers: amount, date and number rules, and the points requests on the stand-in. */
class RpmControllerTest : AppTestCase() {

    /**
     * A getter, so each use looks up the instance again after resetApp has cleared the per-account
     * controllers.
     */
    private val controller get() = RpmController.getInstance(0)

    @Test
    fun amountDateAndNumberRules() {
        // Amounts are cut, not rounded, to two places: 12.349 gives 12.34 and -1.239 gives -1.23.
        assertEquals("12.34", controller.formatAmount("12.349"))
        assertEquals("-1.23", controller.formatAmount("-1.239"))
        assertEquals("null", controller.formatAmount(null))
        val zone = TimeZone.getDefault()
        // The date depends on the zone, so the check runs in UTC and restores the old default even
        // on failure: 86460.9 seconds is one day plus 60 seconds, 01-02 00:01.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            assertEquals("01-02 00:01", controller.getDateFromSeconds("86460.9"))
        } finally {
            TimeZone.setDefault(zone)
        }
        assertEquals(" ", controller.getDateFromSeconds(null))
        assertEquals("", controller.getDateFromSeconds("soon"))
        assertEquals(BigDecimal("1.50"), RpmController.toBigDecimal("1.50"))
        assertNull(RpmController.toBigDecimal("1,5"))
    }

    @Test
    fun pointsRequestsReportRefusalsAndPageTheRecords() {
        val alice = loginAs("Alice")
        // Sixteen records of 1 to 16 points add up to 136, and the balance is still 136 at the end
        // because the exchange is refused.
        repeat(16) { server.addPoints(alice.id, it + 1L, "check-in") }
        var refused: Pair<Int, String>? = null
        var page: List<ScoreRec>? = null
        controller.exchangeScore("50", "", onSuccess = {}, onError = { e, message -> refused = e to message })
        controller.loadScoreDetail(1, onSuccess = { page = it }, onError = { _, _ -> })
        sync()
        assertEquals(30 to "Not enough points", refused)
        assertEquals(listOf(1L), page!!.map { it.score })
        assertEquals(136L, server.wallet.of(alice.id).score)
    }

    @Test
    fun eachAccountHasItsControllerAndARefusedRequestReachesOnError() {
        assertNotSame(controller, RpmController.getInstance(1))
        var refused: Pair<Int, String>? = null
        controller.bindAddress(1, "TJRabPrwbZy45sbavfcjinPJC18kjpRTv8", onSuccess = {}, onError = { e, message -> refused = e to message })
        sync()
        // Without a logged-in user the request comes back as a 401 AUTH_KEY_UNREGISTERED error
        // through onError.
        assertEquals(401 to "AUTH_KEY_UNREGISTERED", refused)
    }
}
