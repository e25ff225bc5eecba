package com.obsadex.play.ui.search.adapter

import com.obsadex.play.databinding.ItemSearchRingBinding
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder

/**
 * Layout id 0 here, so the item layout must come from a subclass or a multi-type setup.
 */
class SearchRingAdapter protected constructor() :
    BaseQuickAdapter<RingtoneBean, BaseDataBindingHolder<ItemSearchRingBinding>>(0, null) {
    /**
     * lateinit: a click before this listener is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var itemClickListener: (item: RingtoneBean, position: Int) -> Unit
    override fun convert(
        holder: BaseDataBindingHolder<ItemSearchRingBinding>,
        item: RingtoneBean
    ) {
        holder.dataBinding?.run {
            // Shows layoutPosition without +1, so numbering from 1 assumes one header sits above
            // the items.
            tvNumber.text = holder.layoutPosition.toString()
            tvTitle.text = item.musicName
            tvSinger.text = item.singer.toString()
            tvTime.text = item.duration.toString() + "秒"
            tvCount.text = item.playCount.toString()
            llSetRing.setOnClickListener {
                // Subtracting 1 converts the header-offset position back to a data index, matching
                // the numbering above.
                itemClickListener(item, holder.layoutPosition - 1)
            }
        }
    }
}
