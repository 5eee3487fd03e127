/*
 * Closed set of SIM confirmation failures, each with a message to show; it has no Unauthorized
 * case, unlike the other two error types.
 */
package ru.lanrivik.sms.domain.error

import java.io.IOException

sealed interface SimConfirmError {
    data class Network(val exception: IOException) : SimConfirmError {
        override val message = "Нет подключения к интернету"
    }
    data class ServerError(override val message: String) : SimConfirmError
    data class ApiError(override val message: String) : SimConfirmError
    data class Unknown(val throwable: Throwable) : SimConfirmError {
        override val message = "Произошла ошибка"
    }

    val message: String
}
