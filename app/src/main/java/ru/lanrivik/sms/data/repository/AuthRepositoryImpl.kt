/*
 * Logs in through AuthApi and wraps the call in safeApiCall, so every outcome arrives as one of
 * four ApiCallResult cases, each converted into a domain Result. On success the tokens are written
 * into AuthStore before the keychain is returned. Each failure carries a LoginError, and network
 * and unexpected failures are also logged.
 */
package ru.lanrivik.sms.data.repository

import kotlinx.serialization.json.Json
import ru.lanrivik.sms.data.files.ExternalStorage
import ru.lanrivik.sms.data.files.LogType
import ru.lanrivik.sms.data.remote.api.AuthApi
import ru.lanrivik.sms.data.remote.helpers.safeApiCall
import ru.lanrivik.sms.data.remote.model.auth.toDto
import ru.lanrivik.sms.data.remote.model.common.ApiCallResult
import ru.lanrivik.sms.data.remote.model.common.ErrorResponseDto
import ru.lanrivik.sms.domain.error.LoginError
import ru.lanrivik.sms.domain.model.partner.Keychain
import ru.lanrivik.sms.domain.model.partner.LoginParams
import ru.lanrivik.sms.domain.repository.AuthRepository
import ru.lanrivik.sms.domain.result.Result
import ru.lanrivik.sms.settings.AuthStore

/**
 * Реализация [AuthRepository] — слой Data.
 */
class AuthRepositoryImpl(
    private val authApi: AuthApi,
    private val json: Json,
    private val authStore: AuthStore,
    private val externalStorage: ExternalStorage,
) : AuthRepository {

    override suspend fun login(loginParams: LoginParams): Result<Keychain, LoginError> {
        return when (val result = safeApiCall(json) {
            authApi.login(loginParams.toDto())
        }) {
            is ApiCallResult.Success -> {
                // Сохраняем полученные токены в AuthStore.
                val keychain = result.body.toDomain()
                // The tokens are stored before returning so that later code can read them from
                // AuthStore, and isRestMigrated is set to true on every successful login.
                authStore.accessToken = keychain.accessToken
                authStore.refreshToken = keychain.refreshToken
                authStore.isRestMigrated = true
                Result.Success(keychain)
            }
            is ApiCallResult.ApiError -> {
                // Server-side rejections are not logged here; they are only mapped through
                // toLoginError.
                Result.Error(result.error.toLoginError())
            }
            is ApiCallResult.NetworkError -> {
                // Only the throwable's message goes to the log, while the throwable itself stays
                // inside the returned error for the caller.
                externalStorage.writeLog("AuthRepositoryImpl.login NETWORK_ERROR | ${result.throwable.message}", LogType.FULL)
                Result.Error(LoginError.Network(result.throwable))
            }
            is ApiCallResult.UnknownError -> {
                externalStorage.writeLog("AuthRepositoryImpl.login UNEXPECTED | ${result.throwable.message}", LogType.FULL)
                Result.Error(LoginError.Unknown(result.throwable))
            }
        }
    }

    /**
     * Преобразует [ErrorResponseDto] (data layer) в [LoginError] (domain layer).
     *
     * Маппинг основывается на нескольких признаках:
     *  - error_code сервера (приоритетный)
     *  - HTTP-статус (для 5xx — серверная ошибка)
     *  - Всё остальное — общий ApiError
     */
    private fun ErrorResponseDto.toLoginError(): LoginError {
        // The branches are tried in order, so errorCode wins over status: a 500 with
        // INVALID_CREDENTIALS gives InvalidCredentials, a 503 with any other code gives
        // ServerError, and a 404 falls through to ApiError.
        return when {
            // Сервер явно сообщил о неверных учётных данных
            errorCode == "INVALID_CREDENTIALS" -> {
                LoginError.InvalidCredentials(message)
            }
            // Серверная ошибка 5xx
            status in 500..599 -> {
                LoginError.ServerError(message)
            }
            // Прочие ошибки сервера
            else -> {
                LoginError.ApiError(
                    message,
                )
            }
        }
    }
}
