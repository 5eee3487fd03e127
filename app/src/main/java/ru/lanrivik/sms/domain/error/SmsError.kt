/*
 * Smallest error set: a caller-given API message, or a wrapped IOException or Throwable, each
 * shown with fixed Russian text.
 */
package ru.lanrivik.sms.domain.error

import java.io.IOException

sealed interface SmsError {
    val message: String

    data class ApiError(override val message: String) : SmsError

    data class Network(val exception: IOException): SmsError {
        override val message = "Нет подключения к интернету"
    }

    data class Unknown(
        val throwable: Throwable
    ) : SmsError {
        override val message = "Произошла ошибка"
    }
}
