/*
 * Wraps the remote SIM card API (list, register init and confirm, migrate init and confirm) and
 * turns each call's four-way ApiCallResult into a domain Result with typed errors. Network and
 * unexpected failures are also written to the external log. Fetching the list replaces the local
 * SIM card table with the server's cards, passes the old and new lists to the notification
 * tracker, and inserts one heartbeat response row per card. Two shared flows act as refresh
 * signals, and a details cache kept in memory must be saved before it is read. The remaining
 * methods pass straight through to the DAO.
 */
package ru.lanrivik.sms.data.repository

import android.os.Build
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import ru.lanrivik.sms.data.db.dao.ResponseHeartBeatDao
import ru.lanrivik.sms.data.db.dao.SimCardDao
import ru.lanrivik.sms.data.db.models.ResponseHBDbModel
import ru.lanrivik.sms.data.db.models.SimCardDbModel
import ru.lanrivik.sms.data.files.ExternalStorage
import ru.lanrivik.sms.data.files.LogType
import ru.lanrivik.sms.data.remote.api.SimCardApi
import ru.lanrivik.sms.data.remote.helpers.safeApiCall
import ru.lanrivik.sms.data.remote.model.common.ApiCallResult
import ru.lanrivik.sms.data.remote.model.common.ErrorResponseDto
import ru.lanrivik.sms.data.remote.model.simcard.SimCardConfirmMigrateRequestDto
import ru.lanrivik.sms.data.remote.model.simcard.SimCardConfirmRegisterRequestDto
import ru.lanrivik.sms.data.remote.model.simcard.SimCardInitMigrateRequestDto
import ru.lanrivik.sms.data.remote.model.simcard.SimCardInitRegisterRequestDto
import ru.lanrivik.sms.domain.error.SimCardListError
import ru.lanrivik.sms.domain.error.SimConfirmError
import ru.lanrivik.sms.domain.error.SimInitMigrateError
import ru.lanrivik.sms.domain.error.SimInitRegisterError
import ru.lanrivik.sms.domain.model.sim.ConfirmMigrateSuccess
import ru.lanrivik.sms.domain.model.sim.ConfirmRegisterSuccess
import ru.lanrivik.sms.domain.model.sim.InitMigrateSuccess
import ru.lanrivik.sms.domain.model.sim.InitRegisterSuccess
import ru.lanrivik.sms.domain.model.sim.RestSimCard
import ru.lanrivik.sms.domain.repository.SimCardRepository
import ru.lanrivik.sms.domain.result.Result
import ru.lanrivik.sms.monitoring.SimNotificationTracker
import ru.lanrivik.sms.settings.AuthStore
import ru.lanrivik.sms.viewmodel.models.SimCardDetails

/**
 * All mutable state (the details cache and both signal flows) lives in the instance, so signals
 * and cached details reach only callers that hold this same object.
 */
class SimCardRepositoryImpl(
    private val api: SimCardApi,
    private val json: Json,
    private val authStore: AuthStore,
    private val externalStorage: ExternalStorage,
    private val simCardDao: SimCardDao,
    private val simNotificationTracker: SimNotificationTracker,
    private val responseHeartBeatDao: ResponseHeartBeatDao,
) : SimCardRepository {

    /**
     * Stays null until saveSimCardDetailsInMemory runs, and reading it before then throws.
     */
    private var simCardDetails: MutableList<SimCardDetails>? = null
    /**
     * Created with no replay and no buffer, so emit suspends until current collectors take the
     * value. A signal sent with no collector is lost, and late collectors never see earlier
     * signals; only the event matters, since the value is always true.
     */
    private val refreshSimFlow = MutableSharedFlow<Boolean>()
    /**
     * Same no-replay, no-buffer behaviour as refreshSimFlow, but used for the SIM card details
     * refresh signal.
     */
    private val refreshSimCardDetails = MutableSharedFlow<Boolean>()

    override suspend fun getSimCards(): Result<List<RestSimCard>, SimCardListError> {
        return when (val result = safeApiCall(json) { api.getSimCards() }) {
            is ApiCallResult.Success -> {
                val newSimCards = result.body.simcards.map { it.toDomain() }
                // The snapshot must be read before updateSimCardsInDb rewrites the table; read
                // afterwards, it would equal the new list and the tracker would see no change.
                // first() takes a single emission from the DAO flow.
                val currentSimCards = simCardDao.getAllSimCards().first()

                // Обновляем БД на основе данных с API
                updateSimCardsInDb(newSimCards)
                // The tracker receives the stored rows from before the sync together with the
                // server's domain cards, so it can compare the two lists.
                simNotificationTracker.onSimSyncFromServer(currentSimCards, newSimCards)
                // One heartbeat row is inserted per server card, carrying its imsi and the numeric
                // state value; an empty server list inserts nothing.
                newSimCards.forEach { simCard ->
                    responseHeartBeatDao.insert(
                        ResponseHBDbModel(
                            imsi = simCard.imsi,
                            simCardState = simCard.state.value
                        )
                    )
                }

                // Returns the mapped server list itself rather than re-reading the table.
                Result.Success(newSimCards)
            }

            is ApiCallResult.ApiError -> {
                Result.Error(mapError(result.error))
            }

            is ApiCallResult.NetworkError -> {
                // If the throwable has no message, the string template writes the text null into
                // the log.
                externalStorage.writeLog("SimCardRepositoryImpl.getSimCards: NETWORK | ${result.throwable.message}", LogType.FULL)
                Result.Error(SimCardListError.Network(result.throwable))
            }

            is ApiCallResult.UnknownError -> {
                externalStorage.writeLog("SimCardRepositoryImpl.getSimCards: UNEXPECTED | ${result.throwable.message}", LogType.FULL)
                Result.Error(SimCardListError.Unknown(result.throwable))
            }
        }
    }

    /**
     * Suspends until the DAO flow emits once and returns that snapshot, not a live stream.
     */
    override suspend fun getAllSimCardsFromDb(): List<SimCardDbModel> {
        return simCardDao.getAllSimCards().first()
    }

    override suspend fun initRegister(phoneNumber: String?): Result<InitRegisterSuccess, SimInitRegisterError> {
        // The device id comes from authStore, and the API level and release come from the running
        // OS build.
        val requestDto = SimCardInitRegisterRequestDto(
            phoneNumber = phoneNumber,
            androidId = authStore.deviceId,
            androidApiLevel = Build.VERSION.SDK_INT.toString(),
            androidVersion = Build.VERSION.RELEASE,
            appVersion = "2.0.7-release"
        )
        // A missing message becomes placeholder text and a missing retryAfterSeconds becomes 0, so
        // InitRegisterSuccess always holds non-null values.
        return when (val result = safeApiCall(json) { api.initRegister(requestDto) }) {
            is ApiCallResult.Success -> Result.Success(
                InitRegisterSuccess(
                    message = result.body.message ?: "empty message from api",
                    retryAfterSeconds = result.body.retryAfterSeconds ?: 0L
                )
            )

            is ApiCallResult.ApiError -> {
                Result.Error(mapInitRegisterError(result.error))
            }

            is ApiCallResult.NetworkError -> {
                externalStorage.writeLog("SimCardRepositoryImpl.initRegister: NETWORK | ${result.throwable.message}", LogType.FULL)
                Result.Error(SimInitRegisterError.Network(result.throwable))
            }

            is ApiCallResult.UnknownError -> {
                externalStorage.writeLog("SimCardRepositoryImpl.initRegister: UNEXPECTED | ${result.throwable.message}", LogType.FULL)
                Result.Error(SimInitRegisterError.Unknown(result.throwable))
            }
        }
    }

    override suspend fun confirmRegister(
        imsi: String?,
        carrier: String?,
        deviceName: String?,
        confirmationCode: String?,
        iccid: String?,
        deviceBlacklistedConfirmed: Boolean?,
    ): Result<ConfirmRegisterSuccess, SimConfirmError> {
        // Every argument is nullable and forwarded unchanged; nothing is validated here.
        val requestDto = SimCardConfirmRegisterRequestDto(
            androidId = authStore.deviceId,
            imsi = imsi,
            carrier = carrier,
            deviceName = deviceName,
            confirmationCode = confirmationCode,
            iccid = iccid,
            deviceBlacklistedConfirmed = deviceBlacklistedConfirmed
        )

        // On success only the domain card is returned; this method writes nothing to the local
        // table.
        return when (val result = safeApiCall(json) { api.confirmRegister(requestDto) }) {
            is ApiCallResult.Success -> Result.Success(
                ConfirmRegisterSuccess(
                    message = result.body.message,
                    simCard = result.body.payload.toDomain()
                )
            )
            
            is ApiCallResult.ApiError -> {
                Result.Error(mapSimConfirmError(result.error))
            }

            is ApiCallResult.NetworkError -> {
                externalStorage.writeLog("SimCardRepositoryImpl.confirmRegister NETWORK | ${result.throwable.message}", LogType.FULL)
                Result.Error(SimConfirmError.Network(result.throwable))
            }

            is ApiCallResult.UnknownError -> {
                externalStorage.writeLog("SimCardRepositoryImpl.confirmRegister UNEXPECTED | ${result.throwable.message}", LogType.FULL)
                Result.Error(SimConfirmError.Unknown(result.throwable))
            }
        }
    }

    /**
     * Clears the table first and then inserts each card, so the table ends up holding exactly the
     * given list. For example, 3 stored rows and 2 server cards leave 2 rows, and an empty list
     * leaves it empty. A null carrier is stored as an empty string, state is stored as its value,
     * and apiState as its enum name.
     */
    private suspend fun updateSimCardsInDb(simCards: List<RestSimCard>) {
        simCardDao.deleteAllSimCards()
        simCards.forEach {
            simCardDao.insert(
                SimCardDbModel(
                    imsiId = it.imsi,
                    carrier = it.carrier.orEmpty(),
                    phoneNumber = it.phoneNumber,
                    state = it.state.value,
                    apiState = it.apiState.name
                )
            )
        }
    }



    /**
     * errorCode is checked before status. UNAUTHORIZED with status 500 gives Unauthorized, not
     * ServerError; an unknown code with 503 gives ServerError; with 404 it gives ApiError.
     */
    private fun mapError(error: ErrorResponseDto): SimCardListError =
        when (error.errorCode) {
            "UNAUTHORIZED" -> SimCardListError.Unauthorized(error.message)
            "PARTNER_BLOCKED" -> SimCardListError.PartnerBlocked(error.message)
            else -> {
                if (error.status in 500..599) SimCardListError.ServerError(error.message)
                else SimCardListError.ApiError(error.message)
            }
        }

    override suspend fun initMigrate(phoneNumber: String?): Result<InitMigrateSuccess, SimInitMigrateError> {
        val requestDto = SimCardInitMigrateRequestDto(
            phoneNumber = phoneNumber,
            androidId = authStore.deviceId,
            androidApiLevel = Build.VERSION.SDK_INT.toString(),
            androidVersion = Build.VERSION.RELEASE,
            appVersion = "2.0.7-release"
        )

        // Uses the same defaults as initRegister: placeholder text for a missing message and 0 for
        // a missing retry delay.
        return when (val result = safeApiCall(json) { api.initMigrate(requestDto) }) {
            is ApiCallResult.Success -> Result.Success(
                InitMigrateSuccess(
                    message = result.body.message ?: "empty message from api",
                    retryAfterSeconds = result.body.retryAfterSeconds ?: 0L
                )
            )

            is ApiCallResult.ApiError -> {
                Result.Error(mapInitMigrateError(result.error))
            }

            is ApiCallResult.NetworkError -> {
                externalStorage.writeLog("SimCardRepositoryImpl.initMigrate NETWORK | ${result.throwable.message}", LogType.FULL)
                Result.Error(SimInitMigrateError.Network(result.throwable))
            }

            is ApiCallResult.UnknownError -> {
                externalStorage.writeLog("SimCardRepositoryImpl.initMigrate UNEXPECTED | ${result.throwable.message}", LogType.FULL)
                Result.Error(SimInitMigrateError.Unknown(result.throwable))
            }
        }
    }

    override suspend fun confirmMigrate(
        imsi: String?,
        carrier: String?,
        deviceName: String?,
        confirmationCode: String?,
        iccid: String?,
        deviceBlacklistedConfirmed: Boolean?,
    ): Result<ConfirmMigrateSuccess, SimConfirmError> {
        val requestDto = SimCardConfirmMigrateRequestDto(
            androidId = authStore.deviceId,
            imsi = imsi,
            carrier = carrier,
            deviceName = deviceName,
            confirmationCode = confirmationCode,
            iccid = iccid,
            deviceBlacklistedConfirmed = deviceBlacklistedConfirmed
        )

        // Only the message is read from the success body, and the local table is not touched.
        return when (val result = safeApiCall(json) { api.confirmMigrate(requestDto) }) {
            is ApiCallResult.Success -> Result.Success(
                ConfirmMigrateSuccess(message = result.body.message)
            )

            is ApiCallResult.ApiError -> {
                Result.Error(mapSimConfirmError(result.error))
            }

            is ApiCallResult.NetworkError -> {
                externalStorage.writeLog("SimCardRepositoryImpl.confirmMigrate NETWORK | ${result.throwable.message}", LogType.FULL)
                Result.Error(SimConfirmError.Network(result.throwable))
            }

            is ApiCallResult.UnknownError -> {
                externalStorage.writeLog("SimCardRepositoryImpl.confirmMigrate UNEXPECTED | ${result.throwable.message}", LogType.FULL)
                Result.Error(SimConfirmError.Unknown(result.throwable))
            }
        }
    }


    /**
     * Exposes the shared flow as a read-only Flow; signals arrive from updateSim and checkSim.
     */
    override fun refreshSim(): Flow<Boolean> = refreshSimFlow

    override suspend fun updateSim() {
        // Suspends until every current collector of refreshSim has received the signal.
        refreshSimFlow.emit(true)
    }

    override fun checkSim(
        scope: CoroutineScope,
        countSuccessStatus: Int
    ) {
        // Launched in the caller's scope, so checkSim returns at once, and the check is cancelled
        // if that scope is cancelled.
        scope.launch {
            // Signals only when the stored row count is strictly greater than the threshold. For
            // example, 3 rows against 2 emits, while 2 against 2 does not.
            if (getAllSimCardsFromDb().size > countSuccessStatus) {
                refreshSimFlow.emit(true)
            }
        }
    }

    override suspend fun updateSimCardDetails() {
        refreshSimCardDetails.emit(true)
    }

    /**
     * The return type is inferred from the expression, so through this class callers get the
     * MutableSharedFlow itself, unlike refreshSim, which is typed as Flow.
     */
    override fun getRefreshSimCardDetailsFlow() = refreshSimCardDetails

    override fun saveSimCardDetailsInMemory(list: List<SimCardDetails>) {
        // Replaces any earlier cache with a new list copied by toMutableList, so later changes to
        // the caller's list do not reach it.
        simCardDetails = list.toMutableList()
    }

    override fun getSimCardDetailsFromMemory(): List<SimCardDetails> {
        // error() throws IllegalStateException while nothing is saved; a saved empty list is
        // returned as empty rather than throwing.
        return simCardDetails ?: error("Sim details not yet ready")
    }

    /**
     * This method and the two delete methods below pass straight to the DAO with no mapping and no
     * logging.
     */
    override suspend fun insertSimCardToDb(simCard: SimCardDbModel) {
        simCardDao.insert(simCard)
    }

    override suspend fun deleteSimCardFromDb(simCard: SimCardDbModel) {
        simCardDao.delete(simCard)
    }

    override suspend fun deleteAllSimCardsFromDb() {
        simCardDao.deleteAllSimCards()
    }

    /**
     * Shared by confirmRegister and confirmMigrate. It ignores errorCode and looks only at status,
     * so 500 through 599 inclusive gives ServerError and any other status gives ApiError.
     */
    private fun mapSimConfirmError(error: ErrorResponseDto): SimConfirmError {
        return when {
            error.status in 500..599 -> SimConfirmError.ServerError(error.message)
            else -> SimConfirmError.ApiError(error.message)
        }
    }

    /**
     * CAN_MIGRATE_SIMCARD maps to CanMigrate. SMS_RESEND_TOO_SOON carries the retry delay, with 0
     * when the server sends none. Other codes fall back to the status check.
     */
    private fun mapInitRegisterError(error: ErrorResponseDto): SimInitRegisterError =
        when (error.errorCode) {
            "CAN_MIGRATE_SIMCARD" -> SimInitRegisterError.CanMigrate(error.message)
            "SMS_RESEND_TOO_SOON" -> SimInitRegisterError.SmsResendTooSoon(
                message = error.message,
                timer = error.retryAfterSeconds ?: 0L
            )

            else -> {
                if (error.status in 500..599) SimInitRegisterError.ServerError(error.message)
                else SimInitRegisterError.ApiError(error.message)
            }
        }

    /**
     * Has no CAN_MIGRATE_SIMCARD case, so that code would go to the status check and become
     * ServerError or ApiError.
     */
    private fun mapInitMigrateError(error: ErrorResponseDto): SimInitMigrateError =
        when (error.errorCode) {
            "SMS_RESEND_TOO_SOON" -> SimInitMigrateError.SmsResendTooSoon(
                message = error.message,
                timer = error.retryAfterSeconds ?: 0L
            )

            else -> {
                if (error.status in 500..599) SimInitMigrateError.ServerError(error.message)
                else SimInitMigrateError.ApiError(error.message)
            }
        }
}
