/*
 * Defines the JSON request bodies for login and token refresh, with snake_case wire keys set by
 * SerialName, and converts domain login parameters into the login body.
 */
package ru.lanrivik.sms.data.remote.model.auth

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.lanrivik.sms.domain.model.partner.LoginParams

/**
 * Request body for login.
 */
@Serializable
data class LoginRequestDto(
    @SerialName("phone_number") val phoneNumber: String,
    val password: String,
    @SerialName("android_device_id") val androidDeviceId: String,
)

/**
 * Request body for refreshing the access token.
 */
@Serializable
data class RefreshTokenRequestDto(
    @SerialName("refresh_token") val refreshToken: String,
)

/**
 * Copies each field one-to-one with no validation or trimming, so empty strings pass through
 * unchanged.
 */
fun LoginParams.toDto(): LoginRequestDto = LoginRequestDto(
    phoneNumber = phoneNumber,
    password = password,
    androidDeviceId = androidDeviceId,
)
