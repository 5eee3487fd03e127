/*
 * Holds an observable flag saying whether the session has expired. markSessionExpired sets it and
 * clearSessionExpired resets it, and each writes a log entry to external storage only when the
 * flag actually changes.
 */
package ru.lanrivik.sms.settings

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ru.lanrivik.sms.data.files.ExternalStorage
import ru.lanrivik.sms.data.files.LogType

class SessionManager(
    private val authStore: AuthStore,
    private val externalStorage: ExternalStorage
) {
    /**
     * Starts false, so observers see a live session until markSessionExpired is first called.
     */
    private val _isSessionExpired: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val isSessionExpired: StateFlow<Boolean> = _isSessionExpired.asStateFlow()

    fun markSessionExpired(reason: String) {
        // Log only on the transition into the expired state
        if (!_isSessionExpired.value) {
            externalStorage.writeLog("SessionManager EXPIRED | reason=$reason", LogType.FULL)
        }
        // Repeated calls are harmless, because StateFlow ignores an equal value and does not
        // notify collectors again.
        _isSessionExpired.value = true
    }

    fun clearSessionExpired(source: String) {
        // Log only when an expired state is actually cleared
        if (_isSessionExpired.value) {
            externalStorage.writeLog("SessionManager CLEAR | source=$source", LogType.FULL)
        }
        _isSessionExpired.value = false
    }
}
