/*
 * Contract for SIM cards: listing them from the server, two-step registration and migration,
 * refresh signals, details kept in memory and the local table. Registering a card is initRegister
 * with a phone number, then confirmRegister with the code and card data. Migration takes the same
 * two steps.
 */
package ru.lanrivik.sms.domain.repository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import ru.lanrivik.sms.data.db.models.SimCardDbModel
import ru.lanrivik.sms.domain.error.SimCardListError
import ru.lanrivik.sms.domain.error.SimConfirmError
import ru.lanrivik.sms.domain.error.SimInitMigrateError
import ru.lanrivik.sms.domain.error.SimInitRegisterError
import ru.lanrivik.sms.domain.model.sim.ConfirmMigrateSuccess
import ru.lanrivik.sms.domain.model.sim.ConfirmRegisterSuccess
import ru.lanrivik.sms.domain.model.sim.InitMigrateSuccess
import ru.lanrivik.sms.domain.model.sim.InitRegisterSuccess
import ru.lanrivik.sms.domain.model.sim.RestSimCard
import ru.lanrivik.sms.domain.result.Result
import ru.lanrivik.sms.viewmodel.models.SimCardDetails

/**
 * Every server call returns a Result with its own error type, so failures come back as values, not
 * exceptions.
 */
interface SimCardRepository {
    suspend fun getSimCards(): Result<List<RestSimCard>, SimCardListError>
    suspend fun getAllSimCardsFromDb(): List<SimCardDbModel>
    suspend fun initRegister(phoneNumber: String?): Result<InitRegisterSuccess, SimInitRegisterError>
    /**
     * All parameters are nullable, so the contract itself doesn't require any of them.
     */
    suspend fun confirmRegister(
        imsi: String?,
        carrier: String?,
        deviceName: String?,
        confirmationCode: String?,
        iccid: String?,
        deviceBlacklistedConfirmed: Boolean?,
    ): Result<ConfirmRegisterSuccess, SimConfirmError>
    /**
     * Starts a migration with the phone number; confirmMigrate completes it.
     */
    suspend fun initMigrate(phoneNumber: String?): Result<InitMigrateSuccess, SimInitMigrateError>
    suspend fun confirmMigrate(
        imsi: String?,
        carrier: String?,
        deviceName: String?,
        confirmationCode: String?,
        iccid: String?,
        deviceBlacklistedConfirmed: Boolean?,
    ): Result<ConfirmMigrateSuccess, SimConfirmError>
    /**
     * Refresh signals arrive as Boolean flows for observers.
     */
    fun refreshSim(): Flow<Boolean>
    suspend fun updateSim()
    /**
     * Runs in the scope the caller passes in, so its work lasts only as long as that scope.
     */
    fun checkSim(scope: CoroutineScope, countSuccessStatus: Int)
    suspend fun updateSimCardDetails()
    fun getRefreshSimCardDetailsFlow(): Flow<Boolean>
    /**
     * The details live in memory only; they aren't saved to the database.
     */
    fun saveSimCardDetailsInMemory(list: List<SimCardDetails>)
    fun getSimCardDetailsFromMemory(): List<SimCardDetails>
    /**
     * Local table access mirrors SimCardDao.
     */
    suspend fun insertSimCardToDb(simCard: SimCardDbModel)
    suspend fun deleteSimCardFromDb(simCard: SimCardDbModel)
    suspend fun deleteAllSimCardsFromDb()
}
