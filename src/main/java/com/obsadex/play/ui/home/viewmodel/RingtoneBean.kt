/*
 * Holds one ringtone row and makes it Parcelable by hand so it can be put into an Intent or
 * Bundle. writeToParcel and createFromParcel must list the same fields in the same order: eight
 * strings, an Int for isCollect, then the backend item. toRingtoneBean builds a row from a backend
 * item, always with isCollect false and the item itself kept.
 */
package com.obsadex.play.ui.home.viewmodel

import android.os.Parcel
import android.os.Parcelable
import com.obsadex.play.repository.bean.RingGetRingListBean

/**
 * 一首铃声（列表行）。duration 和 playCount 保持后端给的字符串，用时再转数字。
 */
data class RingtoneBean(
    val id: String,
    val url: String,
    val iconUrl: String,
    val musicName: String,
    val singer: String,
    val duration: String,
    val playCount: String,
    /** 歌词地址，播放时作专辑名 */
    val desc: String,
    /** 是否已收藏 */
    val isCollect: Boolean = false,
    /** 后端原始数据 */
    val item: RingGetRingListBean.Item? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(url)
        dest.writeString(iconUrl)
        dest.writeString(musicName)
        dest.writeString(singer)
        dest.writeString(duration)
        dest.writeString(playCount)
        dest.writeString(desc)
        // A Boolean goes in as 1 or 0, and only 1 reads back as true.
        dest.writeInt(if (isCollect) 1 else 0)
        // The item is written with Java serialization, so its type must be Serializable; a null
        // item is read back as null.
        dest.writeSerializable(item)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<RingtoneBean> {
        /**
         * Reads in exactly the write order. A string that reads back as null becomes an empty
         * string, so no text field of a rebuilt row is null.
         */
        override fun createFromParcel(source: Parcel): RingtoneBean = RingtoneBean(
            source.readString().orEmpty(),
            source.readString().orEmpty(),
            source.readString().orEmpty(),
            source.readString().orEmpty(),
            source.readString().orEmpty(),
            source.readString().orEmpty(),
            source.readString().orEmpty(),
            source.readString().orEmpty(),
            source.readInt() == 1,
            source.readSerializable() as RingGetRingListBean.Item?
        )

        /**
         * Empty slots that the Parcelable framework fills when it reads arrays.
         */
        override fun newArray(size: Int): Array<RingtoneBean?> = arrayOfNulls(size)
    }
}

/**
 * 后端的一首歌转成列表行，空字段取空串。
 */
fun RingGetRingListBean.Item.toRingtoneBean() = RingtoneBean(
    id ?: "",
    song_url ?: "",
    img ?: "",
    title ?: "",
    singer ?: "",
    duration ?: "",
    listencount ?: "",
    lyric_url ?: "",
    false,
    this
)
