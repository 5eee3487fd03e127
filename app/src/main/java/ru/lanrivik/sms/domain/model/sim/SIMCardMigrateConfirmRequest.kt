/*
 * Same fields and defaults as SIMCardConfirm, but a separate type, so the compiler rejects passing
 * one where the other is expected.
 */
package ru.lanrivik.sms.domain.model.sim

import ru.lanrivik.sms.extensions.empty

data class SIMCardMigrateConfirmRequest(

    val imsi: String = String.empty,

    val deviceId: String = String.empty,

    val simName: String = String.empty,

    val confirmCode: String = String.empty,

    val iccid: String = String.empty,

    val deviceName: String = String.empty,

    val isDeviceRiskyAccepted: Boolean? = null
)
