/*
 * Defines the single Room database holding the ring history, search history and music collection
 * tables, and hands out one lazily built instance through a double-checked lock.
 */
package com.obsadex.play.db.daobase

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.obsadex.play.db.dao.MusicCollectionDao
import com.obsadex.play.db.dao.RingHistoryDao
import com.obsadex.play.db.dao.SearchHistoryDao
import com.obsadex.play.db.table.MusicCollectionEntity
import com.obsadex.play.db.table.RingHistoryEntity
import com.obsadex.play.db.table.SearchHistoryEntity

/**
 * Changing version without adding migrations makes the destructive fallback in buildDatabase drop
 * and recreate these tables, losing stored rows.
 */
@Database(
    entities = [
        RingHistoryEntity::class,
        SearchHistoryEntity::class,
        MusicCollectionEntity::class
    ],
    version = 1, exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun musicCollectionDao(): MusicCollectionDao
    abstract fun ringHistoryDao(): RingHistoryDao
    abstract fun searchHistoryDao(): SearchHistoryDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null
        private val LOCK = Any()

        fun getDatabase(context: Context): AppDatabase {
            // The fast path reads the volatile INSTANCE without locking; the second check inside
            // LOCK stops two threads that both saw null from building two databases.
            return INSTANCE ?: synchronized(LOCK) {
                INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
            }
        }

        private fun buildDatabase(context: Context): AppDatabase {
            return Room.databaseBuilder(
                context,
                AppDatabase::class.java,
                "cssq.db"
            )
                .fallbackToDestructiveMigration()  // 可选：升级版本时自动重建表
                .build()
        }
    }
}
