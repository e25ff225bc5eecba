/*
 * Binds news entries to rows that show a title and an image, with Glide fetching the image from
 * the entry's img_url.
 */
package com.obsadex.play.ui.search.adapter

import com.obsadex.play.databinding.ItemNewBinding
import com.obsadex.play.repository.bean.NewsBeanItem
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.szfrapmo.muenjoyfreer.R

class NewsAdapter :
    BaseQuickAdapter<NewsBeanItem, BaseDataBindingHolder<ItemNewBinding>>(
        R.layout.item_new
    ) {
    override fun convert(holder: BaseDataBindingHolder<ItemNewBinding>, item: NewsBeanItem) {
        holder.dataBinding?.run {
            tvTitle.text = item.title
            // Glide.with(root) scopes the request to whatever hosts this row's view, and the image
            // lands in iv.
            Glide.with(root)
                .load(item.img_url)
                .into(iv)
        }
    }
}
