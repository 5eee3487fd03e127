/*
 * Page number and page size, defaulting to page 1 with 300 items.
 */
package ru.lanrivik.sms.domain.model.common

data class PaginationDataRequest(
    val currentPage: Int = 1,
    val perPage: Int = 300,
)
