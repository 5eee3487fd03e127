/*
 * Room access to the countries table: single upserts, a live list, and a full wipe.
 */
package ru.lanrivik.sms.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import ru.lanrivik.sms.data.db.models.CountryDbModel

@Dao
interface CountryDao {
    /**
     * REPLACE overwrites the row with the same countryCode, so inserting a country again updates
     * it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(country: CountryDbModel)

    /**
     * The Flow emits again after every change to the table.
     */
    @Query("SELECT * FROM countries")
    fun getAllCountries(): Flow<List<CountryDbModel>>

    @Query("DELETE FROM countries")
    suspend fun deleteAllCountries()
}
