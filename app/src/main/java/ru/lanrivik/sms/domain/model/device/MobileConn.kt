/*
 * Enumerates mobile network generations from 2G to 5G plus an unspecified state, each with a
 * display label.
 */
package ru.lanrivik.sms.domain.model.device

enum class MobileConn(
    val displayValue: String?,
) {
    MOBILE_CONN_UNSPECIFIED(
        displayValue = "Unspecified",
    ),
    MOBILE_CONN_G2(
        displayValue = "2G",
    ),
    MOBILE_CONN_G3(
        displayValue = "3G",
    ),
    MOBILE_CONN_G4(
        displayValue = "4G",
    ),
    MOBILE_CONN_G5(
        displayValue = "5G",
    ),
}
