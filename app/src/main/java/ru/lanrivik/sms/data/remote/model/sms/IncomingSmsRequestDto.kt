/*
 * Serializable payload for one incoming SMS; three fields use snake_case JSON keys, and receivedAt
 * defaults to null so it may be absent.
 */
package ru.lanrivik.sms.data.remote.model.sms

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class IncomingSmsRequestDto(
    val message: String,
    val src: String,
    @SerialName("simcard_imsi") val simcardImsi: String,
    @SerialName("idempotency_key") val idempotencyKey: String,
    @SerialName("received_at") val receivedAt: String? = null
)
