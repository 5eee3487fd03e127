/*
 * JSON error body from the remote API, decoded with kotlinx serialization.
 */
package ru.lanrivik.sms.data.remote.model.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only retry_after_seconds may be absent; it then decodes to null.
 */
@Serializable
data class ErrorResponseDto(
    @SerialName("error_code")          val errorCode: String,
    val message:                        String,
    val status:                         Int,
    @SerialName("retry_after_seconds") val retryAfterSeconds: Long? = null
)
