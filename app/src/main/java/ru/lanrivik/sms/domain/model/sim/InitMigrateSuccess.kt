/*
 * Carries a message and a retry delay in whole seconds.
 */
package ru.lanrivik.sms.domain.model.sim

data class InitMigrateSuccess(
    val message: String,
    val retryAfterSeconds: Long
)
