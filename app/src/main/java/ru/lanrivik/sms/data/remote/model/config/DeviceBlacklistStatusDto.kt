/*
 * Device blacklist status whose SerialName annotations map each DEVICE_-prefixed wire string onto
 * a shorter constant name.
 */
package ru.lanrivik.sms.data.remote.model.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class DeviceBlacklistStatusDto {

    @SerialName("DEVICE_CLEAN") CLEAN,
    @SerialName("DEVICE_BLACKLISTED") BLACKLISTED,
    @SerialName("DEVICE_BLACKLISTED_BUT_ALLOWED") BLACKLISTED_BUT_ALLOWED
}
