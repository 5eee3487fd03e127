/*
 * Checks the notifications posted by the SIM notification tracker and by the repositories that
 * feed it, reading them back from the shadow NotificationManager. Each test starts logged in as
 * PARTNER with POST_NOTIFICATIONS granted. It then drives heartbeats, server SIM syncs, network
 * flags or direct tracker calls, and inspects titles, texts and the intents notifications open.
 * The tracker remembers earlier events so repeated ones notify once, and clearTrackingState wipes
 * that memory.
 */
package ru.lanrivik.sms

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Typeface
import android.text.Spanned
import android.text.style.StyleSpan
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.lanrivik.sms.data.db.models.SimCardDbModel
import ru.lanrivik.sms.domain.model.beat.HeartBeatRequest
import ru.lanrivik.sms.domain.model.beat.HeartBeatResponse
import ru.lanrivik.sms.domain.model.beat.HeartBeatResponseReason
import ru.lanrivik.sms.domain.model.beat.HeartBeatResponseWrapper
import ru.lanrivik.sms.domain.model.sim.SIMStatus
import ru.lanrivik.sms.domain.model.sim.SimCardApiState
import ru.lanrivik.sms.domain.model.sim.SimCardStatus
import ru.lanrivik.sms.domain.result.Result
import ru.lanrivik.sms.ui.state.models.SimCard
import ru.lanrivik.sms.viewmodel.models.SimCardState
import stubs.RestServerStub

@RunWith(RobolectricTestRunner::class)
class NotificationTest {
    private val server = RestServerStub()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Tests read every notification posted in the test application from this shadow tray.
     */
    private val tray = shadowOf(app.getSystemService(NotificationManager::class.java))
    private lateinit var activity: MainActivity
    /**
     * This is a getter, not a stored value, because activity is assigned only in setUp.
     */
    private val tracker get() = activity.simNotificationTracker

    @Before
    fun setUp() = runBlocking {
        // The permission is granted before login, so posting is permitted throughout setUp and the
        // tests.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        activity = startLoggedIn(server, PARTNER)
    }

    @After
    fun tearDown() = server.close()

    /**
     * Several notifications can share a title, so tests filter by title and count the matches.
     */
    private fun titled(title: String) = tray.allNotifications.filter { it.extras.getString(Notification.EXTRA_TITLE) == title }

    /** The intent the notification opens; it must start MainActivity with the dialog extras. */
    private fun opened(n: Notification): Intent = shadowOf(n.contentIntent).savedIntent.also {
        assertEquals(MainActivity::class.java.name, it.component?.className)
        assertEquals(n.extras.getString(Notification.EXTRA_TITLE), it.getStringExtra("notification_title"))
    }

    @Test
    fun heartbeatActivatingStoredSimNotifiesOnce() = runBlocking {
        server.registerSim(PARTNER, PHONE, IMSI, "dev-1")
        // The first sync only records the SIM, so the tray is still empty.
        activity.simCardRepository.getSimCards()
        assertTrue(tray.allNotifications.isEmpty())

        server.setSimState(IMSI, "ACTIVE")
        // Both heartbeats report ACTIVE, yet only one notice appears because the second brings no
        // change.
        repeat(2) {
            val beat = activity.heartbeatRepository.heartbeat(HeartBeatRequest(simCardImsi = IMSI, status = SIMStatus.SIMSTATUS_READY))
            activity.heartbeatRepository.updateResponse(HeartBeatResponseWrapper((beat as Result.Success).data.response), 60_000)
        }
        val n = titled("SIM State Is Now Active").single()
        assertEquals(1, tray.allNotifications.size)
        val text = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
        // The phone number is masked to its country code, an asterisk and its last four digits, so
        // +79161234567 shows as +7*4567.
        assertTrue(text, text.contains("+7*4567"))
        assertEquals(text, opened(n).getStringExtra("notification_message"))
    }

    @Test
    fun networkNotifications() {
        fun title(id: Int) = tray.getNotification(id)?.extras?.getString(Notification.EXTRA_TITLE)
        tracker.updateNetworkNotifications(hasInternet = true, hasServer = false)
        // Losing only the server posts under id 1007 and leaves id 1006 empty.
        assertEquals("No server connection" to null, title(1007) to title(1006))
        // No internet wins over no server and takes the place of its notice.
        tracker.updateNetworkNotifications(hasInternet = false, hasServer = false)
        assertEquals("No internet connection" to null, title(1006) to title(1007))
        tracker.updateNetworkNotifications(hasInternet = true, hasServer = false)
        assertEquals("No server connection" to null, title(1007) to title(1006))
        tracker.updateNetworkNotifications(hasInternet = true, hasServer = true)
        // Once both connections are back, both notices are cancelled.
        assertTrue(tray.allNotifications.isEmpty())
    }

    @Test
    fun serverSyncNotifiesStateChangeAndRemovalOnce() = runBlocking {
        val repo = activity.simCardRepository
        server.registerSim(PARTNER, PHONE, IMSI, "dev-1")
        // Both SIMs are registered to the same partner and device, and the UA one is later moved
        // elsewhere.
        server.registerSim(PARTNER, UA_PHONE, "imsi-ua", "dev-1")
        repo.getSimCards()
        server.setSimState(IMSI, "REPLACE")
        repo.getSimCards()
        val replace = titled("SIM Replacement Required").single()
        assertTrue(replace.extras.getString(Notification.EXTRA_TEXT)!!.contains("+7*4567"))
        opened(replace)

        server.addPartner("+79990000002", "other")
        // Re-registering imsi-ua to another partner on dev-9 makes the next sync treat it as
        // removed, and +380501234567 is masked to +380*4567.
        server.registerSim("+79990000002", UA_PHONE, "imsi-ua", "dev-9")
        repo.getSimCards()
        val removed = titled("SIM Removed").single()
        val text = removed.extras.getString(Notification.EXTRA_TEXT)
        assertEquals("Your SIM card phone number +380*4567 has been removed.", text)
        assertEquals(text, opened(removed).getStringExtra("notification_message"))

        // Putting the SIM back into the local table makes the next sync drop it again. The tracker
        // already notified about it, so no second notice appears. After clearTrackingState the
        // same steps notify again.
        val stale = SimCardDbModel("imsi-ua", "", UA_PHONE, "INACTIVE", "API_UNUSED")
        repo.insertSimCardToDb(stale)
        repo.getSimCards()
        assertEquals(1, titled("SIM Removed").size)
        tracker.clearTrackingState()
        repo.insertSimCardToDb(stale)
        repo.getSimCards()
        assertEquals(2, titled("SIM Removed").size)
        // Later syncs where the state stays REPLACE do not repeat the replacement notice.
        assertEquals(1, titled("SIM Replacement Required").size)
    }

    @Test
    fun appConflictNamesInstalledPackagesInBold() = runBlocking {
        // Only packages that are both listed in weedConfig and installed are named. com.absent.app
        // is never installed, and with neither installed no notice is posted.
        activity.appStore.weedConfig = setOf("com.weed.app", "com.absent.app")
        val conflict = HeartBeatResponseWrapper(
            HeartBeatResponse(SimCardStatus.READY, HeartBeatResponseReason.APP_CONFLICT, IMSI, SimCardState.INACTIVE, SimCardApiState.API_UNUSED)
        )
        tracker.onHeartbeatResponse(conflict)
        assertTrue(tray.allNotifications.isEmpty())

        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.weed.app"
            applicationInfo = ApplicationInfo().apply { packageName = "com.weed.app"; nonLocalizedLabel = "Weed App" }
        })
        tracker.onHeartbeatResponse(conflict)
        val n = tray.getNotification(1005)
        assertEquals("App Conflict", n.extras.getString(Notification.EXTRA_TITLE))
        val text = n.extras.getCharSequence(Notification.EXTRA_TEXT) as Spanned
        val bold = text.getSpans(0, text.length, StyleSpan::class.java).single { it.style == Typeface.BOLD }
        assertEquals("Weed App", text.substring(text.getSpanStart(bold), text.getSpanEnd(bold)))
        // The notification shows the app name in bold, while the text handed to the dialog keeps
        // the __ markers around it.
        assertTrue(opened(n).getStringExtra("notification_message")!!.contains("__Weed App__"))

        // The conflict notice stays while cycles keep reporting a conflict and is cancelled after
        // the first cycle without one.
        tracker.onHeartbeatCycleFinished(hadAppConflict = true)
        assertNotNull(tray.getNotification(1005))
        tracker.onHeartbeatCycleFinished(hadAppConflict = false)
        assertNull(tray.getNotification(1005))
    }

    @Test
    fun registeredSimReplacedInItsSlot() {
        // The second argument is the slot: a sits in slot 0 and c in slot 1.
        val a = SimCard("A", 0)
        val c = SimCard("C", 1)
        // A first call only records its lists as the baseline, so nothing is posted.
        tracker.checkAndNotifyRegisteredSimChanges(listOf(a), listOf(a))
        tracker.clearTrackingState()
        // After the reset the next call is a first run again, so a replacement there stays silent.
        tracker.checkAndNotifyRegisteredSimChanges(listOf(a), listOf(SimCard("B", 0)))

        tracker.checkAndNotifyRegisteredSimChanges(listOf(a, c), listOf(a, c))
        tracker.checkAndNotifyRegisteredSimChanges(listOf(a, c), listOf(c)) // slot 0 emptied: no notice
        assertTrue(tray.allNotifications.isEmpty())
        // Slot 1 now holds X instead of c, a replacement in an occupied slot, so "Attention!" is
        // posted under id 12345.
        tracker.checkAndNotifyRegisteredSimChanges(listOf(a, c), listOf(SimCard("X", 1)))
        val n = tray.getNotification(12345)
        assertEquals("Attention!", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(n.extras.getString(Notification.EXTRA_TEXT), opened(n).getStringExtra("notification_message"))
    }

    private companion object {
        const val PARTNER = "+79990000001"
        const val PHONE = "+79161234567"
        const val UA_PHONE = "+380501234567"
        const val IMSI = "250011234567890"
    }
}
