package ru.lanrivik.sms.data.remote.model.simcard

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Запрос подтверждения регистрации SIM-карты.
 */
@Serializable
data class SimCardConfirmRegisterRequestDto(
    @SerialName("current_os_android_id") val androidId: String?,
    val imsi: String?,
    val carrier: String?,
    @SerialName("device_name") val deviceName: String?,
    @SerialName("confirmation_code") val confirmationCode: String?,
    val iccid: String?,
    @SerialName("device_blacklisted_confirmed") val deviceBlacklistedConfirmed: Boolean?,
)
