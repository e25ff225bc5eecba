/*
 * Renders one entry of the nested news grid by putting its title into the row's text view.
 * MusicNewsFirstAdapter creates and fills this adapter for each outer row it binds.
 */
package com.obsadex.play.ui.search.adapter

import com.obsadex.play.databinding.ItemMusicNewsItemSecondBinding
import com.obsadex.play.repository.bean.NewsBeanItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.szfrapmo.muenjoyfreer.R

class MusicNewsSecondAdapter :
    BaseQuickAdapter<NewsBeanItem, BaseDataBindingHolder<ItemMusicNewsItemSecondBinding>>(
        R.layout.item_music_news_item_second
    ) {

    override fun convert(
        holder: BaseDataBindingHolder<ItemMusicNewsItemSecondBinding>,
        item: NewsBeanItem
    ) {
        holder.dataBinding?.run {
            tvTitle.text = item.title
        }
    }
}
