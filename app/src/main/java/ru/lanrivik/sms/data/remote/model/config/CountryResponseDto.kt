/*
 * Serializable wrapper that nests one CountryDto under the country key.
 */
package ru.lanrivik.sms.data.remote.model.config

import kotlinx.serialization.Serializable

@Serializable
data class CountryResponseDto(
    val country: CountryDto
)
