/*
 * Holds a server's version string, numeric log level and timestamp.
 */
package ru.lanrivik.sms.domain.model.server

data class ServerInfo(
    val version: String,
    val logLevel: Long,
    val timestampUTC: Long,
)
