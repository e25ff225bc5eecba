package com.obsadex.play.ui.search.adapter

import com.obsadex.play.databinding.ItemSearchRingBinding
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.szfrapmo.muenjoyfreer.R

/**
 * Numbered search rows with a set-ring button.
 */
class SearchRingAdapter :
    BaseQuickAdapter<RingtoneBean, BaseDataBindingHolder<ItemSearchRingBinding>>(R.layout.item_search_ring, null) {
    /**
     * Set by the host; a click while it is null does nothing.
     */
    var itemClickListener: ((item: RingtoneBean, position: Int) -> Unit)? = null
    override fun convert(
        holder: BaseDataBindingHolder<ItemSearchRingBinding>,
        item: RingtoneBean
    ) {
        holder.dataBinding?.run {
            // Numbered from 1 after any header rows.
            tvNumber.text = (holder.layoutPosition - headerLayoutCount + 1).toString()
            tvTitle.text = item.musicName
            tvSinger.text = item.singer.toString()
            tvTime.text = item.duration.toString() + "秒"
            tvCount.text = item.playCount.toString()
            llSetRing.setOnClickListener {
                // The data index, header rows left out.
                itemClickListener?.invoke(item, holder.layoutPosition - headerLayoutCount)
            }
        }
    }
}
