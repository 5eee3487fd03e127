/*
 * Holds one SIM card record as immutable values, linking it to an optional device and partner
 * alongside its status, ratings, balances and version details.
 */
package ru.lanrivik.sms.domain.model.sim

import ru.lanrivik.sms.domain.model.device.PhoneDevice
import ru.lanrivik.sms.domain.model.partner.AccountPartner

/**
 * As a data class, equality and copy cover every listed field; device and partner may be null,
 * while status and externalState must always be given.
 */
data class SimCard(
    val imsi: String,
    val simName: String,
    val phoneNumber: String,
    val device: PhoneDevice?,
    val timestampUtc: Long,
    val uptime: Int,
    val smsCount: Int,
    val countryCode: String,
    val iccid: String,
    val hccreated: Long,
    val rating: Double,
    val balance: Double,
    val lastAccrual: Long,
    val active: Active,
    val amountFunds: Double,
    val commentStatus: String,
    val partner: AccountPartner?,
    val appVersion: String,
    val androidVersion: String,
    val androidApiLevel: Int,
    val externalState: ExternalSimCardState,
    val externalAccountId: String,
    val status: SIMStatus,
    val fingerprintId: String,
    val fingerprintDeviceId: String,
    val simcardId: String,
    val apiRating: Double,
    val simNumberId: String
)
