/*
 * Holds a snapshot of a device's state: identifiers, connectivity, battery, error and server
 * status, SIMs and fingerprint IDs. Each field defaults to an empty or "unspecified" value until
 * it is set. The snapshot counts as initialized only once it has a deviceId.
 * toHeartBeatRequestList turns it into one heartbeat request per SIM. Each request repeats the
 * device-wide fields and takes its status, signal, roaming and name from its own SIM.
 */
package ru.lanrivik.sms.domain.model.device

import java.util.Date
import ru.lanrivik.sms.domain.model.beat.HeartBeatRequest
import ru.lanrivik.sms.domain.model.sim.DomainSimEntity
import ru.lanrivik.sms.extensions.empty

data class DeviceEntity(
    val deviceId: String = String.empty,
    val buildId: String = String.empty,
    val phoneName: String = String.empty,
    val partnerId: String = String.empty,
    val internetConnectionType: InternetConn = InternetConn.INTERNET_CONN_UNSPECIFIED,
    val cellularNetworkType: MobileConn = MobileConn.MOBILE_CONN_UNSPECIFIED,
    val battery: Int = -1,
    val internalError: InternalError = InternalError.INTERNAL_ERROR_UNSPECIFIED,
    val serverConnection: ServerConn = ServerConn.SERVER_CONN_UNSPECIFIED,
    val simList: List<DomainSimEntity> = emptyList(),
    val defaultSmsApp: DefaultSmsApp = DefaultSmsApp.DEFAULT_SMS_APP_UNSPECIFIED,
    val ignoringBatteryOptimization: IgnoringBatteryOptimization = IgnoringBatteryOptimization.IGNORING_BATTERY_OPTIMIZATION_UNSPECIFIED,
    val timeCreated: Date = Date(),
    val comment: String? = null,

    val conflictingApps: Map<String, String> = emptyMap(),

    val fingerprinterDeviceId: String = String.empty,
    val fingerprinterFingerprint: String = String.empty,
) {
    /**
     * Empty deviceId, the default, means the entity was never filled; any non-empty ID marks it
     * initialized.
     */
    val isInitialized: Boolean
        get() = deviceId.isNotEmpty()

    // Хелпер для поиска сима по ID
    fun getSimInfoBySubscriptionId(subscriptionId: Int): DomainSimEntity? {
        // Gives the first SIM with a matching subscriptionId, or null if none matches or the list
        // is empty.
        return simList.find { it.subscriptionId == subscriptionId }
    }

    fun toHeartBeatRequestList(): List<HeartBeatRequest> {
        // An empty simList gives an empty list, so a device without SIMs sends no heartbeat. Each
        // request reads the clock separately, so timestamps may differ slightly. buildId goes into
        // oldId, and the subscription ID goes into simCardImsi as text, so 2 becomes "2". A null
        // comment is sent as String.empty.
        return simList.map { simEntity ->
            HeartBeatRequest(
                timestampUtc = System.currentTimeMillis(),
                partnerId = partnerId,
                deviceId = deviceId,
                oldId = buildId,
                simCardImsi = simEntity.subscriptionId.toString(),
                status = simEntity.simStatus,
                quality = simEntity.cellularSignalLevel,
                internet = internetConnectionType,
                mobile = cellularNetworkType,
                roaming = simEntity.isInRoaming,
                battery = battery,
                internalError = internalError,
                serverConnection = serverConnection,
                defaultSmsApp = defaultSmsApp,
                ignoringBatteryOptimization = ignoringBatteryOptimization,
                comment = comment ?: String.empty,
                conflictingApps = conflictingApps,
                simName = simEntity.name,
                fingerprintId = fingerprinterFingerprint,
                fingerprintDeviceId = fingerprinterDeviceId,
            )
        }
    }
}
