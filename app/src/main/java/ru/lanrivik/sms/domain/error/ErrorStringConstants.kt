package ru.lanrivik.sms.domain.error

/**
 * Error message constants.
 */
object ErrorStringConstants {
    /**
     * Same literals as the English messages in CheckBlackListError; keep them matching.
     */
    const val NO_INTERNET = "No internet connection"
    const val UNKNOWN_ERROR = "Unknown error"
}
