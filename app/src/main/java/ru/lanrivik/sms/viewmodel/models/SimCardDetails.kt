/*
 * Ties a SIM's IMSI to its phone number and parsed state.
 */
package ru.lanrivik.sms.viewmodel.models

data class SimCardDetails(
    val imsi: String,
    val phoneNumber: String,
    val state: SimCardState,
)
