/*
 * Wraps a list of ConfigValue entries in a single value object.
 */
package ru.lanrivik.sms.domain.model.config

data class ConfigValueList(
    val configValues: List<ConfigValue>
)
