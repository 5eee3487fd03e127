/*
 * Sorts heartbeat failures into a sealed set in which each case supplies a message for the user,
 * so callers can match every case in a `when`.
 */
package ru.lanrivik.sms.domain.error

sealed interface HeartbeatError {
    val message: String

    data class Network(val exception: java.io.IOException) : HeartbeatError {
        /**
         * A socket timeout gives the server-unavailable text, and any other IOException gives the
         * no-internet text, so an UnknownHostException falls to else.
         */
        override val message = when (exception) {
            is java.net.SocketTimeoutException -> "Сервер недоступен"
            else -> "Нет подключения к интернету"
        }
    }

    data class ServerError(override val message: String) : HeartbeatError

    data class ApiError(override val message: String) : HeartbeatError

    data class Unauthorized(override val message: String) : HeartbeatError

    data class DeviceIdForbidden(override val message: String) : HeartbeatError

    data class NotFound(override val message: String) : HeartbeatError

    data class PartnerBlocked(override val message: String) : HeartbeatError

    data class Unknown(val throwable: Throwable) : HeartbeatError {
        override val message = "Произошла ошибка"
    }
}
