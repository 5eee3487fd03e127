/*
 * Immutable SMS record of src, dst, text and UTC timestamp, tagged with device, SIM IMSI and
 * idempotency key.
 */
package ru.lanrivik.sms.domain.model.sms

data class SmsMessage(
    val deviceId: String,
    val simCardIMSI: String,
    val src: String,
    val dst: String,
    val text: String,
    val timestampUtc: Long,
    val idempotencyKey: String
)
