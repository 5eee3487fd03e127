/*
 * Country states: ENABLED, DISABLED, and UNSPECIFIED as a third value.
 */
package ru.lanrivik.sms.domain.model.country

enum class CountryStatus {
    ENABLED,
    DISABLED,
    UNSPECIFIED,
}
