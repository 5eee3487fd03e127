/*
 * Response body with an optional message and retry delay in seconds.
 */
package ru.lanrivik.sms.data.remote.model.simcard

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Null defaults let decoding succeed when either key is absent.
 */
@Serializable
data class SimCardInitMigrateResponseDto(
    val message: String? = null,
    @SerialName("retry_after_seconds") val retryAfterSeconds: Long? = null,
)
