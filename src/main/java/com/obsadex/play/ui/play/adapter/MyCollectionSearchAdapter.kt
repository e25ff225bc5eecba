/*
 * Shows collection songs as search results, one row per entry with trimmed title and artist, and
 * keeps no selection or numbering state.
 */
package com.obsadex.play.ui.play.adapter

import com.obsadex.play.databinding.ItemMySearchBinding
import com.obsadex.play.db.table.MusicCollectionEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.szfrapmo.muenjoyfreer.R

class MyCollectionSearchAdapter: BaseQuickAdapter<MusicCollectionEntity, BaseDataBindingHolder<ItemMySearchBinding>>(R.layout.item_my_search) {
    override fun convert(
        holder: BaseDataBindingHolder<ItemMySearchBinding>,
        item: MusicCollectionEntity
    ) {
        holder.dataBinding?.apply {
            // Both fields are trimmed so that leading or trailing whitespace is not displayed.
            tvSinger.text = item.artist.trim()
            tvTitle.text = item.title.trim()
        }
    }
}
