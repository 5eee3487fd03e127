/*
 * Holds one country entry decoded from remote configuration JSON.
 */
package ru.lanrivik.sms.data.remote.model.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Snake_case keys map via SerialName; both format fields default to null when absent, while any
 * other missing field fails decoding.
 */
@Serializable
data class CountryDto(
    @SerialName("country_code")
    val countryCode: String,
    val flag: String,
    val label: String,
    @SerialName("mobile_format")
    val mobileFormat: String? = null,
    @SerialName("number_format")
    val numberFormat: String? = null,
    @SerialName("phone_code")
    val phoneCode: String,
    val enabled: Boolean,
)
