/*
 * Pairs a field name with the list of values filtered on it.
 */
package ru.lanrivik.sms.domain.model.common

data class Filter (
    val fieldName: String,
    val filterValues: List<String>,
)
