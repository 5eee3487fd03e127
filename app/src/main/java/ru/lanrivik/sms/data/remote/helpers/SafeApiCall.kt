/*
 * Turns a Retrofit call into an ApiCallResult: Success, ApiError with a decoded or built
 * ErrorResponseDto, NetworkError for an IOException, or UnknownError for anything else.
 */
package ru.lanrivik.sms.data.remote.helpers

import java.io.IOException
import java.util.concurrent.CancellationException

import kotlinx.serialization.json.Json

import retrofit2.Response

import ru.lanrivik.sms.data.remote.model.common.ApiCallResult
import ru.lanrivik.sms.data.remote.model.common.ErrorResponseDto

suspend fun <T> safeApiCall(
    json: Json,
    call: suspend () -> Response<T>
): ApiCallResult<T> {
    return try {
        val response = call()
        if (response.isSuccessful) {
            val body = response.body()
            // An empty successful body is reported as Unit
            @Suppress("UNCHECKED_CAST")
            ApiCallResult.Success((body ?: Unit) as T, response.code())
        } else {
            // Reading the error body can throw an IOException, which ends up as NetworkError.
            val errorBody = response.errorBody()?.string()
            val errorDto = try {
                errorBody?.let { json.decodeFromString(ErrorResponseDto.serializer(), it) }
            } catch (_: Exception) {
                null
            }
            ApiCallResult.ApiError(
                code = response.code(),
                error = errorDto ?: ErrorResponseDto(
                    errorCode = "UNKNOWN",
                    message = errorBody ?: "Empty error body",
                    status = response.code(),
                ),
            )
        }
    } catch (e: IOException) {
        ApiCallResult.NetworkError(e)
    } catch (e: CancellationException) {
        // Rethrown so cancellation reaches the coroutine, since on the JVM the kotlinx
        // CancellationException is this same class.
        throw e
    } catch (e: Throwable) {
        ApiCallResult.UnknownError(e)
    }
}
