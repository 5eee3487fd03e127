/*
 * Tracks two connection flags, server reachable and internet reachable, in state flows that both
 * start as true until a refresh or mark call changes them. refreshServerStatus stores the outcome
 * of healthCheck against the config API, while refreshNetworkStatus probes three public hosts on
 * the IO dispatcher. The mark methods always set both flags together, so observers see paired
 * states such as server down with internet up. Results and network or unexpected failures are
 * written as TEMP log entries.
 */
package ru.lanrivik.sms.data.repository

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import ru.lanrivik.sms.data.files.ExternalStorage
import ru.lanrivik.sms.data.files.LogType
import ru.lanrivik.sms.data.remote.api.ConfigApi
import ru.lanrivik.sms.data.remote.helpers.safeApiCall
import ru.lanrivik.sms.data.remote.model.common.ApiCallResult
import ru.lanrivik.sms.domain.repository.ConnectionRepository

class ConnectionRepositoryImpl(
    private val api: ConfigApi,
    private val json: Json,
    private val externalStorage: ExternalStorage
) : ConnectionRepository {

    private val serverConn = MutableStateFlow(true)
    private val internetConn = MutableStateFlow(true)

    override suspend fun healthCheck(): Boolean {
        // Only a successful body whose status equals "OK" counts as healthy. API errors return
        // false without logging, and network or unknown errors log the throwable message first.
        return when (val result = safeApiCall(json) { api.healthCheck() }) {
            is ApiCallResult.Success -> result.body.status == "OK"
            is ApiCallResult.ApiError -> false
            is ApiCallResult.NetworkError -> {
                externalStorage.writeLog("ConnectionRepositoryImpl.healthCheck: NETWORK | ${result.throwable.message}", LogType.TEMP)
                false
            }
            is ApiCallResult.UnknownError -> {
                externalStorage.writeLog("ConnectionRepositoryImpl.healthCheck: UNEXPECTED | ${result.throwable.message}", LogType.TEMP)
                false
            }
        }
    }

    override suspend fun refreshServerStatus() {
        // The result is logged before it is assigned, so the log entry precedes the flow emission.
        healthCheck().also {
            externalStorage.writeLog("ConnectionRepositoryImpl.refreshServerStatus: result = $it", LogType.TEMP)
            serverConn.value = it
        }
    }

    override suspend fun refreshNetworkStatus() {

        // Internet is considered available if any of the public hosts answers a HEAD request with 200
        val isReachable = withContext(Dispatchers.IO) {
            // any stops at the first host that returns 200, so later hosts are not contacted. Each
            // host can spend up to 3 s connecting plus 3 s reading before it fails.
            hosts.any { host ->
                try {
                    val connection = URL(host).openConnection() as HttpURLConnection
                    connection.requestMethod = "HEAD"
                    connection.connectTimeout = 3000
                    connection.readTimeout = 3000
                    try {
                        connection.responseCode == HttpURLConnection.HTTP_OK
                    } finally {
                        // Runs whether responseCode returns or throws, so the connection is
                        // released either way.
                        connection.disconnect()
                    }
                } catch (e: Exception) {
                    // A timeout or any other exception counts that host as unreachable and moves
                    // on to the next host.
                    false
                }
            }
        }

        externalStorage.writeLog("ConnectionRepositoryImpl.refreshNetworkStatus: result = $isReachable", LogType.TEMP)
        internetConn.value = isReachable
    }

    override fun markReachable() {
        serverConn.value = true
        internetConn.value = true
    }

    override fun markServerUnreachable() {
        serverConn.value = false
        internetConn.value = true
    }

    override fun markOffline() {
        serverConn.value = false
        internetConn.value = false
    }

    /**
     * The flows are read-only views. A StateFlow gives new collectors the current value and skips
     * repeated equal values.
     */
    override fun observeServerConnection(): StateFlow<Boolean> = serverConn.asStateFlow()

    override fun observeInternetConnection(): StateFlow<Boolean> = internetConn.asStateFlow()

    companion object{
        private val hosts = listOf(
            "https://dns.google.com",
            "https://one.one.one.one",
            "https://quad9.net"
        )
    }
}
