/*
 * Pairs an SmsStatus with a string id and a UTC timestamp.
 */
package ru.lanrivik.sms.domain.model.sms

data class SmsStatusWrapper(
    val id: String,
    val status: SmsStatus,
    val timestampUtc: Long
)
