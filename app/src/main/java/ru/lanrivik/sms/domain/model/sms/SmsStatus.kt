/*
 * Enumerates the seven status values an SMS can be assigned.
 */
package ru.lanrivik.sms.domain.model.sms

enum class SmsStatus {
    STATUS_UNSPECIFIED,
    STATUS_PENDING,
    STATUS_DELIVERED,
    STATUS_FAILED,
    STATUS_CONFIRM,
    STATUS_TEST,
    STATUS_UNRECOGNIZED
}
