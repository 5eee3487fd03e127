/*
 * Carries one required message string through kotlinx.serialization; decoding fails when the field
 * is missing.
 */
package ru.lanrivik.sms.data.remote.model.simcard

import kotlinx.serialization.Serializable

@Serializable
data class SimCardConfirmMigrateResponseDto(
    val message: String
)
