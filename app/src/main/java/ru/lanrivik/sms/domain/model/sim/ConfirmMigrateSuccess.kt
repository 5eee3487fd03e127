/*
 * The server message returned when a migration is confirmed.
 */
package ru.lanrivik.sms.domain.model.sim

data class ConfirmMigrateSuccess(
    val message: String
)
