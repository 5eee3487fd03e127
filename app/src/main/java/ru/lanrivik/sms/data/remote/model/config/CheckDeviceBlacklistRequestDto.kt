/*
 * Serializable body with one field, deviceName, stored under the JSON key device_name.
 */
package ru.lanrivik.sms.data.remote.model.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CheckDeviceBlacklistRequestDto(
    @SerialName("device_name") val deviceName: String
)
