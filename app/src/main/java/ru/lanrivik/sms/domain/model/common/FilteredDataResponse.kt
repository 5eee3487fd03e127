/*
 * Echoes the query parts with response pagination; no field has a default, so all must be
 * supplied.
 */
package ru.lanrivik.sms.domain.model.common

data class FilteredDataResponse (
    val paginationData: PaginationDataResponse,
    val search: String,
    val sort: Sort,
    val filters: List<Filter>,
    val rangeFilters: List<RangeFilter>,
    val partnerId: String,
)
