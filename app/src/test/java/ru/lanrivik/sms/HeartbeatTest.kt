/*
 * Covers saving and observing device info, and the mapping of one device record into heartbeat
 * requests. It also covers the heartbeat call with its error mapping and the handling of stored
 * heartbeat responses. updateResponse rewrites a non-READY status to UNKNOWN when there was no
 * earlier update or the gap since it exceeds the threshold. It stores the SIM state in the
 * database and signals observeSimStateChanged only when the state or API state changes. Tests that
 * need an authenticated session go through loggedIn with a fixed phone, and the rest use
 * startOn(server).
 */
package ru.lanrivik.sms

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.lanrivik.sms.data.db.models.ResponseHBDbModel
import ru.lanrivik.sms.domain.error.HeartbeatError
import ru.lanrivik.sms.domain.model.beat.HeartBeatRequest
import ru.lanrivik.sms.domain.model.beat.HeartBeatResponse
import ru.lanrivik.sms.domain.model.beat.HeartBeatResponseReason
import ru.lanrivik.sms.domain.model.beat.HeartBeatResponseWrapper
import ru.lanrivik.sms.domain.model.beat.HeartbeatResult
import ru.lanrivik.sms.domain.model.device.*
import ru.lanrivik.sms.domain.model.sim.DomainSimEntity
import ru.lanrivik.sms.domain.model.sim.RSSI
import ru.lanrivik.sms.domain.model.sim.Roaming
import ru.lanrivik.sms.domain.model.sim.SIMStatus
import ru.lanrivik.sms.domain.model.sim.SimCardApiState
import ru.lanrivik.sms.domain.model.sim.SimCardStatus
import ru.lanrivik.sms.domain.result.Result
import ru.lanrivik.sms.viewmodel.models.SimCardState
import stubs.RestServerStub

@RunWith(RobolectricTestRunner::class)
class HeartbeatTest {
    private val server = RestServerStub()
    private val phone = "+79990000001"

    @After
    fun tearDown() = server.close()

    private suspend fun loggedIn() = startLoggedIn(server, phone)

    @Test
    fun deviceInfoIsSavedObservedAndMappedToOneRequestPerSim() = runBlocking {
        val repo = startOn(server).deviceRepository
        // Reading device info before anything has been saved throws IllegalStateException rather
        // than returning null.
        assertThrows(IllegalStateException::class.java) { repo.getDeviceInfo() }
        // Only this SIM sets status and roaming. The second keeps its defaults, which appear in
        // the second expected request as SIMSTATUS_UNKNOWN and ROAMING_UNSPECIFIED.
        val sim = DomainSimEntity(subscriptionId = 7, name = "MTS", simStatus = SIMStatus.SIMSTATUS_READY, isInRoaming = Roaming.ROAMING_ACTIVE)
        val device = DeviceEntity(
            deviceId = "dev-1", buildId = "build-1", partnerId = "partner-1",
            internetConnectionType = InternetConn.INTERNET_CONN_WIFI, cellularNetworkType = MobileConn.MOBILE_CONN_G4,
            battery = 80, internalError = InternalError.INTERNAL_ERROR_NO_ERROR, serverConnection = ServerConn.SERVER_CONN_ACTIVE,
            simList = listOf(sim, DomainSimEntity(subscriptionId = 8, name = "Beeline")),
            defaultSmsApp = DefaultSmsApp.DEFAULT_SMS_APP_YES,
            ignoringBatteryOptimization = IgnoringBatteryOptimization.IGNORING_BATTERY_OPTIMIZATION_NO,
            conflictingApps = mapOf("com.other" to "Other"), fingerprinterDeviceId = "fp-device", fingerprinterFingerprint = "fp",
        )
        repo.saveDeviceInfo(device)
        assertEquals(device, repo.getDeviceInfo())
        assertEquals(device, repo.observeDeviceInfo().first())

        // Mapping yields one request per SIM, with the device-wide fields copied into each. Each
        // SIM's subscriptionId becomes simCardImsi as text, so 7 becomes "7", and buildId lands in
        // oldId.
        val requests = device.toHeartBeatRequestList()
        val first = HeartBeatRequest(
            timestampUtc = requests[0].timestampUtc, partnerId = "partner-1", deviceId = "dev-1", oldId = "build-1",
            simCardImsi = "7", status = SIMStatus.SIMSTATUS_READY, quality = RSSI.RSSI_NO_SIGNAL,
            internet = InternetConn.INTERNET_CONN_WIFI, mobile = MobileConn.MOBILE_CONN_G4, roaming = Roaming.ROAMING_ACTIVE,
            battery = 80, internalError = InternalError.INTERNAL_ERROR_NO_ERROR, serverConnection = ServerConn.SERVER_CONN_ACTIVE,
            defaultSmsApp = DefaultSmsApp.DEFAULT_SMS_APP_YES,
            ignoringBatteryOptimization = IgnoringBatteryOptimization.IGNORING_BATTERY_OPTIMIZATION_NO,
            comment = "", conflictingApps = mapOf("com.other" to "Other"), simName = "MTS",
            fingerprintId = "fp", fingerprintDeviceId = "fp-device",
        )
        val second = first.copy(
            timestampUtc = requests[1].timestampUtc, simCardImsi = "8", status = SIMStatus.SIMSTATUS_UNKNOWN,
            roaming = Roaming.ROAMING_UNSPECIFIED, simName = "Beeline",
        )
        assertEquals(listOf(first, second), requests)
    }

    @Test
    fun heartbeatReturnsServerState() = runBlocking {
        val activity = loggedIn()
        // The SIM is tied to dev-1 and given ACTIVE with API_USED on the stub, and the response
        // mirrors these as SimCardState.ACTIVE and SimCardApiState.API_USED.
        server.registerSim(phone, "+79990000002", "250011", "dev-1")
        server.setSimState("250011", "ACTIVE", "API_USED")
        val request = HeartBeatRequest(simCardImsi = "250011", status = SIMStatus.SIMSTATUS_READY, conflictingApps = mapOf("com.other" to "Other"))
        val expected = HeartBeatResponse(
            SimCardStatus.READY, HeartBeatResponseReason.APP_CONFLICT, "250011", SimCardState.ACTIVE, SimCardApiState.API_USED,
        )
        assertEquals(Result.Success(HeartbeatResult(expected)), activity.heartbeatRepository.heartbeat(request))
        // The stub records each heartbeat body, and the body carries dev-1 under
        // current_os_android_id.
        assertEquals("dev-1", server.heartbeats.single().getString("current_os_android_id"))
    }

    @Test
    fun heartbeatErrorsAreMapped() = runBlocking {
        val repo = loggedIn().heartbeatRepository
        // The SIM belongs to another device, so its IMSI gives DeviceIdForbidden until the partner
        // is blocked. After that, PartnerBlocked is reported instead.
        server.registerSim(phone, "+79990000002", "250011", "other-device")
        // The helper casts every result to Result.Error, so an unexpected success makes the cast
        // throw and fails the test.
        suspend fun beat(imsi: String) = (repo.heartbeat(HeartBeatRequest(simCardImsi = imsi)) as Result.Error).error
        assertEquals(HeartbeatError.NotFound("Unknown SIM card"), beat("999"))
        assertEquals(HeartbeatError.DeviceIdForbidden("SIM card is registered on another device"), beat("250011"))
        server.blockPartner(phone)
        assertEquals(HeartbeatError.PartnerBlocked("Partner is blocked"), beat("250011"))
        // The repository keeps the message of the last heartbeat error and returns it as plain
        // text.
        assertEquals("Partner is blocked", repo.getLastHeartbeatError())
        server.close()
        // With the stub closed there is no server at all, which maps to Network rather than a
        // server-sent error.
        assertTrue(beat("250011") is HeartbeatError.Network)
    }

    @Test
    fun updateResponseAppliesPauseRuleStoresStateAndSignalsChanges() = runBlocking {
        val activity = startOn(server)
        val repo = activity.heartbeatRepository
        var signals = 0
        // The Unconfined dispatcher runs the collector in the calling thread, so signals is
        // already current when updateResponse returns, without any waiting.
        val watcher = launch(Dispatchers.Unconfined) { repo.observeSimStateChanged().collect { signals++ } }
        suspend fun update(status: SimCardStatus, state: SimCardState, api: SimCardApiState, thresholdMs: Long): SimCardStatus {
            // The 2 ms sleep guarantees a gap between updates, so with a threshold of 0 that gap
            // alone counts as a pause.
            Thread.sleep(2)
            val response = HeartBeatResponse(status, HeartBeatResponseReason.NORMAL, "250011", state, api)
            repo.updateResponse(HeartBeatResponseWrapper(response), thresholdMs)
            // All updates use the same IMSI, so single() fails if an update added a second entry
            // instead of replacing the first.
            return repo.responses.single().status
        }
        // first response counts as after a pause: a non-READY status becomes UNKNOWN
        assertEquals(SimCardStatus.UNKNOWN, update(SimCardStatus.NOT_READY, SimCardState.ACTIVE, SimCardApiState.API_USED, 60_000))
        assertEquals(1, signals)
        // within the threshold the raw status stays, and an unchanged state is no signal
        assertEquals(SimCardStatus.NOT_READY, update(SimCardStatus.NOT_READY, SimCardState.ACTIVE, SimCardApiState.API_USED, 60_000))
        assertEquals(1, signals)
        // a gap over the threshold is a pause again; READY stays READY; UNKNOWN is no change and is not stored
        assertEquals(SimCardStatus.UNKNOWN, update(SimCardStatus.NOT_READY, SimCardState.ACTIVE, SimCardApiState.API_USED, 0))
        assertEquals(SimCardStatus.READY, update(SimCardStatus.READY, SimCardState.UNKNOWN, SimCardApiState.UNKNOWN, 0))
        assertEquals(1, signals)
        // The state is stored as its text, ACTIVE. The READY update with UNKNOWN state left the
        // stored row untouched.
        assertEquals(listOf(ResponseHBDbModel("250011", "ACTIVE")), activity.database.responseHeartBeatDao().getAllResponses())
        // a new api state or a new stored state is a change
        update(SimCardStatus.READY, SimCardState.ACTIVE, SimCardApiState.API_UNUSED, 60_000)
        assertEquals(2, signals)
        update(SimCardStatus.READY, SimCardState.NEED_TO_REPLACE, SimCardApiState.API_UNUSED, 60_000)
        assertEquals(3, signals)
        // NEED_TO_REPLACE is stored as the text REPLACE, not as the enum name.
        assertEquals(listOf(ResponseHBDbModel("250011", "REPLACE")), activity.database.responseHeartBeatDao().getAllResponses())
        watcher.cancel()
    }

    @Test
    fun savedResponseListIsACopy() = runBlocking {
        val repo = startOn(server).heartbeatRepository
        val list = mutableListOf(HeartBeatResponseWrapper())
        // The repository keeps its own copy. Adding and clearing through it leaves the caller's
        // list at one element.
        repo.saveResponseList(list)
        repo.addResponse(HeartBeatResponseWrapper())
        assertEquals(2, repo.responseList.size)
        repo.clearResponseList()
        assertEquals(emptyList<HeartBeatResponseWrapper>(), repo.responseList)
        assertEquals(1, list.size)
    }
}
