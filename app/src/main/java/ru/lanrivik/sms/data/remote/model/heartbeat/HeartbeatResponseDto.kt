/*
 * Serializable heartbeat reply with three required strings; api_state defaults to null when the
 * input omits it.
 */
package ru.lanrivik.sms.data.remote.model.heartbeat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class HeartbeatResponseDto(
    val status: String,
    val reason: String,
    val state: String,
    @SerialName("api_state") val apiState: String? = null
)
