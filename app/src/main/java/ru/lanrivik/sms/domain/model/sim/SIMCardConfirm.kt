/*
 * Bundles SIM identifiers, device names and a confirm code; each string defaults to String.empty
 * and the risk flag to null.
 */
package ru.lanrivik.sms.domain.model.sim

import ru.lanrivik.sms.extensions.empty

data class SIMCardConfirm(

    val imsi: String = String.empty,

    val deviceId: String = String.empty,

    val simName: String = String.empty,

    val confirmCode: String = String.empty,

    val iccid: String = String.empty,

    val deviceName: String = String.empty,

    val isDeviceRiskyAccepted: Boolean? = null
)
