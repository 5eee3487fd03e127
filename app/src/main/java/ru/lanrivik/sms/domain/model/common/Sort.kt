/*
 * A sort on one field; Sort() with no arguments gives an empty field name and UNSPECIFIED
 * direction.
 */
package ru.lanrivik.sms.domain.model.common

data class Sort(
    val fieldName: String = "",
    val sortBy: SortBy = SortBy.UNSPECIFIED,
)
