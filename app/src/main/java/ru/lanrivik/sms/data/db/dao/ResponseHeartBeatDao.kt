/*
 * Room access to the last SIM state the server reported for each IMSI.
 */
package ru.lanrivik.sms.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ru.lanrivik.sms.data.db.models.ResponseHBDbModel

@Dao
interface ResponseHeartBeatDao {
    /**
     * REPLACE keyed on imsi keeps at most one row per IMSI, the latest written.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(response: ResponseHBDbModel)

    @Query("SELECT * FROM heartbeat_responses")
    suspend fun getAllResponses(): List<ResponseHBDbModel>
}
