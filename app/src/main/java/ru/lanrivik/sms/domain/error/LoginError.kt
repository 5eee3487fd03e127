/*
 * Describes login failures as a sealed set in which the server-side cases take their message from
 * the caller and the network and unknown cases use fixed Russian text.
 */
package ru.lanrivik.sms.domain.error

sealed interface LoginError {
    val message: String

    data class Network(val exception: java.io.IOException) : LoginError {
        override val message = "Нет подключения к интернету"
    }

    data class ServerError(override val message: String) : LoginError

    data class ApiError(override val message: String) : LoginError

    data class InvalidCredentials(override val message: String) : LoginError

    data class Unknown(val throwable: Throwable) : LoginError {
        override val message = "Произошла ошибка"
    }
}
