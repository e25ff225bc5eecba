/*
 * Binds saved collection songs into numbered rows with an edit-mode checkbox, and reports whether
 * every row is checked so a select-all control can reflect that state.
 */
package com.obsadex.play.ui.play.adapter

import android.view.View
import com.obsadex.play.databinding.ItemRecentlyPlayBinding
import com.obsadex.play.db.table.MusicCollectionEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.szfrapmo.muenjoyfreer.R

class CollectionPlayAdapter :
    BaseQuickAdapter<MusicCollectionEntity, BaseDataBindingHolder<ItemRecentlyPlayBinding>>(R.layout.item_recently_play) {
    override fun convert(holder: BaseDataBindingHolder<ItemRecentlyPlayBinding>, item: MusicCollectionEntity) {
        holder.dataBinding?.apply {
            // The row number is the item's index in the adapter data plus one, so the first song
            // shows 1 and the tenth shows 10.
            tvPosition.text = (data.indexOf(item) +1).toString()
            tvTitle.text = item.title
            tvSinger.text = item.artist.trim()
            checkbox.isChecked = item.isSelect
            // The checkbox takes no layout space unless the item is in edit mode.
            checkbox.visibility = if (item.editMode) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    //判断是否全选
    fun isAllSelected(): Boolean {
        // Starts true and turns false on any unselected item, so an empty list counts as all
        // selected.
        var isAllSelected = true
        data.forEach {
            if (!it.isSelect) {
                isAllSelected = false
            }
        }
        return isAllSelected
    }
}
