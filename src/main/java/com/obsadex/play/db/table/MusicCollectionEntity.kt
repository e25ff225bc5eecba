/*
 * Room row for a favorite song. The secondary constructor maps the home list fields onto the same
 * columns and leaves id 0, so Room assigns the id. size stores the play count and playCount reads
 * it, while isSelect and editMode are UI flags that Room ignores.
 */
package com.obsadex.play.db.table

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * 收藏的歌曲。id 自增，越小越旧；musicId 是歌曲自身的 id。
 */
@Entity(tableName = "music_collection_tab")
data class MusicCollectionEntity(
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
    /**
     * 首页列表的写法：歌曲 id、歌名、歌手、描述、地址、封面
     */
    @Ignore
    constructor(
        id: String, musicName: String, singer: String, desc: String,
        url: String, iconUrl: String, duration: Int, playCount: Int
    ) : this(id, musicName, singer, desc, url, iconUrl, duration, playCount, 0)

    /**
     * A getter-only alias with no backing field, so size is the only stored column.
     */
    val playCount: Int get() = size

    /** 列表编辑时是否选中（不入库） */
    @Ignore
    var isSelect: Boolean = false

    /** 列表是否处于编辑模式（不入库） */
    @Ignore
    var editMode: Boolean = false
}
