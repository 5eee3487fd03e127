/*
 * Carries a device's Android ID and name for a blacklist check.
 */
package ru.lanrivik.sms.domain.model.device

data class CheckDeviceBlackListedRequest(
    val androidDeviceId: String,
    val androidDeviceName: String,
)
