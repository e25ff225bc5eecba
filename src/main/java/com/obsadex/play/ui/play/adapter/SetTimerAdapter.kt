/*
 * Lists timer options as text rows and marks the row at selectedPosition with a selected icon.
 */
package com.obsadex.play.ui.play.adapter

import android.annotation.SuppressLint
import com.obsadex.play.databinding.ItemSetTimerBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.szfrapmo.muenjoyfreer.R

@SuppressLint("NotifyDataSetChanged")
class SetTimerAdapter :
    BaseQuickAdapter<String, BaseDataBindingHolder<ItemSetTimerBinding>>(R.layout.item_set_timer) {

    //点击的位置
    var selectedPosition = 0
        set(value) {
            field = value
            // Redraws every row so the previously selected row switches back to the unselected
            // icon.
            notifyDataSetChanged()
        }

    override fun convert(holder: BaseDataBindingHolder<ItemSetTimerBinding>, item: String) {
        holder.dataBinding?.apply {
            tvTitle.text = item
          // selectedPosition defaults to 0, so the first option appears selected until another
          // position is set.
          if (selectedPosition == holder.layoutPosition){
              ivImg.setImageResource(R.drawable.icon_item_select)
          }else{
              ivImg.setImageResource(R.drawable.icon_item_unselect)
          }
        }
    }
}
