/*
 * Sealed set of failures, matchable exhaustively with when; it has the same cases as
 * SimInitMigrateError plus CanMigrate, which carries only a caller-given message.
 */
package ru.lanrivik.sms.domain.error

import java.io.IOException

sealed interface SimInitRegisterError {
    val message: String

    data class ApiError(override val message: String) : SimInitRegisterError
    data class ServerError(override val message: String) : SimInitRegisterError

    data class SmsResendTooSoon(
        override val message: String,
        val timer: Long
    ) : SimInitRegisterError

    data class CanMigrate(
        override val message: String
    ): SimInitRegisterError

    /**
     * Network keeps the IOException and Unknown any Throwable for inspection, while both show
     * fixed text to the user.
     */
    data class Network(val exception: IOException): SimInitRegisterError {
        override val message = "Нет подключения к интернету"
    }

    data class Unknown(
        val throwable: Throwable
    ) : SimInitRegisterError {
        override val message = "Произошла ошибка"
    }
}
