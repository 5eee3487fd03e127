package ru.lanrivik.sms.data.remote.model.heartbeat

import kotlinx.serialization.Serializable

/**
 * Тело одного слота: только `imsi`.
 */
@Serializable
data class HeartbeatSlotDto(
    val imsi: String,
)
