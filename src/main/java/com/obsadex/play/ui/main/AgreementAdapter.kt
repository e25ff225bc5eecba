/*
 * Binds each AgreementModel into an item_agreement row. The icon is loaded into ivLogo through
 * Glide, and the content text is set on tvContent.
 */
package com.obsadex.play.ui.main

import com.obsadex.play.databinding.ItemAgreementBinding
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.szfrapmo.muenjoyfreer.R

class AgreementAdapter : BaseQuickAdapter<AgreementModel, BaseDataBindingHolder<ItemAgreementBinding>>(R.layout.item_agreement) {
    override fun convert(
        holder: BaseDataBindingHolder<ItemAgreementBinding>,
        item: AgreementModel
    ) {
        // The row is skipped when the holder has no data binding.
        holder.dataBinding?.run {
            Glide.with(ivLogo).load(item.icon).into(ivLogo)
            tvContent.text = item.content
        }
    }
}
