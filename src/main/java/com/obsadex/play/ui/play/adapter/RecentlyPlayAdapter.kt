/*
 * Binds play history entries into numbered rows with a checkbox that appears only in edit mode,
 * and can report whether every entry is checked for a select-all control.
 */
package com.obsadex.play.ui.play.adapter

import android.view.View
import com.obsadex.play.databinding.ItemRecentlyPlayBinding
import com.obsadex.play.db.table.RingHistoryEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.szfrapmo.muenjoyfreer.R

class RecentlyPlayAdapter :
    BaseQuickAdapter<RingHistoryEntity, BaseDataBindingHolder<ItemRecentlyPlayBinding>>(R.layout.item_recently_play) {
    override fun convert(holder: BaseDataBindingHolder<ItemRecentlyPlayBinding>, item: RingHistoryEntity) {
        holder.dataBinding?.apply {
            // Numbering uses the item's position in data plus one, so index 0 shows 1.
            tvPosition.text = (data.indexOf(item) +1).toString()
            tvTitle.text = item.title
            tvSinger.text = item.artist.trim()
            checkbox.isChecked = item.isSelect
            // Outside edit mode the checkbox is gone rather than hidden, so it leaves no gap.
            checkbox.visibility = if (item.editMode) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    //判断是否全选
    fun isAllSelected(): Boolean {
        // Any unchecked entry makes the result false; an empty history list returns true.
        var isAllSelected = true
        data.forEach {
            if (!it.isSelect) {
                isAllSelected = false
            }
        }
        return isAllSelected
    }
}
