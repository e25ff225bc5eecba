/*
 * Wraps RingHistoryDao in suspend functions on Dispatchers.IO, keeping ring history de-duplicated
 * by title and capped at 200 rows. Only insert holds the lock, so its lookup, delete, insert and
 * trim run as one step against other inserts through this object.
 */
package com.obsadex.play.db.manager

import com.obsadex.play.db.daobase.DatabaseHolder
import com.obsadex.play.db.table.RingHistoryEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object RingHistoryRepository {

    @Volatile
    private var lock:Any = Any()
    suspend fun insert(entity: RingHistoryEntity) {
        withContext(Dispatchers.IO) {
            //加锁
            synchronized(lock) {
                // Duplicates are matched by exact title, not by artist; the old row is deleted by
                // its id before the new entity is written.
                val query = DatabaseHolder.getDatabase().ringHistoryDao().findByTitle(entity.title)
                if(query!=null){
                    DatabaseHolder.getDatabase().ringHistoryDao().delete(query.id)
                }
                DatabaseHolder.getDatabase().ringHistoryDao().insert(entity)
                //数量是否大于200 条，则移除
                val count = DatabaseHolder.getDatabase().ringHistoryDao().count()
                // Example: 201 rows after the insert exceeds 200, so the lowest-id row goes and
                // 200 remain; at exactly 200 nothing is trimmed.
                if(count>200){
                    //获取第一条记录
                    val first = DatabaseHolder.getDatabase().ringHistoryDao().getFirst()
                    if(first!=null){
                        DatabaseHolder.getDatabase().ringHistoryDao().delete(first.id)
                    }
                }
            }
        }
    }

    suspend fun queryByTitle(title: String): List<RingHistoryEntity> {
        return withContext(Dispatchers.IO) {
            DatabaseHolder.getDatabase().ringHistoryDao().searchByTitleOrArtist(title)
        }
    }

    suspend fun queryAll(): List<RingHistoryEntity>{
        return withContext(Dispatchers.IO) {
            DatabaseHolder.getDatabase().ringHistoryDao().getAll()
        }
    }



    suspend fun delete(id: Int){
        return withContext(Dispatchers.IO) {
            DatabaseHolder.getDatabase().ringHistoryDao().delete(id)
        }
    }


}
