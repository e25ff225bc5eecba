/*
 * Wraps MusicCollectionDao in suspend functions that run on Dispatchers.IO, keeping at most one
 * row per musicId and at most 200 rows in total. Insert runs its find, delete, insert, count and
 * trim steps under one lock so concurrent inserts through this object do not interleave; the query
 * and delete functions take no lock.
 */
package com.obsadex.play.db.manager

import com.obsadex.play.db.daobase.DatabaseHolder
import com.obsadex.play.db.table.MusicCollectionEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object MusicCollectionRepository {
    @Volatile
    private var lock:Any = Any()
    suspend fun insert(entity: MusicCollectionEntity) {
        withContext(Dispatchers.IO) {
            synchronized(lock) {
                val query = DatabaseHolder.getDatabase().musicCollectionDao().findByMusicId(entity.musicId)
                if(query!=null){
                    DatabaseHolder.getDatabase().musicCollectionDao().delete(query.musicId)
                }
              DatabaseHolder.getDatabase().musicCollectionDao().insert(entity)
                //数量是否大于200 条，则移除
                val count = DatabaseHolder.getDatabase().musicCollectionDao().count()
                // Example: with 200 rows, inserting a new musicId makes 201, so the lowest-id row
                // is deleted and 200 remain; re-inserting an existing musicId deletes its old row
                // first, so the count does not grow.
                if(count>200){
                    //获取第一条记录
                    val first = DatabaseHolder.getDatabase().musicCollectionDao().getFirst()
                    if(first!=null){
                        DatabaseHolder.getDatabase().musicCollectionDao().delete(first.musicId)
                    }
                }
            }
        }
    }


    /**
     * Returns null when no row has this musicId.
     */
    suspend fun queryOne(musicId: String):MusicCollectionEntity?{
        return withContext(Dispatchers.IO) {
            DatabaseHolder.getDatabase().musicCollectionDao().findByMusicId(musicId)
        }
    }

    suspend fun queryByTitle(name: String): List<MusicCollectionEntity> {
        return withContext(Dispatchers.IO) {
            DatabaseHolder.getDatabase().musicCollectionDao().searchByTitleOrArtist(name)
        }
    }

    suspend fun queryAll(): List<MusicCollectionEntity>{
        return withContext(Dispatchers.IO) {
            DatabaseHolder.getDatabase().musicCollectionDao().getAll()

        }
    }

    suspend fun delete(musicId: String){
        return withContext(Dispatchers.IO) {
            DatabaseHolder.getDatabase().musicCollectionDao().delete(musicId)
        }
    }



}
