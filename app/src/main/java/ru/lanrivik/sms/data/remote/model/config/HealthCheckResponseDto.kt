/*
 * Health check reply; SerialName renames the wire key server_timestamp to the Kotlin property
 * timestamp.
 */
package ru.lanrivik.sms.data.remote.model.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class HealthCheckResponseDto(
    @SerialName("status") val status: String,
    @SerialName("server_timestamp") val timestamp: Long // серверное время
)
