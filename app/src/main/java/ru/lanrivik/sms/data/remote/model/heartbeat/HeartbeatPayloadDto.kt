/*
 * Describes a heartbeat report as a kotlinx.serialization data class whose properties map to
 * snake_case JSON keys through SerialName. The one non-null field is telephonyState; most values
 * are strings, and batteryLevel is the only integer.
 */
package ru.lanrivik.sms.data.remote.model.heartbeat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * conflictingApps defaults to an empty map, so decoding succeeds without that key. The nullable
 * fields have no defaults and still need their keys when decoding.
 */
@Serializable
data class HeartbeatPayloadDto(
    @SerialName("telephony_state") val telephonyState: String,
    val quality: String?,
    @SerialName("internet_connection") val internetConnection: String?,
    @SerialName("mobile_connection") val mobileConnection: String?,
    val roaming: String?,
    @SerialName("internal_error") val internalError: String?,
    @SerialName("battery_level") val batteryLevel: Int?,
    @SerialName("default_sms_app") val defaultSmsApp: String?,
    @SerialName("ignoring_battery_optimization") val ignoringBatteryOptimization: String?,
    val carrier: String?,
    @SerialName("app_version") val appVersion: String?,
    @SerialName("android_version") val androidVersion: String?,
    @SerialName("android_api_level") val androidApiLevel: String?,
    @SerialName("fingerprint_id") val fingerprintId: String?,
    @SerialName("fingerprint_device_id") val fingerprintDeviceId: String?,
    @SerialName("conflicting_apps") val conflictingApps: Map<String, String> = emptyMap()
)
