/*
 * Room queries over music_collection_tab, used by MusicCollectionRepository to keep a list keyed
 * by musicId, capped by trimming the lowest-id row, and searched by substring.
 */
package com.obsadex.play.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obsadex.play.db.table.MusicCollectionEntity

@Dao
interface MusicCollectionDao {
    @Query("SELECT * FROM music_collection_tab")
    fun getAll(): List<MusicCollectionEntity>

    @Query("SELECT * FROM music_collection_tab  order by id ASC limit 1")
    fun getFirst(): MusicCollectionEntity?

    @Query("select count(*) from music_collection_tab")
    fun count():Int

    @Query("SELECT * FROM music_collection_tab where musicId = :musicId ")
    fun findByMusicId(musicId: String): MusicCollectionEntity?

    @Query("DELETE FROM music_collection_tab WHERE musicId = :musicId")
    fun delete(musicId: String)

    /**
     * REPLACE overwrites a row whose primary key or unique index clashes, so inserting never fails
     * on a duplicate.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg entities: MusicCollectionEntity)

    //模糊查询
    @Query("SELECT * FROM music_collection_tab WHERE title LIKE '%' || :name || '%' OR artist LIKE '%' || :name || '%'")
    fun searchByTitleOrArtist(name: String): List<MusicCollectionEntity>
}
