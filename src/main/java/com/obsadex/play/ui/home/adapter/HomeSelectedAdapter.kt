/*
 * Binds each RingtoneBean to a row with its cover, loaded by Glide with the app logo as
 * placeholder and error image, plus the title and singer as given, without trimming.
 */
package com.obsadex.play.ui.home.adapter

import com.obsadex.play.databinding.ItemSelectedLayoutBinding
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.szfrapmo.muenjoyfreer.R

class HomeSelectedAdapter :
    BaseQuickAdapter<RingtoneBean, BaseDataBindingHolder<ItemSelectedLayoutBinding>>(R.layout.item_selected_layout) {
    override fun convert(
        holder: BaseDataBindingHolder<ItemSelectedLayoutBinding>,
        item: RingtoneBean
    ) {
        // Holders are never recycled, so each position keeps its own holder.
        holder.setIsRecyclable(false)
        val binding = holder.dataBinding ?: return
        Glide.with(binding.ivCover)
            .load(item.iconUrl)
            .error(R.drawable.icon_app_logo)
            .placeholder(R.drawable.icon_app_logo)
            .centerCrop()
            .into(binding.ivCover)

        binding.tvMusicName.text = item.musicName
        binding.tvSinger.text = item.singer
    }
}
