/*
 * Pairs a list of country prices with filter data that may be null.
 */
package ru.lanrivik.sms.domain.model.country

import ru.lanrivik.sms.domain.model.common.FilteredDataResponse

data class CountryPriceList(
    val countryPrices: List<CountryPrice>,
    val filterData: FilteredDataResponse?
)
