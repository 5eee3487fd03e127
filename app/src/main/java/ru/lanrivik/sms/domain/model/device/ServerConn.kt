/*
 * Enumerates server connection states (unspecified, failed and active), each with a short display
 * label.
 */
package ru.lanrivik.sms.domain.model.device

enum class ServerConn(
    val displayValue: String?,
) {
    SERVER_CONN_UNSPECIFIED(
        displayValue = "Unspecified",
    ),
    SERVER_CONN_NO_CONN(
        displayValue = "Failed",
    ),
    SERVER_CONN_ACTIVE(
        displayValue = "OK",
    ),
}
