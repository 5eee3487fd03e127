/*
 * A SIM card row, keyed by IMSI, with local state and API state.
 */
package ru.lanrivik.sms.data.db.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "sim_cards")
data class SimCardDbModel(
    @PrimaryKey val imsiId: String,
    val carrier: String,
    val phoneNumber: String,
    val state: String,
    val apiState: String,
)
