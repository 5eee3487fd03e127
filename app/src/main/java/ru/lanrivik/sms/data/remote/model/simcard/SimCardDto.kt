/*
 * Holds one SIM card as the remote API returns it and turns it into the domain RestSimCard,
 * mapping its string codes to enums.
 */
package ru.lanrivik.sms.data.remote.model.simcard

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.lanrivik.sms.domain.model.sim.RestSimCard
import ru.lanrivik.sms.domain.model.sim.SimCardApiState
import ru.lanrivik.sms.domain.model.sim.SimCardStatus
import ru.lanrivik.sms.viewmodel.models.SimCardState

/**
 * JSON keys match the property names, except phone_number and api_state, which are renamed through
 * SerialName; carrier is the only nullable field.
 */
@Serializable
data class SimCardDto(
    val id: String,
    val created: String,
    @SerialName("phone_number") val phoneNumber: String,
    val carrier: String?,
    val imsi: String,
    val status: String,
    val state: String,
    @SerialName("api_state") val apiState: String,
) {
    /**
     * Codes are compared exactly and case-sensitively, so any unlisted value, such as lowercase
     * "ready", becomes UNKNOWN rather than failing; "REPLACE" maps to NEED_TO_REPLACE.
     */
    fun toDomain(): RestSimCard {
        return RestSimCard(
            id = id,
            created = created,
            phoneNumber = phoneNumber,
            carrier = carrier,
            imsi = imsi,
            status = when (status) {
                "READY" -> SimCardStatus.READY
                "NOT_READY" -> SimCardStatus.NOT_READY
                else -> SimCardStatus.UNKNOWN
            },
            state = when (state) {
                "ACTIVE" -> SimCardState.ACTIVE
                "REPLACE" -> SimCardState.NEED_TO_REPLACE
                "INACTIVE" -> SimCardState.INACTIVE
                else -> SimCardState.UNKNOWN
            },
            apiState = when (apiState) {
                "API_USED" -> SimCardApiState.API_USED
                "API_UNUSED" -> SimCardApiState.API_UNUSED
                else -> SimCardApiState.UNKNOWN
            }
        )
    }
}
