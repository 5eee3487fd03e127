/*
 * Closed set of partner-request failures, each with a message to show; since it is sealed, a when
 * over it needs no else branch.
 */
package ru.lanrivik.sms.domain.error

import java.io.IOException

sealed interface PartnerError {
    data class Network(val exception: IOException) : PartnerError {
        override val message = "Нет подключения к интернету"
    }
    data class ServerError(override val message: String) : PartnerError
    data class ApiError(override val message: String) : PartnerError
    data class Unauthorized(override val message: String) : PartnerError
    /**
     * Keeps the throwable for inspection but always shows the same generic text.
     */
    data class Unknown(val throwable: Throwable) : PartnerError {
        override val message = "Произошла ошибка"
    }

    val message: String
}
