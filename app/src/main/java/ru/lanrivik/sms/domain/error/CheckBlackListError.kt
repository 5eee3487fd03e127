/*
 * Models each way a blacklist check can fail as a sealed set, and each case carries a message for
 * the user.
 */
package ru.lanrivik.sms.domain.error

sealed interface CheckBlackListError {
    val message: String

    data class Network(val exception: java.io.IOException) : CheckBlackListError {
        /**
         * The text is fixed, so the wrapped exception never changes it.
         */
        override val message = ErrorStringConstants.NO_INTERNET
    }

    data class ServerError(override val message: String) : CheckBlackListError

    data class ApiError(override val message: String) : CheckBlackListError

    data class Unknown(val throwable: Throwable) : CheckBlackListError {
        override val message = ErrorStringConstants.UNKNOWN_ERROR
    }
}
