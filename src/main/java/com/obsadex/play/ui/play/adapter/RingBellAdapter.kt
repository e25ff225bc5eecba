/*
 * Renders ring bill cards: a fixed create entry when the item type is CREATE, and otherwise the
 * bill's title, song count and cover image loaded with Glide.
 */
package com.obsadex.play.ui.play.adapter

import com.obsadex.play.databinding.ItemRingBellBinding
import com.obsadex.play.repository.bean.RingBillBean
import com.obsadex.play.repository.bean.RingBillTypeEnum
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.szfrapmo.muenjoyfreer.R

class RingBellAdapter :
    BaseQuickAdapter<RingBillBean, BaseDataBindingHolder<ItemRingBellBinding>>(R.layout.item_ring_bell) {
    override fun convert(holder: BaseDataBindingHolder<ItemRingBellBinding>, item: RingBillBean) {
        holder.dataBinding?.apply {
            // The create entry ignores the item's own fields and always uses the built-in icon and
            // texts.
            if (item.type == RingBillTypeEnum.CREATE) {
                tvTitle.text = "创建铃单"
                tvCount.text = "登录后可创建"
                Glide.with(ivTitleImg)
                    .load(R.drawable.icon_my_ring_bill_create)
                    .error(R.drawable.icon_app_logo)
                    .centerCrop()
                    .into(ivTitleImg)
            }else{
                // A null title shows as empty text and a null count as 0, so a count of 12 is
                // shown as 12首.
                tvTitle.text = item.title?:""
                tvCount.text = "${item.count?:"0"}首"
                // A null headUrl falls back to the app logo resource, and the same logo is used if
                // loading fails.
                Glide.with(ivTitleImg)
                    .load(item.headUrl?:R.drawable.icon_app_logo)
                    .error(R.drawable.icon_app_logo)
                    .centerCrop()
                    .into(ivTitleImg)
            }
        }
    }
}
