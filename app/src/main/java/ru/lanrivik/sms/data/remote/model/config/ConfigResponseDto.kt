/*
 * Wraps a single config entry; config has no default, so decoding fails when the field is missing.
 */
package ru.lanrivik.sms.data.remote.model.config

import kotlinx.serialization.Serializable

@Serializable
data class ConfigResponseDto(
    val config: ConfigValueDto
)
