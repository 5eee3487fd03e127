/*
 * Enumerates internet connection kinds (none, mobile or Wi-Fi) plus an unspecified state, each
 * with a display label.
 */
package ru.lanrivik.sms.domain.model.device

enum class InternetConn(
    val displayValue: String?,
) {
    INTERNET_CONN_UNSPECIFIED(
        displayValue = "Unspecified",
    ),
    INTERNET_CONN_NO_CONN(
        displayValue = "No connection",
    ),
    INTERNET_CONN_MOBILE(
        displayValue = "Mobile",
    ),
    INTERNET_CONN_WIFI(
        displayValue = "Wi-Fi",
    ),
}
