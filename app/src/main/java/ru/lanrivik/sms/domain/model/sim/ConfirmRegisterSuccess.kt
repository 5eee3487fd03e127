/*
 * Holds a result message together with the RestSimCard it concerns.
 */
package ru.lanrivik.sms.domain.model.sim

data class ConfirmRegisterSuccess(
    val message: String,
    val simCard: RestSimCard
)
