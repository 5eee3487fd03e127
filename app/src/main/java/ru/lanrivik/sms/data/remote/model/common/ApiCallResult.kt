package ru.lanrivik.sms.data.remote.model.common

import java.io.IOException

/**
 * Результат вызова API: успешный ответ, ошибка API с кодом и телом ошибки,
 * сетевая ошибка или любая другая ошибка.
 */
sealed interface ApiCallResult<out T> {
    data class Success<T>(val body: T, val code: Int) : ApiCallResult<T>
    /**
     * Typed as Nothing, so with covariant T an error fits any ApiCallResult<T>.
     */
    data class ApiError(val code: Int, val error: ErrorResponseDto) : ApiCallResult<Nothing>
    /**
     * Holds only IOException; UnknownError takes any Throwable.
     */
    data class NetworkError(val throwable: IOException) : ApiCallResult<Nothing>
    data class UnknownError(val throwable: Throwable) : ApiCallResult<Nothing>
}
