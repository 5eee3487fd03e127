/*
 * Decodes a reply with an optional message and retry delay in seconds; absent keys become null.
 */
package ru.lanrivik.sms.data.remote.model.simcard

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SimCardInitRegisterResponseDto(
    val message: String? = null,
    @SerialName("retry_after_seconds")
    val retryAfterSeconds: Long? = null,
)
