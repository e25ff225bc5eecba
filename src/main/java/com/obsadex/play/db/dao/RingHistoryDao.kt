/*
 * Room queries over ring_history_table; RingHistoryRepository finds rows by exact title to drop
 * duplicates, deletes by id, and trims the lowest-id row once more than 200 exist.
 */
package com.obsadex.play.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obsadex.play.db.table.RingHistoryEntity

@Dao
interface RingHistoryDao {
    @Query("SELECT * FROM ring_history_table")
    fun getAll(): List<RingHistoryEntity>

    @Query("SELECT * FROM ring_history_table  order by id ASC limit 1")
    fun getFirst(): RingHistoryEntity?

    @Query("select count(*) from ring_history_table")
    fun count():Int

    /**
     * Exact, whole-title match; if several rows share a title, Room returns only the first, so the
     * repository removes only that one.
     */
    @Query("SELECT * FROM ring_history_table where title = :title ")
    fun findByTitle(title: String): RingHistoryEntity?

    @Query("DELETE FROM ring_history_table WHERE id = :id")
    fun delete(id: Int)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg entities: RingHistoryEntity)

    //模糊查询
    @Query("SELECT * FROM ring_history_table WHERE title LIKE '%' || :title || '%' OR artist LIKE '%' || :title || '%'")
    fun searchByTitleOrArtist(title: String): List<RingHistoryEntity>
}
