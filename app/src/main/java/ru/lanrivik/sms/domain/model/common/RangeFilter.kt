/*
 * Names one field and bounds it with a minimum and a maximum, both held as strings.
 */
package ru.lanrivik.sms.domain.model.common

data class RangeFilter(
    val fieldName: String,
    val maxValue: String,
    val minValue: String,
)
