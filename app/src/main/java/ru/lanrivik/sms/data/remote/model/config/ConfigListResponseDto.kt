/*
 * Wraps a list of config entries for kotlinx.serialization; an absent configs field decodes as an
 * empty list.
 */
package ru.lanrivik.sms.data.remote.model.config

import kotlinx.serialization.Serializable

@Serializable
data class ConfigListResponseDto(
    val configs: List<ConfigValueDto> = emptyList()
)
