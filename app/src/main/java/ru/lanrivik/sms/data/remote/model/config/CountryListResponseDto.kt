/*
 * Wraps the list of countries decoded from remote configuration.
 */
package ru.lanrivik.sms.data.remote.model.config

import kotlinx.serialization.Serializable

/**
 * A missing countries key decodes as an empty list.
 */
@Serializable
data class CountryListResponseDto(
    val countries: List<CountryDto> = emptyList(),
)
