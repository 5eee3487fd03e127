package ru.lanrivik.sms.data.mapper

import ru.lanrivik.sms.data.remote.model.heartbeat.HeartbeatPayloadDto
import ru.lanrivik.sms.data.remote.model.heartbeat.HeartbeatRequestDto
import ru.lanrivik.sms.data.remote.model.heartbeat.HeartbeatResponseDto
import ru.lanrivik.sms.data.remote.model.heartbeat.HeartbeatSlotDto
import ru.lanrivik.sms.domain.model.beat.HeartBeatRequest
import ru.lanrivik.sms.domain.model.beat.HeartBeatResponse
import ru.lanrivik.sms.domain.model.beat.HeartBeatResponseReason
import ru.lanrivik.sms.domain.model.beat.HeartbeatResult
import ru.lanrivik.sms.domain.model.sim.SimCardApiState
import ru.lanrivik.sms.domain.model.sim.SimCardStatus
import ru.lanrivik.sms.viewmodel.models.SimCardState

/**
 * Unknown words become UNKNOWN (UNSPECIFIED for the reason), as in SimCardDto.toDomain.
 */
fun HeartbeatResponseDto.toDomain(imsi: String): HeartbeatResult = HeartbeatResult(
    HeartBeatResponse(
        status = SimCardStatus.entries.firstOrNull { it.name == status } ?: SimCardStatus.UNKNOWN,
        reason = HeartBeatResponseReason.entries.firstOrNull { it.name == reason } ?: HeartBeatResponseReason.UNSPECIFIED,
        imsi = imsi,
        state = SimCardState.stringToState(state),
        apiState = apiState?.let { SimCardApiState.fromString(it) } ?: SimCardApiState.UNKNOWN,
    )
)

/**
 * Each enum is sent by its name.
 */
fun HeartBeatRequest.toRestDto(deviceId: String?): HeartbeatRequestDto = HeartbeatRequestDto(
    slot = HeartbeatSlotDto(imsi = simCardImsi),
    payload = HeartbeatPayloadDto(
        telephonyState = status.name,
        quality = quality.name,
        internetConnection = internet.name,
        mobileConnection = mobile.name,
        roaming = roaming.name,
        internalError = internalError.name,
        batteryLevel = battery,
        defaultSmsApp = defaultSmsApp.name,
        ignoringBatteryOptimization = ignoringBatteryOptimization.name,
        carrier = simName,
        appVersion = appVersion,
        androidVersion = androidVersion,
        androidApiLevel = androidApiLevel.toString(),
        fingerprintId = fingerprintId,
        fingerprintDeviceId = fingerprintDeviceId,
        conflictingApps = conflictingApps,
    ),
    currentOsAndroidId = deviceId,
)
