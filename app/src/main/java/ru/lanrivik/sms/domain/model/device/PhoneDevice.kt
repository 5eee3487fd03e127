/*
 * Holds a phone device's identifier and model name as plain strings.
 */
package ru.lanrivik.sms.domain.model.device

data class PhoneDevice(
    val id: String,
    val deviceModel: String,
)
