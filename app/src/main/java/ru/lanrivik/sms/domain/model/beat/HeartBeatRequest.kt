/*
 * Holds one heartbeat snapshot of the device as a single immutable value: identity and SIM fields,
 * signal and connectivity states, battery, app and OS details, an access token and fingerprint
 * fields. Every property has a default, so callers can name only the values they know and leave
 * the rest at their defaults. Because it is a data class, copy() can produce an updated snapshot,
 * and equality compares all properties.
 */
package ru.lanrivik.sms.domain.model.beat

import ru.lanrivik.sms.domain.model.device.DefaultSmsApp
import ru.lanrivik.sms.domain.model.device.IgnoringBatteryOptimization
import ru.lanrivik.sms.domain.model.device.InternalError
import ru.lanrivik.sms.domain.model.device.InternetConn
import ru.lanrivik.sms.domain.model.device.MobileConn
import ru.lanrivik.sms.domain.model.device.ServerConn
import ru.lanrivik.sms.domain.model.sim.RSSI
import ru.lanrivik.sms.domain.model.sim.Roaming
import ru.lanrivik.sms.domain.model.sim.SIMStatus
import ru.lanrivik.sms.extensions.empty

/**
 * Without arguments, string fields default to String.empty, battery and androidApiLevel to -1,
 * each enum to its UNSPECIFIED constant and conflictingApps to an empty map. timestampUtc is read
 * from System.currentTimeMillis() each time an instance is built, as epoch milliseconds, and
 * copy() keeps the earlier value unless one is passed.
 */
data class HeartBeatRequest(
    val timestampUtc: Long = System.currentTimeMillis(),
    val partnerId: String = String.empty,
    val deviceId: String = String.empty,
    val oldId: String = String.empty,
    val simCardImsi: String = String.empty,
    val status: SIMStatus = SIMStatus.SIMSTATUS_UNSPECIFIED,
    val quality: RSSI = RSSI.RSSI_UNSPECIFIED,
    val internet: InternetConn = InternetConn.INTERNET_CONN_UNSPECIFIED,
    val mobile: MobileConn = MobileConn.MOBILE_CONN_UNSPECIFIED,
    val roaming: Roaming = Roaming.ROAMING_UNSPECIFIED,
    val battery: Int = -1,
    val internalError: InternalError = InternalError.INTERNAL_ERROR_UNSPECIFIED,
    val serverConnection: ServerConn = ServerConn.SERVER_CONN_UNSPECIFIED,
    val defaultSmsApp: DefaultSmsApp = DefaultSmsApp.DEFAULT_SMS_APP_UNSPECIFIED,
    val ignoringBatteryOptimization: IgnoringBatteryOptimization = IgnoringBatteryOptimization.IGNORING_BATTERY_OPTIMIZATION_UNSPECIFIED,
    val comment: String = String.empty,
    val conflictingApps: Map<String,String> = mapOf(),
    val accessToken: String = String.empty,
    val simName: String = String.empty,
    val appVersion: String = String.empty,
    val androidVersion: String = String.empty,
    val androidApiLevel: Int = -1,
    val fingerprintId: String = String.empty,
    val fingerprintDeviceId: String = String.empty
)
