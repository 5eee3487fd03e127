/*
 * A single config entry with a string key and a string value; both fields are required when
 * decoding.
 */
package ru.lanrivik.sms.data.remote.model.config

import kotlinx.serialization.Serializable

@Serializable
data class ConfigValueDto(
    val key: String,
    val value: String
)
