/*
 * Contract for server settings, the country list and its local cache, the blacklist check and two
 * device checks.
 */
package ru.lanrivik.sms.domain.repository

import kotlinx.coroutines.flow.Flow
import ru.lanrivik.sms.data.db.models.CountryDbModel
import ru.lanrivik.sms.domain.error.CheckBlackListError
import ru.lanrivik.sms.domain.model.config.ConfigValue
import ru.lanrivik.sms.domain.model.device.DeviceCheckResult
import ru.lanrivik.sms.domain.result.Result
import ru.lanrivik.sms.ui.state.models.Country

interface ConfigRepository {
    /**
     * A Unit error type means a failure carries no detail, only the fact that it failed.
     */
    suspend fun getServerTime(): Result<Long, Unit>
    suspend fun getConfig(key: String): Result<String, Unit>
    suspend fun getFullConfig(): Result<List<ConfigValue>, Unit>
    suspend fun getCountries(): Result<List<Country>, Unit>
    /**
     * Unlike the other calls, this one reports why it failed through CheckBlackListError.
     */
    suspend fun checkBlackList(deviceName: String): Result<DeviceCheckResult, CheckBlackListError>
    suspend fun insertCountryToDb(country: CountryDbModel)
    /**
     * The country cache is a stream, not a snapshot.
     */
    suspend fun getAllCountriesFromDb(): Flow<List<CountryDbModel>>
    suspend fun deleteAllCountriesFromDb()
    /**
     * These two checks aren't suspend functions, so they return at once.
     */
    fun isDefaultSmsPackage(): Boolean
    fun isUnrestrictedBatteryMode(): Boolean
}
