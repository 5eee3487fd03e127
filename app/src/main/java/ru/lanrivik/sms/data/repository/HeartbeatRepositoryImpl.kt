/*
 * Sends a SIM heartbeat to the server and turns the outcome into a domain Result, keeping the text
 * of the last failure in memory only. updateResponse keeps one in-memory entry per IMSI in
 * responses and saves every state other than UNKNOWN through the DAO. It emits on a shared flow
 * when the SIM state differs from the one stored in the database, or when the API state differs
 * from the previous entry. The timestamp of the previous entry drives a pause check that hides
 * stale non-READY statuses.
 */
package ru.lanrivik.sms.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.serialization.json.Json
import ru.lanrivik.sms.data.db.dao.ResponseHeartBeatDao
import ru.lanrivik.sms.data.db.models.ResponseHBDbModel
import ru.lanrivik.sms.data.files.ExternalStorage
import ru.lanrivik.sms.data.files.LogType
import ru.lanrivik.sms.data.mapper.toDomain
import ru.lanrivik.sms.data.mapper.toRestDto
import ru.lanrivik.sms.data.remote.api.HeartbeatApi
import ru.lanrivik.sms.data.remote.helpers.safeApiCall
import ru.lanrivik.sms.data.remote.model.common.ApiCallResult
import ru.lanrivik.sms.data.remote.model.common.ErrorResponseDto
import ru.lanrivik.sms.domain.error.HeartbeatError
import ru.lanrivik.sms.domain.model.beat.HeartBeatRequest
import ru.lanrivik.sms.domain.model.beat.HeartBeatResponseWrapper
import ru.lanrivik.sms.domain.model.beat.HeartbeatResult
import ru.lanrivik.sms.domain.model.sim.SimCardApiState
import ru.lanrivik.sms.domain.model.sim.SimCardStatus
import ru.lanrivik.sms.domain.repository.HeartbeatRepository
import ru.lanrivik.sms.domain.result.Result
import ru.lanrivik.sms.monitoring.SimNotificationTracker
import ru.lanrivik.sms.settings.AuthStore
import ru.lanrivik.sms.viewmodel.models.ResponseHeartBeatSim
import ru.lanrivik.sms.viewmodel.models.SimCardState

class HeartbeatRepositoryImpl(
    private val api: HeartbeatApi,
    private val json: Json,
    private val authStore: AuthStore,
    private val externalStorage: ExternalStorage,
    private val responseHBDao: ResponseHeartBeatDao,
    private val simNotificationTracker: SimNotificationTracker,
): HeartbeatRepository {

    // Текст последней ошибки heartbeat.
    // Не пишется в Room, живёт только в памяти процесса.
    private var lastHeartbeatErrorMessage: String? = null

    /**
     * responseList is separate from responses. saveResponseList replaces it with a copy,
     * addResponse appends to it and clearResponseList empties it, and none of them touch
     * responses. Neither list is guarded against concurrent access.
     */
    override var responseList = mutableListOf<HeartBeatResponseWrapper>()
    override val responses = mutableListOf<ResponseHeartBeatSim>()

    // Эмитится в updateResponse() при изменении состояния SIM
    private val simStateChangedFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    /**
     * The flow has no replay, so a collector that subscribes late misses earlier changes. One
     * value fits in the extra buffer before emit has to suspend for a slow collector.
     */
    override fun observeSimStateChanged(): Flow<Unit> = simStateChangedFlow

    override suspend fun heartbeat(request: HeartBeatRequest): Result<HeartbeatResult, HeartbeatError> {
        val dto = request.toRestDto(deviceId = authStore.deviceId)
        // safeApiCall folds the call into four outcomes. Each failure branch records the message
        // that getLastHeartbeatError returns.
        return when (val result = safeApiCall(json) { api.heartbeat(dto) }) {
            is ApiCallResult.Success -> {
                Result.Success(result.body.toDomain(imsi = request.simCardImsi))
            }

            is ApiCallResult.ApiError -> {
                // API errors are only remembered here. Unlike network and unexpected errors, they
                // are not written to the external log.
                lastHeartbeatErrorMessage = result.error.message
                Result.Error(result.error.mapError())
            }

            is ApiCallResult.NetworkError -> {
                lastHeartbeatErrorMessage = result.throwable.message
                externalStorage.writeLog(
                    "HeartbeatRepositoryImpl.heartbeat NETWORK | imsi=${request.simCardImsi} | ${result.throwable.message}",
                    LogType.FULL
                )
                Result.Error(HeartbeatError.Network(result.throwable))
            }

            is ApiCallResult.UnknownError -> {
                lastHeartbeatErrorMessage = result.throwable.message
                externalStorage.writeLog(
                    "HeartbeatRepositoryImpl.heartbeat UNEXPECTED | imsi=${request.simCardImsi} | ${result.throwable.message}",
                    LogType.FULL
                )
                Result.Error(HeartbeatError.Unknown(result.throwable))
            }
        }
    }

    override suspend fun saveResponseList(list: List<HeartBeatResponseWrapper>) {
        responseList = list.toMutableList()
    }

    override suspend fun addResponse(response: HeartBeatResponseWrapper) {
        responseList.add(response)
    }

    override suspend fun clearResponseList() {
        responseList.clear()
    }

    override fun getLastHeartbeatError(): String? = lastHeartbeatErrorMessage

    /**
     * Сохраняет результат heartbeat в responses (дедуп по IMSI) и состояние SIM в БД.
     *
     * @param response результат heartbeat-запроса (с raw-статусом с сервера)
     * @param pauseThresholdMs порог паузы между heartbeat в мс
     */
    override suspend fun updateResponse(response: HeartBeatResponseWrapper, pauseThresholdMs: Long) {
        val imsi = response.response?.imsi

        // A missing response or IMSI is logged and dropped before the tracker, the list or the
        // database is touched.
        if (response.response == null || imsi == null) {
            externalStorage.writeLog("HeartBeatRepositoryImpl.updateResponse imsi is empty, return")
            return
        }

        // The tracker runs before any checks, so it sees every response that has an IMSI,
        // including UNKNOWN ones.
        simNotificationTracker.onHeartbeatResponse(response)

        val previousEntry = responses.find { it.imsi == imsi }

        // Get saved state from DB
        val responseFromDb = responseHBDao.getAllResponses().find { it.imsi == imsi }
        // The database stores the state as its string value, so it is compared below with
        // state.value.
        val stateFromDbStr = responseFromDb?.simCardState

        val previousApiState = previousEntry?.apiState
        val stateFromCurRes = response.response.state
        val apiState = response.response.apiState

        externalStorage.writeLog("[updateResponse] Текущий state в БД: '$stateFromDbStr', новый state: '$stateFromCurRes'", LogType.TEMP)
        // UNKNOWN-состояния не считаются изменением
        val shouldEmitStateChanged = (stateFromCurRes != SimCardState.UNKNOWN && stateFromCurRes.value != stateFromDbStr) ||
            (apiState != SimCardApiState.UNKNOWN && apiState != previousApiState)
        // Example: the database holds the same state, but the previous entry had no API state and
        // the new one is known. The second clause is true, so the flow emits.
        if (shouldEmitStateChanged) {
            simStateChangedFlow.emit(Unit)
        }

        // Определяем паузу через previousEntry.timestamp — время предыдущего ответа для этой SIM
        val previousTimestamp = previousEntry?.timestamp
        val now = System.currentTimeMillis()
        val gapMs = if (previousTimestamp != null) now - previousTimestamp else null
        // Example with a threshold of 60000 ms: a gap of 90000 counts as a pause, while a gap of
        // exactly 60000 does not. No previous entry counts as a pause.
        val isFirstBeatAfterPause = previousTimestamp == null || (gapMs ?: 0L) > pauseThresholdMs

        // If the status is not READY on the first beat after a pause, it is shown as UNKNOWN.
        // Because the new timestamp is stored, the next beat within the threshold shows the raw
        // status.
        val rawStatus = response.response.status

        // После паузы не-READY статус заменяется на UNKNOWN, READY отображается всегда.
        val effectiveStatus = if (isFirstBeatAfterPause && rawStatus != SimCardStatus.READY) SimCardStatus.UNKNOWN else rawStatus

        externalStorage.writeLog("HeartbeatRepositoryImpl.updateResponse PAUSE_CHECK | imsi=$imsi | prevTs=$previousTimestamp | gapMs=$gapMs | thresholdMs=$pauseThresholdMs | isFirstBeatAfterPause=$isFirstBeatAfterPause | rawStatus=$rawStatus | effectiveStatus=$effectiveStatus", LogType.TEMP)

        // Removing before adding keeps at most one entry per IMSI and moves it to the end of the
        // list.
        if (previousEntry != null) {
            responses.remove(previousEntry)
        }

        // The stored timestamp becomes the base for the next pause check of this SIM.
        responses.add(
            ResponseHeartBeatSim(
                imsi,
                effectiveStatus,
                System.currentTimeMillis(),
                response.response.state.value,
                apiState,
            )
        )

        // An UNKNOWN state stays in memory but never overwrites the last known state in the
        // database.
        if (response.response.state == SimCardState.UNKNOWN) return

        responseHBDao.insert(
            ResponseHBDbModel(
                imsi,
                response.response.state.value,
            )
        )
    }

    /**
     * The error code is matched first, and the HTTP status is checked only after that. For
     * example, an unknown code with status 503 gives ServerError, while the same code with 404
     * gives ApiError.
     */
    private fun ErrorResponseDto.mapError(): HeartbeatError = when (errorCode) {
        "UNAUTHORIZED"                -> HeartbeatError.Unauthorized(message)
        "PARTNER_BLOCKED"             -> HeartbeatError.PartnerBlocked(message)
        "ANDROID_DEVICE_ID_FORBIDDEN" -> HeartbeatError.DeviceIdForbidden(message)
        "NOT_FOUND"                   -> HeartbeatError.NotFound(message)
        else -> if (status in 500..599) HeartbeatError.ServerError(message) else HeartbeatError.ApiError(message)
    }

}
