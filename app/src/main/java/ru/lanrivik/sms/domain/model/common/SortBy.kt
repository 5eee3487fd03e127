/*
 * Sort directions, with UNSPECIFIED as the value Sort uses by default.
 */
package ru.lanrivik.sms.domain.model.common

enum class SortBy {
    UNSPECIFIED,
    ASC,
    DESC
}
