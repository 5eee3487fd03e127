/*
 * Closed set of SIM card list failures, each with a message to show; it adds a PartnerBlocked case
 * that PartnerError lacks.
 */
package ru.lanrivik.sms.domain.error

import java.io.IOException

sealed interface SimCardListError {
    /**
     * The message text stays the same whatever the exception's cause.
     */
    data class Network(val exception: IOException) : SimCardListError {
        override val message = "Нет подключения к интернету"
    }
    data class ServerError(override val message: String) : SimCardListError
    data class ApiError(override val message: String) : SimCardListError
    data class Unauthorized(override val message: String) : SimCardListError
    data class PartnerBlocked(override val message: String) : SimCardListError
    data class Unknown(val throwable: Throwable) : SimCardListError {
        override val message = "Произошла ошибка"
    }

    val message: String
}
