/*
 * Room row for a played song, with the same columns as the favorites table. size carries the play
 * count, which playCount exposes under its real meaning, and the two ignored flags serve only list
 * editing.
 */
package com.obsadex.play.db.table

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * 播放历史。id 自增，越小越旧。
 */
@Entity(tableName = "ring_history_table")
data class RingHistoryEntity(
    val musicId: String,
    val title: String,
    val artist: String,
    val album: String,
    val uri: String,
    val iconUri: String,
    val duration: Int,
    /** 播放次数 */
    val size: Int,
    @PrimaryKey(autoGenerate = true) val id: Int = 0
) {
    val playCount: Int get() = size

    /** 列表编辑时是否选中（不入库） */
    @Ignore
    var isSelect: Boolean = false

    /** 列表是否处于编辑模式（不入库） */
    @Ignore
    var editMode: Boolean = false
}
