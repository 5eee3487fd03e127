/*
 * One country's price entry: country and phone codes, currency, flag, label, price and lowerPrice,
 * status, and mobile and number format strings.
 */
package ru.lanrivik.sms.domain.model.country

data class CountryPrice(
    val countryCode: String,
    val currency: String,
    val phoneCode: String,
    val flag: String,
    val label: String,
    val price: Double,
    val lowerPrice: Double,
    val status: CountryStatus,
    val mobileFormat: String,
    val numberFormat: String,
)
