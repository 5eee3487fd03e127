/*
 * Wraps a config API, a country DAO and two Android system checks behind ConfigRepository. Each
 * network method runs its call through safeApiCall with the shared Json instance and returns the
 * body's value or its domain mapping on success. Any other outcome is written to the TEMP log and
 * returned as Result.Error(Unit). checkBlackList instead keeps the failure kind and logs only
 * network and unknown failures, at FULL level. The database methods hand straight off to
 * CountryDao, and the last two methods read the app's default-SMS and battery-optimization status
 * from the Context.
 */
package ru.lanrivik.sms.data.repository

import android.app.role.RoleManager
import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.provider.Telephony
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.json.Json
import ru.lanrivik.sms.data.db.dao.CountryDao
import ru.lanrivik.sms.data.db.models.CountryDbModel
import ru.lanrivik.sms.data.files.ExternalStorage
import ru.lanrivik.sms.data.files.LogType
import ru.lanrivik.sms.data.mapper.toDomain
import ru.lanrivik.sms.data.remote.api.ConfigApi
import ru.lanrivik.sms.data.remote.helpers.safeApiCall
import ru.lanrivik.sms.data.remote.model.common.ApiCallResult
import ru.lanrivik.sms.data.remote.model.common.ErrorResponseDto
import ru.lanrivik.sms.data.remote.model.config.CheckDeviceBlacklistRequestDto
import ru.lanrivik.sms.domain.error.CheckBlackListError
import ru.lanrivik.sms.domain.model.config.ConfigValue
import ru.lanrivik.sms.domain.model.device.DeviceCheckResult
import ru.lanrivik.sms.domain.repository.ConfigRepository
import ru.lanrivik.sms.domain.result.Result
import ru.lanrivik.sms.ui.state.models.Country

class ConfigRepositoryImpl(
    private val api: ConfigApi,
    private val json: Json,
    private val externalStorage: ExternalStorage,
    private val countryDao: CountryDao,
    private val context: Context,
) : ConfigRepository {

    /**
     * Yields the timestamp field of the health-check response; callers get only Unit on failure,
     * so the logged "$r" text is the only record of the cause.
     */
    override suspend fun getServerTime(): Result<Long, Unit> {
        return when (val r = safeApiCall(json) { api.healthCheck() }) {
            is ApiCallResult.Success -> Result.Success(r.body.timestamp)
            else -> {
                externalStorage.writeLog(
                    "ConfigRepositoryImpl.getServerTime FAILED | $r",
                    LogType.TEMP,
                )
                Result.Error(Unit)
            }
        }
    }

    /**
     * Fetches one config entry by key and returns just its value string; a failed call for any key
     * ends as Result.Error(Unit).
     */
    override suspend fun getConfig(key: String): Result<String, Unit> {
        return when (val r = safeApiCall(json) { api.getConfig(key) }) {
            is ApiCallResult.Success -> Result.Success(r.body.config.value)
            else -> {
                externalStorage.writeLog(
                    "ConfigRepositoryImpl.getConfig FAILED | $r",
                    LogType.TEMP,
                )
                Result.Error(Unit)
            }
        }
    }

    override suspend fun getFullConfig(): Result<List<ConfigValue>, Unit> {
        return when (val r = safeApiCall(json) { api.getFullConfig() }) {
            is ApiCallResult.Success -> Result.Success(r.body.toDomain())
            else -> {
                externalStorage.writeLog(
                    "ConfigRepositoryImpl.getFullConfig FAILED | $r",
                    LogType.TEMP,
                )
                Result.Error(Unit)
            }
        }
    }

    override suspend fun getCountries(): Result<List<Country>, Unit> {
        return when (val r = safeApiCall(json) { api.getCountries() }) {
            is ApiCallResult.Success -> Result.Success(r.body.toDomain())
            else -> {
                externalStorage.writeLog(
                    "ConfigRepositoryImpl.getCountries FAILED | $r",
                    LogType.TEMP,
                )
                Result.Error(Unit)
            }
        }
    }

    /**
     * Unlike the other network methods, this when names each ApiCallResult case with no else, so
     * failures reach the caller as distinct CheckBlackListError types; ApiError results are
     * returned without logging.
     */
    override suspend fun checkBlackList(deviceName: String): Result<DeviceCheckResult, CheckBlackListError> {
        val dto = CheckDeviceBlacklistRequestDto(deviceName)
        return when (val r = safeApiCall(json) { api.checkBlackList(dto) }) {
            is ApiCallResult.Success -> Result.Success(r.body.toDomain())
            is ApiCallResult.ApiError -> Result.Error(r.error.mapError())
            is ApiCallResult.NetworkError -> {
                externalStorage.writeLog(
                    "ConfigRepositoryImpl.checkBlackList NETWORK | ${r.throwable.message}",
                    LogType.FULL,
                )
                Result.Error(CheckBlackListError.Network(r.throwable))
            }
            is ApiCallResult.UnknownError -> {
                externalStorage.writeLog(
                    "ConfigRepositoryImpl.checkBlackList UNEXPECTED | ${r.throwable.message}",
                    LogType.FULL,
                )
                Result.Error(CheckBlackListError.Unknown(r.throwable))
            }
        }
    }

    /**
     * Splits API errors by status: for example 503 lies in 500..599 and becomes ServerError, while
     * 404 or 400 become ApiError; both keep the response message.
     */
    private fun ErrorResponseDto.mapError(): CheckBlackListError {
        return when (status) {
            in 500..599 -> CheckBlackListError.ServerError(message)
            else -> CheckBlackListError.ApiError(message)
        }
    }

    override suspend fun insertCountryToDb(country: CountryDbModel) {
        countryDao.insert(country)
    }

    /**
     * Returns the DAO's Flow unchanged without collecting it.
     */
    override suspend fun getAllCountriesFromDb(): Flow<List<CountryDbModel>> {
        return countryDao.getAllCountries()
    }

    override suspend fun deleteAllCountriesFromDb() {
        countryDao.deleteAllCountries()
    }

    override fun isDefaultSmsPackage(): Boolean {
        // On Android Q and later, RoleManager must report the SMS role as both available on the
        // device and held by this app; older versions compare the system's default SMS package
        // name with this app's package name.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val roleManager = context.getSystemService(RoleManager::class.java)
            (roleManager.isRoleAvailable(RoleManager.ROLE_SMS) && roleManager.isRoleHeld(
                RoleManager.ROLE_SMS
            ))
        } else {
            // getDefaultSmsPackage returns null when no default SMS app is set, and the comparison
            // is then false.
            Telephony.Sms.getDefaultSmsPackage(context) == context.packageName
        }
    }

    /**
     * True only when PowerManager reports this app's own package as exempt from battery
     * optimizations.
     */
    override fun isUnrestrictedBatteryMode(): Boolean {
        return (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isIgnoringBatteryOptimizations(
            context.packageName
        )
    }
}
