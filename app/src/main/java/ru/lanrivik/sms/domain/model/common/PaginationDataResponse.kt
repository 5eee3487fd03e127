/*
 * Holds paging state: current page, page count, whether another page exists, and the total item
 * count as a Long.
 */
package ru.lanrivik.sms.domain.model.common

data class PaginationDataResponse(
    val currentPage: Int,
    val pages: Int,
    val hasNext: Boolean,
    val items: Long,
)
