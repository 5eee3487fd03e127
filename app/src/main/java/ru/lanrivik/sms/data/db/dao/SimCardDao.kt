/*
 * Room access to the sim_cards table: upsert, single delete, live list and full wipe.
 */
package ru.lanrivik.sms.data.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import ru.lanrivik.sms.data.db.models.SimCardDbModel

@Dao
interface SimCardDao {
    /**
     * A card inserted again with the same imsiId replaces the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(simCard: SimCardDbModel)

    /**
     * Room matches the row to delete by the primary key imsiId; the other fields don't matter.
     */
    @Delete
    suspend fun delete(simCard: SimCardDbModel)

    /**
     * The Flow re-emits the whole list after any change to sim_cards.
     */
    @Query("SELECT * FROM sim_cards")
    fun getAllSimCards(): Flow<List<SimCardDbModel>>

    @Query("DELETE FROM sim_cards")
    suspend fun deleteAllSimCards()
}
