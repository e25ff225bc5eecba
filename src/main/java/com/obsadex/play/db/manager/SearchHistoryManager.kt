/*
 * Keeps the search history in Room through the DAO and runs every call on Dispatchers.IO. insert
 * holds a lock for its whole sequence: find, delete, insert, then trim. The read, delete and clear
 * calls do not take this lock.
 */
package com.obsadex.play.db.manager

import com.obsadex.play.db.daobase.DatabaseHolder
import com.obsadex.play.db.table.SearchHistoryEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 搜索历史：同名只留最新一条，最多 200 条。
 */
object SearchHistoryManager {

    @Volatile
    private var lock: Any = Any()

    suspend fun insert(entity: SearchHistoryEntity) {
        withContext(Dispatchers.IO) {
            // Holding the lock keeps two concurrent inserts of the same keyword from both finding
            // no earlier row.
            synchronized(lock) {
                val dao = DatabaseHolder.getDatabase().searchHistoryDao()
                // A repeated keyword is deleted first, so it comes back as the newest entry.
                val query = dao.findByName(entity.name)
                if (query != null) {
                    dao.delete(query.id)
                }
                // Example: with 200 rows stored, a new keyword makes 201, so the getFirst row is
                // deleted and the count returns to 200.
                dao.insert(entity)
                //数量是否大于200 条，则移除最旧的
                if (dao.count() > 200) {
                    dao.getFirst()?.let { dao.delete(it.id) }
                }
            }
        }
    }

    /**
     * 最新的在前
     */
    suspend fun getHistory(): List<SearchHistoryEntity>? {
        return withContext(Dispatchers.IO) {
            // Ids grow with each insert, so sorting by id descending puts the newest first, and a
            // repeated keyword gets a new id.
            DatabaseHolder.getDatabase().searchHistoryDao().getAll().sortedByDescending { it.id }
        }
    }

    suspend fun delete(id: Int) {
        withContext(Dispatchers.IO) {
            DatabaseHolder.getDatabase().searchHistoryDao().delete(id)
        }
    }

    suspend fun clearAll() {
        withContext(Dispatchers.IO) {
            DatabaseHolder.getDatabase().searchHistoryDao().deleteAll()
        }
    }
}
