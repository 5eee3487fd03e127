package ru.lanrivik.sms.data.remote.model.config

import kotlinx.serialization.Serializable

/** Ответ на проверку блэклиста. */
@Serializable
data class CheckDeviceBlacklistResponseDto(
    val status: DeviceBlacklistStatusDto
)
