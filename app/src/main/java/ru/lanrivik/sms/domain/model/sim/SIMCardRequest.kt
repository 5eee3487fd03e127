/*
 * Describes a SIM by IMSI, name and phone number, with its PhoneDevice.
 */
package ru.lanrivik.sms.domain.model.sim

import ru.lanrivik.sms.domain.model.device.PhoneDevice
import ru.lanrivik.sms.extensions.empty

/**
 * Defaults are evaluated per instance: timestampUtc takes epoch milliseconds at construction, and
 * device is built from two empty strings.
 */
data class SIMCardRequest(
    val imsi: String = String.empty,

    val simName: String = String.empty,

    val phoneNumber: String = String.empty,

    val device: PhoneDevice = PhoneDevice(String.empty, String.empty),

    val timestampUtc: Long = System.currentTimeMillis()
)
