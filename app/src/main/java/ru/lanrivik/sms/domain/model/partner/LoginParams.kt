/*
 * Bundles the phone number, password and Android device ID used for login.
 */
package ru.lanrivik.sms.domain.model.partner

data class LoginParams(
    val phoneNumber: String,
    val password: String,
    val androidDeviceId: String,
)
