/*
 * Room queries over search_history_table, covering lookup by exact name, deletion by id or of
 * every row, and insertion that replaces a clashing row.
 */
package com.obsadex.play.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obsadex.play.db.table.SearchHistoryEntity

@Dao
interface SearchHistoryDao {
    /**
     * There is no ORDER BY, so SQLite guarantees no row order and callers cannot rely on insertion
     * order.
     */
    @Query("SELECT * FROM search_history_table")
    fun getAll(): List<SearchHistoryEntity>

    @Query("SELECT * FROM search_history_table  order by id ASC limit 1")
    fun getFirst(): SearchHistoryEntity?

    @Query("select count(*) from search_history_table")
    fun count():Int

    @Query("SELECT * FROM search_history_table where name = :name ")
    fun findByName(name: String): SearchHistoryEntity?

    @Query("DELETE FROM search_history_table WHERE id = :id")
    fun delete(id: Int)

    @Query("DELETE FROM search_history_table")
    fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg entities: SearchHistoryEntity)
}
