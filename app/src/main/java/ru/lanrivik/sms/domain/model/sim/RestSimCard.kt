/*
 * Holds a card record with string identifiers, a nullable carrier, and three status fields, one of
 * them from the viewmodel package.
 */
package ru.lanrivik.sms.domain.model.sim

import ru.lanrivik.sms.viewmodel.models.SimCardState

data class RestSimCard(
    val id: String,
    val created: String,
    val phoneNumber: String,
    val carrier: String?,
    val imsi: String,
    val status: SimCardStatus,
    val state: SimCardState,
    val apiState: SimCardApiState,
)
