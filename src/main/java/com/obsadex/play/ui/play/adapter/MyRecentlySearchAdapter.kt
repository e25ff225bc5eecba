/*
 * Shows play history entries as search results, reusing the collection search row layout with
 * trimmed artist and title.
 */
package com.obsadex.play.ui.play.adapter

import com.obsadex.play.databinding.ItemMySearchBinding
import com.obsadex.play.db.table.RingHistoryEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.szfrapmo.muenjoyfreer.R

class MyRecentlySearchAdapter :
    BaseQuickAdapter<RingHistoryEntity, BaseDataBindingHolder<ItemMySearchBinding>>(R.layout.item_my_search) {
    override fun convert(holder: BaseDataBindingHolder<ItemMySearchBinding>, item: RingHistoryEntity) {
        holder.dataBinding?.apply {
            // Trimming keeps padded text from shifting the row content.
            tvSinger.text = item.artist.trim()
            tvTitle.text = item.title.trim()
        }
    }
}
