/*
 * Renders a ranked list of ringtone names. The top three rows show an icon instead of their rank
 * number, and each has its own title colour. Every later row shows its 1-based rank and shares one
 * plain title colour.
 */
package com.obsadex.play.ui.search.adapter

import com.obsadex.play.databinding.ItemSearchDiscoveredBinding
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.prisarex.core.extension.invisible
import com.prisarex.core.extension.parseColorOr
import com.prisarex.core.extension.visible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.szfrapmo.muenjoyfreer.R

class SearchDiscoveredAdapter :
    BaseQuickAdapter<RingtoneBean, BaseDataBindingHolder<ItemSearchDiscoveredBinding>>(
        R.layout.item_search_discovered
    ) {

    override fun convert(
        holder: BaseDataBindingHolder<ItemSearchDiscoveredBinding>,
        item: RingtoneBean
    ) {
        holder.dataBinding?.run {
            iv.invisible()
            // Rank text is 1-based: layout position 0 reads "1" and position 9 reads "10"; the top
            // three branches then hide it.
            tvNo.text = (holder.layoutPosition + 1).toString()
            // Each branch sets both iv and tvNo visibility because rows are recycled. A row first
            // bound at position 0 and later reused at position 4 would otherwise keep its icon and
            // hidden number.
            when (holder.layoutPosition) {
                // 第一名
                0 -> {
                    iv.visible()
                    tvNo.invisible()
                    tvTitle.setTextColor("#FFAE06".parseColorOr())
                }
                // 第二名
                1 -> {
                    iv.visible()
                    tvNo.invisible()
                    tvTitle.setTextColor("#9491B6".parseColorOr())
                }
                // 第三名
                2 -> {
                    iv.visible()
                    tvNo.invisible()
                    tvTitle.setTextColor("#D28570".parseColorOr())
                }
                // 后面的名次
                else -> {
                    iv.invisible()
                    tvNo.visible()
                    tvTitle.setTextColor("#525254".parseColorOr())
                }
            }
            tvTitle.text = item.musicName

        }
    }
}
