/*
 * Deserializes a response body whose simcards key holds a list of SIM card entries.
 */
package ru.lanrivik.sms.data.remote.model.simcard

import kotlinx.serialization.Serializable

@Serializable
data class SimCardListResponseDto(
    val simcards: List<SimCardDto>
)
