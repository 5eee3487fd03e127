/*
 * Closed set of failures, matchable exhaustively with when; each case exposes message, given by
 * the caller except in Network and Unknown, which use fixed Russian text.
 */
package ru.lanrivik.sms.domain.error

import java.io.IOException

sealed interface SimInitMigrateError {
    val message: String

    data class ApiError(override val message: String) : SimInitMigrateError
    data class ServerError(override val message: String) : SimInitMigrateError

    /**
     * The only case that carries a timer value beside its message.
     */
    data class SmsResendTooSoon(
        override val message: String,
        val timer: Long
    ) : SimInitMigrateError

    data class Network(val exception: IOException): SimInitMigrateError {
        override val message = "Нет подключения к интернету"
    }

    data class Unknown(
        val throwable: Throwable
    ) : SimInitMigrateError {
        override val message = "Произошла ошибка"
    }
}
