/*
 * Country row, stored from the server list; format fields may be absent.
 */
package ru.lanrivik.sms.data.db.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * countryCode is the key, so each code has one row.
 */
@Entity(tableName = "countries")
data class CountryDbModel(
    @PrimaryKey val countryCode: String,
    val flag: String,
    val label: String,
    val mobileFormat: String?,
    val numberFormat: String?,
    val phoneCode: String,
    val enabled: Boolean,
)
