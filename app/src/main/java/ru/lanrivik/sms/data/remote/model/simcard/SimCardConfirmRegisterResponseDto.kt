/*
 * Serializable response that pairs a text message with a SimCardDto payload.
 */
package ru.lanrivik.sms.data.remote.model.simcard

import kotlinx.serialization.Serializable

/**
 * Both fields are required, so decoding fails if either key is missing.
 */
@Serializable
data class SimCardConfirmRegisterResponseDto(
    val message: String,
    val payload: SimCardDto,
)
