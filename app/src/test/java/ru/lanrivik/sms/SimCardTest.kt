/*
 * Robolectric tests of the activity's SIM card repository against a RestServerStub, each starting
 * from an activity logged in as PARTNER on device dev-1. They cover registration and its sync into
 * the local tables, the resend timer and migration errors, and the refresh flows together with
 * direct table and in-memory edits. JUnit makes a new instance per test, so each test gets a fresh
 * server, closed in tearDown.
 */
package ru.lanrivik.sms

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.lanrivik.sms.data.db.models.ResponseHBDbModel
import ru.lanrivik.sms.data.db.models.SimCardDbModel
import ru.lanrivik.sms.domain.error.SimConfirmError
import ru.lanrivik.sms.domain.error.SimInitMigrateError
import ru.lanrivik.sms.domain.error.SimInitRegisterError
import ru.lanrivik.sms.domain.result.Result
import ru.lanrivik.sms.viewmodel.models.SimCardDetails
import ru.lanrivik.sms.viewmodel.models.SimCardState
import stubs.RestServerStub

@RunWith(RobolectricTestRunner::class)
class SimCardTest {
    private val server = RestServerStub()
    private lateinit var activity: MainActivity
    /**
     * This is a getter rather than a stored value because activity is only assigned in setUp.
     */
    private val repo get() = activity.simCardRepository

    @Before
    fun setUp() = runBlocking {
        activity = startLoggedIn(server, PARTNER)
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun registeredCardIsSyncedIntoTables() = runBlocking {
        val init = repo.initRegister(PHONE)
        // The stub answers init-register with its RESEND_SECONDS, which is 60.
        assertEquals(60L, (init as Result.Success).data.retryAfterSeconds)
        // lastCode reads the six-digit code the stub generated for PHONE, so confirmation needs no
        // SMS.
        val confirm = repo.confirmRegister(IMSI, "MTS", "Pixel", server.lastCode(PHONE), null, null)
        val card = (confirm as Result.Success).data.simCard
        assertEquals(IMSI to PHONE, card.imsi to card.phoneNumber)

        // A row the server does not know about; the sync must drop it and keep only the server's
        // card.
        repo.insertSimCardToDb(SimCardDbModel("stale", "", "+70000000000", "ACTIVE", "API_USED"))
        val synced = repo.getSimCards()
        assertEquals(listOf(card), (synced as Result.Success).data)
        // The synced row comes from the server card: carrier MTS from confirmRegister, plus the
        // stub's default INACTIVE and API_UNUSED states.
        assertEquals(listOf(SimCardDbModel(IMSI, "MTS", PHONE, "INACTIVE", "API_UNUSED")), repo.getAllSimCardsFromDb())
        assertEquals(listOf(ResponseHBDbModel(IMSI, "INACTIVE")), activity.database.responseHeartBeatDao().getAllResponses())
        // The tracker took the sync: on the first sync after a domain change it records the domain.
        assertEquals(server.url, activity.appStore.previousDomain)
    }

    @Test
    fun registerErrorsAndMigration() = runBlocking {
        // The stub reads time through server.clock, so moving now steps its resend timer without
        // waiting.
        var now = 1_000_000L
        server.clock = { now }
        repo.initRegister(PHONE)
        now += 15_000
        val tooSoon = repo.initRegister(PHONE)
        // Fifteen seconds after the first code, 60 - 15 = 45 seconds remain; the stub rounds up to
        // whole seconds, giving 45.
        assertEquals(45L, ((tooSoon as Result.Error).error as SimInitRegisterError.SmsResendTooSoon).timer)

        // OTHER_PHONE is now held on dev-2 while this device is dev-1, so init-register fails with
        // 409 CAN_MIGRATE_SIMCARD before any code is sent.
        server.registerSim(PARTNER, OTHER_PHONE, "imsi-old", "dev-2")
        val canMigrate = repo.initRegister(OTHER_PHONE)
        assertTrue((canMigrate as Result.Error).error is SimInitRegisterError.CanMigrate)

        assertTrue(repo.initMigrate(OTHER_PHONE) is Result.Success)
        // The stub keeps its resend timer per phone; the migrate code was just sent, so the full
        // 60 seconds remain.
        val migrateTooSoon = repo.initMigrate(OTHER_PHONE)
        assertEquals(60L, ((migrateTooSoon as Result.Error).error as SimInitMigrateError.SmsResendTooSoon).timer)

        // A wrong code leaves the pending migrate entry in place, so the correct code right after
        // still confirms.
        val wrong = repo.confirmMigrate(IMSI, null, "Pixel", "wrong", null, null)
        assertTrue((wrong as Result.Error).error is SimConfirmError.ApiError)
        assertTrue(repo.confirmMigrate(IMSI, null, "Pixel", server.lastCode(OTHER_PHONE), null, null) is Result.Success)
        val cards = (repo.getSimCards() as Result.Success).data
        // The migrated card keeps OTHER_PHONE but takes this IMSI and partner. PHONE was never
        // confirmed, so this is the partner's only card.
        assertEquals(listOf(IMSI to OTHER_PHONE), cards.map { it.imsi to it.phoneNumber })
    }

    @Test
    fun signalsMemoryAndTableEdits() = runBlocking {
        assertTrue(signalled(repo.refreshSim()) { repo.updateSim() })
        assertTrue(signalled(repo.getRefreshSimCardDetailsFlow()) { repo.updateSimCardDetails() })

        val cards = (1..3).map { SimCardDbModel("imsi-$it", "", "+7900000000$it", "INACTIVE", "API_UNUSED") }
        cards.forEach { repo.insertSimCardToDb(it) }
        // With three rows in the table, checkSim with 3 is expected to signal nothing, while a
        // differing count of 2 must signal refreshSim.
        assertFalse(signalled(repo.refreshSim()) { repo.checkSim(this, 3) })
        assertTrue(signalled(repo.refreshSim()) { repo.checkSim(this, 2) })

        repo.deleteSimCardFromDb(cards[1])
        assertEquals(listOf(cards[0], cards[2]), repo.getAllSimCardsFromDb())
        repo.deleteAllSimCardsFromDb()
        assertEquals(emptyList<SimCardDbModel>(), repo.getAllSimCardsFromDb())

        // Reading details from memory before anything has been saved is expected to throw
        // IllegalStateException.
        assertThrows(IllegalStateException::class.java) { repo.getSimCardDetailsFromMemory() }
        val details = mutableListOf(SimCardDetails(IMSI, PHONE, SimCardState.ACTIVE))
        repo.saveSimCardDetailsInMemory(details)
        // Clearing the caller's list after saving must not change what is read back, so the test
        // requires the repository to hold its own copy.
        details.clear()
        assertEquals(listOf(SimCardDetails(IMSI, PHONE, SimCardState.ACTIVE)), repo.getSimCardDetailsFromMemory())
    }

    /** Whether [flow] delivers a value to a collector that is waiting while [action] runs. */
    private suspend fun signalled(flow: Flow<Boolean>, action: suspend CoroutineScope.() -> Unit): Boolean =
        coroutineScope {
            // UNDISPATCHED runs the collector up to its first suspension immediately, so it is
            // already collecting before action emits.
            val next = async(start = CoroutineStart.UNDISPATCHED) { flow.first() }
            // The inner coroutineScope also waits for any children that action launches on the
            // scope it is given, as checkSim receives this.
            coroutineScope { action() }
            // Gives the collector a turn to resume with an emitted value before completion is
            // checked.
            yield()
            // Cancelling a collector that got nothing lets the outer coroutineScope return instead
            // of waiting on it forever.
            next.isCompleted.also { next.cancel() }
        }

    private companion object {
        const val PARTNER = "+79990000001"
        const val PHONE = "+79161234567"
        const val OTHER_PHONE = "+79167654321"
        const val IMSI = "250011234567890"
    }
}
