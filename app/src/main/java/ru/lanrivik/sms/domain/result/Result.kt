/*
 * Success or error result; covariance with Nothing lets a Success fit any error type.
 */
package ru.lanrivik.sms.domain.result

sealed interface Result<out D, out E> {
    data class Success<out D>(val data: D) : Result<D, Nothing>
    data class Error<out E>(val error: E) : Result<Nothing, E>
}
