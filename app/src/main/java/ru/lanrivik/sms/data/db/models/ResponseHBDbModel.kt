package ru.lanrivik.sms.data.db.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The last known SIM card state (the server's word) for an IMSI.
 */
@Entity(tableName = "heartbeat_responses")
data class ResponseHBDbModel(
    @PrimaryKey val imsi: String,
    val simCardState: String,
)
