/*
 * Bundles paging, search, sort, filters and partner id for a query, all defaulted, so
 * FilteredDataRequest() asks for page 1 of 300 unfiltered.
 */
package ru.lanrivik.sms.domain.model.common

data class FilteredDataRequest (
   val pagination: PaginationDataRequest = PaginationDataRequest(),
   val search: String = "",
   val sort: Sort = Sort(),
   val filters: List<Filter> = listOf(),
   val rangeFilters: List<RangeFilter> = listOf(),
   val partnerId: String = "",
)
