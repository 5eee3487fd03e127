/*
 * Carries one country's display and dialling data; both number formats may be null.
 */
package ru.lanrivik.sms.ui.state.models

data class Country(
    val countryCode: String,
    val flag: String,
    val label: String,
    val mobileFormat: String?,
    val numberFormat: String?,
    val phoneCode: String,
    val enabled: Boolean,
)
