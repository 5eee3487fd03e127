/*
 * Attaches bearer tokens to outgoing OkHttp requests and recovers once from a 401. Each request
 * loses its opt-out marker header. Requests that did not opt out may first trigger a one-time
 * exchange of a legacy refresh token, then go out with the stored access token. On a 401 a
 * serialized refresh fetches a new pair and the request is sent again. Migration and refresh share
 * one lock, and both save tokens into the auth store through parseTokens. Failures are split into
 * a rejected token, which marks the session expired, and transient errors, which hand back the
 * original response unchanged.
 */
package ru.lanrivik.sms.network.rest

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import ru.lanrivik.sms.data.files.ExternalStorage
import ru.lanrivik.sms.data.files.LogType
import ru.lanrivik.sms.settings.AuthStore
import ru.lanrivik.sms.settings.SessionManager

/**
 * REST-аутентификация (Authorization: Bearer + refresh + legacy-migrate).
 *
 * Запросы с заголовком `No-Authorization: true` идут без токена. Остальные получают Bearer;
 * на 401 выполняется refresh под [refreshLock] и один повтор запроса. Если refresh-токен
 * отвергнут сервером, сессия помечается истёкшей через [SessionManager.markSessionExpired].
 */
internal class RestAuthInterceptor(
    private val authStore: AuthStore,
    private val sessionManager: SessionManager,
    private val refreshHttpClient: OkHttpClient,
    private val baseUrl: String,
    private val externalStorage: ExternalStorage,
) : Interceptor {

    private companion object {
        const val AUTH_HEADER = "Authorization"
        const val NO_AUTH_HEADER = "No-Authorization"

        /** Число попыток refresh и пауза между ними. */
        const val MAX_REFRESH_ATTEMPTS = 2
        /**
         * The pause is multiplied by the attempt number, so with two attempts there is a single
         * 300 ms pause after the first transient failure.
         */
        const val REFRESH_RETRY_BACKOFF_MS = 300L

        val JSON_MEDIA_TYPE = "application/json".toMediaType()
    }

    /**
     * Serializes every token-changing network call, so several requests that get a 401 at once
     * cause one refresh instead of racing on the stored pair.
     */
    private val refreshLock = ReentrantLock()

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // Only the exact value "true" opts out; any other value still gets a bearer token.
        val isNoAuth = originalRequest.header(NO_AUTH_HEADER) == "true"
        // The marker header is removed on both paths, so it never reaches the server.
        val cleanedRequest = originalRequest.newBuilder().removeHeader(NO_AUTH_HEADER).build()

        if (isNoAuth) return chain.proceed(cleanedRequest)

        // Однократный обмен legacy-токена на REST-токены.
        if (!authStore.isRestMigrated && authStore.refreshToken.isNotEmpty()) {
            // tryMigrateLegacy checks the migrated flag again under the lock, so threads queued
            // here do not repeat a migration another thread already finished.
            when (tryMigrateLegacy()) {
                MigrationResult.Success -> {
                    // Токены обновлены в authStore — ниже читаем свежий accessToken.
                }
                MigrationResult.Unauthorized -> {
                    sessionManager.markSessionExpired("migrate_unauthorized")
                    // The request is sent without any Authorization header, and its response is
                    // returned as it is.
                    return chain.proceed(cleanedRequest)
                }
                MigrationResult.RetriableError -> {
                    // Сервис/сеть недоступны. Legacy-токен остаётся → следующий запрос
                    // повторит попытку миграции; сессия не помечается истёкшей.
                    return chain.proceed(cleanedRequest)
                }
            }
        }

        // The token is captured before sending, so tryRefresh can tell whether another thread
        // replaced it in the meantime.
        val tokenUsed = authStore.accessToken
        val response = chain.proceed(cleanedRequest.withBearer(tokenUsed))
        // Only 401 starts a refresh; every other status, including 403, is returned unchanged.
        if (response.code != 401) return response

        when (val outcome = tryRefresh(
            usedAccessToken = tokenUsed,
            onPath = "${originalRequest.method} ${originalRequest.url.encodedPath}",
        )) {
            is RefreshResult.Success -> {
                // The first response is closed because its body is dropped. The single retry's
                // result is returned even if it is another 401, so there is no loop.
                response.close()
                return chain.proceed(cleanedRequest.withBearer(outcome.access))
            }
            RefreshResult.Unauthorized -> sessionManager.markSessionExpired("refresh_unauthorized")
            RefreshResult.Transient -> Unit // сеть/таймаут — сессию не блокируем
        }
        // After Unauthorized or Transient the caller receives the original 401 response.
        return response
    }

    private fun Request.withBearer(token: String): Request =
        newBuilder().header(AUTH_HEADER, "Bearer $token").build()

    /**
     * Один проход refresh под [refreshLock]:
     *
     *  1. DEDUP-проверка: если access уже свежий (другой поток его только что
     *     обновил), возвращаем Success без запроса.
     *  2. До MAX_REFRESH_ATTEMPTS попыток: Transient (сеть/не-401) → пауза REFRESH_RETRY_BACKOFF_MS.
     *     Unauthorized (401 — refresh-токен невалиден) → сразу возвращаем Unauthorized.
     */
    private fun tryRefresh(usedAccessToken: String, onPath: String): RefreshResult {
        refreshLock.lock()
        try {
            val currentAccess = authStore.accessToken
            // Example: this thread sent "a1" and waited on the lock while another stored "a2".
            // Then "a2" differs from "a1" and is reused without a network call. An empty stored
            // token is never reused this way.
            if (currentAccess != usedAccessToken && currentAccess.isNotEmpty()) {
                writeLog("tryRefresh DEDUP | on=$onPath")
                return RefreshResult.Success(currentAccess, authStore.refreshToken)
            }

            val refreshToken = authStore.refreshToken
            if (refreshToken.isEmpty()) {
                writeLog("tryRefresh FAIL_EMPTY_TOKEN | on=$onPath")
                // An empty refresh token counts as rejected, so intercept marks the session
                // expired.
                return RefreshResult.Unauthorized
            }

            // Trace: attempt 1 Transient leads to a 300 ms sleep; attempt 2 Transient ends the
            // loop with Transient. A Success or Unauthorized on any attempt is returned at once.
            repeat(MAX_REFRESH_ATTEMPTS) { i ->
                val attemptNo = i + 1
                val outcome = requestRefresh(refreshToken = refreshToken, onPath = onPath, attemptNo = attemptNo)
                if (outcome is RefreshResult.Transient) {
                    if (attemptNo < MAX_REFRESH_ATTEMPTS) {
                        // The sleep happens while the lock is held, so other threads needing a
                        // refresh wait through it too.
                        Thread.sleep(REFRESH_RETRY_BACKOFF_MS * attemptNo)
                    }
                } else {
                    return outcome
                }
            }
            return RefreshResult.Transient
        } finally {
            refreshLock.unlock()
        }
    }

    private fun requestRefresh(refreshToken: String, onPath: String, attemptNo: Int): RefreshResult {
        // baseUrl is concatenated directly, so it must end with a slash.
        val request = Request.Builder()
            .url("${baseUrl}auth/refresh")
            .post("""{"refresh_token":"$refreshToken"}""".toRequestBody(JSON_MEDIA_TYPE))
            .build()
        val startedAt = System.currentTimeMillis()
        return try {
            // use closes the response after the branch has read what it needs.
            refreshHttpClient.newCall(request).execute().use { response ->
                when {
                    // On success parseRefreshTokens also writes the new pair into authStore.
                    response.isSuccessful -> parseRefreshTokens(response, onPath, attemptNo, startedAt)

                    response.code == 401 -> {
                        // refresh_token отозван/просрочен.
                        writeLog("tryRefresh FAIL_HTTP | on=$onPath | attempt=$attemptNo | code=401")
                        RefreshResult.Unauthorized
                    }

                    else -> {
                        // 5xx/прочее — переходный отказ, повтор.
                        writeLog("tryRefresh FAIL_HTTP | on=$onPath | attempt=$attemptNo | code=${response.code}")
                        RefreshResult.Transient
                    }
                }
            }
        } catch (e: Exception) {
            // сеть/таймаут — переходный отказ
            writeLog("tryRefresh FAIL_NETWORK | on=$onPath | attempt=$attemptNo | ${e.javaClass.simpleName}: ${e.message}")
            // Any exception, not only an IOException, is treated as transient and retried.
            RefreshResult.Transient
        }
    }

    private fun parseRefreshTokens(
        response: Response,
        onPath: String,
        attemptNo: Int,
        startedAt: Long,
    ): RefreshResult {
        // string() consumes the body; the caller's use block closes the response.
        val body = response.body?.string()
        if (body.isNullOrEmpty()) {
            // 2xx без тела — переходный сбой сервера, повтор.
            writeLog("tryRefresh FAIL_BODY | on=$onPath | attempt=$attemptNo")
            return RefreshResult.Transient
        }
        return try {
            // A missing or non-string key throws inside parseTokens and becomes Transient. The
            // pair is stored only after both keys are read.
            val tokens = parseTokens(body)
            val elapsedMs = System.currentTimeMillis() - startedAt
            writeLog("tryRefresh SUCCESS | on=$onPath | attempt=$attemptNo | took=${elapsedMs}ms")
            RefreshResult.Success(tokens.access, tokens.refresh)
        } catch (e: Exception) {
            // кривой JSON — переходный сбой сервера: повтор
            writeLog("tryRefresh FAIL_BODY | on=$onPath | attempt=$attemptNo | ${e.javaClass.simpleName}: ${e.message}")
            RefreshResult.Transient
        }
    }

    /**
     * Обменивает legacy refresh-токен на REST-пару через `/auth/legacy-migrate`
     * (см. [MigrationResult]):
     *  - Unauthorized — пустой legacy-токен или 401.
     *  - RetriableError (сеть/не-2xx/пустое или битое тело) — legacy-токен остаётся для следующей попытки.
     */
    private fun tryMigrateLegacy(): MigrationResult = refreshLock.withLock {
        // Another thread may have finished migration while this one waited for the lock.
        if (authStore.isRestMigrated) return MigrationResult.Success

        // The legacy token sits in the same refreshToken slot that parseTokens later overwrites
        // with the REST refresh token.
        val legacyRefreshToken = authStore.refreshToken
        if (legacyRefreshToken.isEmpty()) {
            writeLog("tryMigrateLegacy UNAUTHORIZED | reason=empty_legacy_token", LogType.TEMP)
            return MigrationResult.Unauthorized
        }

        val request = Request.Builder()
            .url("${baseUrl}auth/legacy-migrate")
            .post(
                """{"legacy_refresh_token":"$legacyRefreshToken","android_device_id":"${authStore.deviceId}"}"""
                    .toRequestBody(JSON_MEDIA_TYPE),
            )
            .build()

        try {
            // The return inside the inline use lambda returns from tryMigrateLegacy itself.
            refreshHttpClient.newCall(request).execute().use { response ->
                return when {
                    response.isSuccessful -> {
                        val body = response.body?.string()
                        if (body.isNullOrEmpty()) {
                            writeLog("tryMigrateLegacy RETRIABLE | reason=empty_body", LogType.TEMP)
                            MigrationResult.RetriableError
                        } else {
                            parseTokens(body)
                            // The flag is set only after parseTokens succeeded. A parse failure
                            // jumps to the catch with the flag still false, so the next request
                            // tries again.
                            authStore.isRestMigrated = true
                            writeLog("tryMigrateLegacy SUCCESS", LogType.TEMP)
                            MigrationResult.Success
                        }
                    }

                    response.code == 401 -> {
                        writeLog("tryMigrateLegacy UNAUTHORIZED | code=401", LogType.TEMP)
                        MigrationResult.Unauthorized
                    }

                    else -> {
                        writeLog("tryMigrateLegacy RETRIABLE | code=${response.code}", LogType.TEMP)
                        MigrationResult.RetriableError
                    }
                }
            }
        } catch (e: Exception) {
            // Catches both network failures and JSON errors thrown by parseTokens, and keeps both
            // retriable.
            writeLog("tryMigrateLegacy UNEXPECTED | ${e.message}", LogType.TEMP)
            return MigrationResult.RetriableError
        }
    }

    /** Парсит ответ, сохраняет оба токена в [authStore] и возвращает их. */
    private fun parseTokens(body: String): Tokens {
        // JSONObject throws on malformed text and getString throws on a missing key, which callers
        // turn into a retry.
        val json = JSONObject(body)
        val tokens = Tokens(access = json.getString("access_token"), refresh = json.getString("refresh_token"))
        // Both fields are assigned only after both keys were read, so a failed parse never leaves
        // the store with half a pair.
        authStore.accessToken = tokens.access
        authStore.refreshToken = tokens.refresh
        return tokens
    }

    /**
     * Пишет сообщение в лог с префиксом `RestAuthInterceptor.`.
     */
    private fun writeLog(msg: String, type: LogType = LogType.FULL) {
        // The log type defaults to FULL; the migration path passes TEMP instead.
        externalStorage.writeLog("RestAuthInterceptor.$msg", type)
    }

    private data class Tokens(val access: String, val refresh: String)

    /** Исход interceptor-уровня refresh pass. См. kdoc [tryRefresh]. */
    private sealed interface RefreshResult {
        /**
         * Carries both tokens, but intercept only uses access for the retry; the refresh token is
         * already in authStore.
         */
        data class Success(val access: String, val refresh: String) : RefreshResult
        object Unauthorized : RefreshResult
        object Transient : RefreshResult
    }

    /** Исход `/auth/legacy-migrate`-phase (см. [tryMigrateLegacy] kdoc). */
    private enum class MigrationResult {
        Success,
        /**
         * Both an empty legacy token and a 401 from the server lead intercept to mark the session
         * expired.
         */
        Unauthorized,
        /**
         * Leaves the legacy token and the flag untouched, so the next authenticated request tries
         * the migration again.
         */
        RetriableError,
    }
}
