package com.obsadex.play.db.table

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 搜索历史。id 自增，越小越旧。
 */
@Entity(tableName = "search_history_table")
data class SearchHistoryEntity(
    val name: String,
    @PrimaryKey(autoGenerate = true) val id: Int = 0
)
