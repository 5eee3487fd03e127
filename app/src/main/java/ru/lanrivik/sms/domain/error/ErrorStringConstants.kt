package ru.lanrivik.sms.domain.error

/**
 * Error message constants.
 */
object ErrorStringConstants {
    /**
     * The English messages of CheckBlackListError.
     */
    const val NO_INTERNET = "No internet connection"
    const val UNKNOWN_ERROR = "Unknown error"
}
