/*
 * Holds one SIM card's identity, status, signal, roaming and registration as a value; every field
 * has a default, such as subscriptionId -1 and isRegistered false.
 */
package ru.lanrivik.sms.domain.model.sim

import ru.lanrivik.sms.extensions.empty

data class DomainSimEntity(
    val id: Int = 0,
    val subscriptionId: Int = -1,
    val name: String = String.empty,
    val phoneNumber: String = String.empty,
    val simStatus: SIMStatus = SIMStatus.SIMSTATUS_UNKNOWN,
    val cellularSignalLevel: RSSI = RSSI.RSSI_NO_SIGNAL,
    val isInRoaming: Roaming = Roaming.ROAMING_UNSPECIFIED,
    val isRegistered: Boolean = false
)
