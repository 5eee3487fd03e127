/*
 * Carries a message and a retry delay in seconds, like InitMigrateSuccess.
 */
package ru.lanrivik.sms.domain.model.sim

data class InitRegisterSuccess(
    val message: String,
    val retryAfterSeconds: Long
)
