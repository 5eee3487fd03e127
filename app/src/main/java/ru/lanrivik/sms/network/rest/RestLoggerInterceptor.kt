package ru.lanrivik.sms.network.rest

import android.os.SystemClock
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import ru.lanrivik.sms.data.files.ExternalStorage
import ru.lanrivik.sms.data.files.LogType

/**
 * Пишет REST-запросы и ответы в лог [ExternalStorage], по одной строке на каждый.
 *
 * Формат строки:
 *  - Request:  `Logger.request: [METHOD host/path] body`
 *  - Response: `Logger.response: [METHOD host/path] [requestId=...] code=... took=Xms body`
 *  - Error (4xx/5xx, кроме 401): `Logger.error: [METHOD host/path] [requestId=...] code=... took=Xms body`
 *  - Transport exception: `Logger.error: [METHOD host/path] error: ... took=Xms`
 *
 * Тело ответа читается через [Response.peekBody], не потребляя его. Для текстовых
 * media-type'ов (text, JSON, XML, form-urlencoded) пишется содержимое, для бинарных — только размер.
 */
internal class RestLoggerInterceptor(private val externalStorage: ExternalStorage) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // Any value of the header counts, not only "true". The header is removed before proceed,
        // so the server never sees it.
        val skipBody = chain.request().header(SKIP_BODY_LOG_HEADER) != null
        val request = if (skipBody) {
            chain.request().newBuilder().removeHeader(SKIP_BODY_LOG_HEADER).build()
        } else {
            chain.request()
        }
        val tag = "${request.method} ${request.url.host}${request.url.encodedPath}"

        externalStorage.writeLog("Logger.request: [$tag] ${request.body.toLoggable()}", LogType.FULL)

        var tookMs: Long
        val response: Response
        // elapsedRealtime is monotonic, so wall-clock changes do not distort took.
        val startedAt = SystemClock.elapsedRealtime()
        try {
            response = chain.proceed(request)
            tookMs = SystemClock.elapsedRealtime() - startedAt
        } catch (e: IOException) {
            tookMs = SystemClock.elapsedRealtime() - startedAt
            externalStorage.writeLog("Logger.error: [$tag] error: $e took=${tookMs}ms", LogType.FULL)
            // Rethrown so callers still see the failure. Only IOException is logged here; other
            // exceptions propagate without a log line.
            throw e
        }

        val requestId = response.header("x-request-id")
        // При [skipBody] тело успешного ответа (код < 400) не пишем.
        val bodyText = if (skipBody && response.code < 400) {
            "<body skipped>"
        } else {
            // For a 4xx/5xx response the body is logged even when skipBody is set.
            response.peekBody()
        }
        // 401 обрабатывает RestAuthInterceptor (refresh + повтор), поэтому он пишется как Logger.response.
        val prefix = if (response.code >= 400 && response.code != 401) "Logger.error" else "Logger.response"
        externalStorage.writeLog(
            "$prefix: [$tag] [requestId=$requestId] code=${response.code} took=${tookMs}ms $bodyText",
            LogType.FULL,
        )
        return response
    }

    private fun RequestBody?.toLoggable(): String {
        if (this == null) return "<no body>"
        val mediaType = contentType()
        if (!isTextual(mediaType)) {
            val length = contentLength()
            return if (length >= 0) "<binary, $length bytes>" else "<binary>"
        }
        return try {
            val buffer = Buffer()
            // Serialises the request body into a separate buffer just for the log line.
            writeTo(buffer)
            buffer.readString(mediaType?.charset(Charsets.UTF_8) ?: Charsets.UTF_8)
                .replace("\n", ", ")
                .stripSecrets()
        } catch (e: Exception) {
            "<failed to read request body: $e>"
        }
    }

    private fun Response.peekBody(): String {
        val responseBody = body ?: return "<no body>"
        if (!isTextual(responseBody.contentType())) {
            val length = responseBody.contentLength()
            return if (length >= 0) "<binary, $length bytes>" else "<binary>"
        }
        return try {
            // peekBody leaves the body unconsumed for the caller. Long.MAX_VALUE buffers the whole
            // body in memory.
            peekBody(Long.MAX_VALUE).string().replace("\n", ", ").stripSecrets()
        } catch (e: Exception) {
            "<failed to read response body: $e>"
        }
    }

    /**
     * Грубо вырезает JSON-поля `"password"`, `"access_token"`, `"refresh_token"` и
     * `"legacy_refresh_token"` из тела перед записью в лог.
     */
    private fun String.stripSecrets(): String =
        replace(
            Regex("\"(?:password|access_token|refresh_token|legacy_refresh_token)\"\\s*:\\s*\"[^\"]*\"\\s*,?\\s*"),
            "",
        )

    private fun isTextual(mediaType: MediaType?): Boolean {
        // A missing content type is treated as text, so the body gets logged.
        if (mediaType == null) return true // default content type = text/plain (RFC 2045)
        val type = mediaType.type.lowercase()
        val subtype = mediaType.subtype.lowercase()
        return when {
            type == "text" -> true
            // Structured suffixes count as text, e.g. application/problem+json.
            type == "application" -> subtype == "json" || subtype.endsWith("+json") ||
                subtype == "xml" || subtype.endsWith("+xml") || subtype == "x-www-form-urlencoded"
            else -> false
        }
    }

    companion object {
        private const val SKIP_BODY_LOG_HEADER = "Skip-Body-Log"
    }
}
