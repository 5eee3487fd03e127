@file:JvmName("LoginRequestDtoKt")

package ru.lanrivik.sms.data.remote.model.auth

import ru.lanrivik.sms.domain.model.partner.LoginParams

/**
 * Copies each field unchanged; the JSON key names come from LoginRequestDto.
 */
fun LoginParams.toDto(): LoginRequestDto = LoginRequestDto(
    phoneNumber = phoneNumber,
    password = password,
    androidDeviceId = androidDeviceId,
)
