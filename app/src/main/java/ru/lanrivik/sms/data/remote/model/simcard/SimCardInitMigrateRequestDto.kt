/*
 * Request body serialized to JSON, mapping each property to a snake_case key.
 */
package ru.lanrivik.sms.data.remote.model.simcard

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Phone number and Android ID may be null; the three version strings are required.
 */
@Serializable
data class SimCardInitMigrateRequestDto(
    @SerialName("phone_number") val phoneNumber: String?,
    @SerialName("current_os_android_id") val androidId: String?,
    @SerialName("android_api_level") val androidApiLevel: String,
    @SerialName("android_version") val androidVersion: String,
    @SerialName("app_version") val appVersion: String,
)
