/*
 * Lists playable ring tones from RingListModel items as numbered rows with cover, title, artist
 * and duration, and shows a visualizer only on rows whose model is marked selected.
 */
package com.obsadex.play.ui.play.adapter

import android.annotation.SuppressLint
import com.obsadex.play.databinding.ItemRingListBinding
import com.prisarex.core.extension.invisible
import com.prisarex.core.extension.visible
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.szfrapmo.muenjoyfreer.R

@SuppressLint("SetTextI18n")
class RingListAdapter : BaseQuickAdapter<RingListModel, BaseDataBindingHolder<ItemRingListBinding>>(R.layout.item_ring_list) {
    override fun convert(holder: BaseDataBindingHolder<ItemRingListBinding>, item: RingListModel) {
        holder.dataBinding?.let {
            val musicItem = item.musicItem
            // The number comes from the holder's layout position, so the third row shows 3.
            it.tvRingPosition.text = "${holder.layoutPosition+1}"
            Glide.with(it.ivTitle).load(musicItem.iconUri).into(it.ivTitle)
            it.tvTitle.text = musicItem.title
            // The duration is printed as stored, followed by a seconds suffix.
            it.tvSongLength.text = "${musicItem.artist} ｜${musicItem.duration}秒"
            // Selection is read from the model on each bind, so after the select flag changes the
            // row must be rebound before the change shows.
            if (item.select){
                it.musicVisualizer.visible()
            }else{
                it.musicVisualizer.invisible()
            }

        }
    }
}
