/*
 * One configuration key with its string value.
 */
package ru.lanrivik.sms.domain.model.config

data class ConfigValue(
    val key: String,
    val value: String,
)
