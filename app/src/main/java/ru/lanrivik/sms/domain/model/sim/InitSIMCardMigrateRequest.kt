/*
 * Bundles device and phone identifiers defaulting to String.empty, plus version fields defaulting
 * to null.
 */
package ru.lanrivik.sms.domain.model.sim

import ru.lanrivik.sms.extensions.empty

data class InitSIMCardMigrateRequest(
    val deviceId: String = String.empty,
    val phoneNumber: String = String.empty,
    val androidApiLevel: String? = null,
    val androidVersion: String? = null,
    val appVersion: String? = null
)
