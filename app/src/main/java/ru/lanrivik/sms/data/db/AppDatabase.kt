/*
 * Room database holding three tables: countries, heartbeat responses and SIM cards, each reached
 * through its own DAO.
 */
package ru.lanrivik.sms.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import ru.lanrivik.sms.data.db.dao.CountryDao
import ru.lanrivik.sms.data.db.dao.ResponseHeartBeatDao
import ru.lanrivik.sms.data.db.dao.SimCardDao
import ru.lanrivik.sms.data.db.models.CountryDbModel
import ru.lanrivik.sms.data.db.models.ResponseHBDbModel
import ru.lanrivik.sms.data.db.models.SimCardDbModel

/**
 * At version 1 with no exported schema, changing any entity needs a version bump and a migration,
 * or Room fails when it opens the database.
 */
@Database(
    entities = [CountryDbModel::class, ResponseHBDbModel::class, SimCardDbModel::class],
    version = 1,
    exportSchema = false,
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun countryDao(): CountryDao
    abstract fun responseHeartBeatDao(): ResponseHeartBeatDao
    abstract fun simCardDao(): SimCardDao
}
