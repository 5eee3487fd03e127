/*
 * Identifies a SIM card by its id and its slot index.
 */
package ru.lanrivik.sms.ui.state.models

data class SimCard(
    val id: String,
    val slotIndex: Int,
)
