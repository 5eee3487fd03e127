/*
 * A serializable request body that carries a legacy refresh token and an Android device ID under
 * snake_case JSON keys.
 */
package ru.lanrivik.sms.data.remote.model.auth

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LegacyMigrateRequestDto(
    @SerialName("legacy_refresh_token") val legacyRefreshToken: String,
    @SerialName("android_device_id") val androidDeviceId: String,
)
