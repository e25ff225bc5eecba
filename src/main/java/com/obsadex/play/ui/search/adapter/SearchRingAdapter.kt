/*
 * Lists ringtone search hits with number, title, singer, duration in seconds and play count. Taps
 * on a row's set-ring control are forwarded to itemClickListener.
 */
package com.obsadex.play.ui.search.adapter

import com.obsadex.play.databinding.ItemSearchRingBinding
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.szfrapmo.muenjoyfreer.R

class SearchRingAdapter :
    BaseQuickAdapter<RingtoneBean, BaseDataBindingHolder<ItemSearchRingBinding>>(R.layout.item_search_ring, null) {
    /**
     * Told of a tap on a row's set-ring button; without one the tap does nothing.
     */
    var itemClickListener: ((item: RingtoneBean, position: Int) -> Unit)? = null
    override fun convert(
        holder: BaseDataBindingHolder<ItemSearchRingBinding>,
        item: RingtoneBean
    ) {
        holder.dataBinding?.run {
            // Shows the raw layout position, while a tap reports one less: a row at position 3
            // shows "3" and reports 2.
            tvNumber.text = holder.layoutPosition.toString()
            tvTitle.text = item.musicName
            tvSinger.text = item.singer
            tvTime.text = item.duration + "秒"
            tvCount.text = item.playCount
            llSetRing.setOnClickListener {
                // The position is read at tap time rather than at bind time, so the index follows
                // later moves of the row.
                itemClickListener?.invoke(item, holder.layoutPosition - 1)
            }
        }
    }
}
