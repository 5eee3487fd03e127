/*
 * Serializable request body that pairs a heartbeat slot with its payload and a nullable
 * current_os_android_id field.
 */
package ru.lanrivik.sms.data.remote.model.heartbeat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class HeartbeatRequestDto(
    val slot: HeartbeatSlotDto,
    val payload: HeartbeatPayloadDto,
    @SerialName("current_os_android_id") val currentOsAndroidId: String?
)
