/*
 * Shows each NewsBean as one row that holds its own nested grid. On every bind, the row's inner
 * RecyclerView gets a fresh MusicNewsSecondAdapter, filled with the bean's entries, which render
 * as titles.
 */
package com.obsadex.play.ui.search.adapter

import androidx.recyclerview.widget.GridLayoutManager
import com.obsadex.play.databinding.ItemMusicNewsItemFirstBinding
import com.obsadex.play.repository.bean.NewsBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.szfrapmo.muenjoyfreer.R

class MusicNewsFirstAdapter :
    BaseQuickAdapter<NewsBean, BaseDataBindingHolder<ItemMusicNewsItemFirstBinding>>(
        R.layout.item_music_news_item_first
    ) {

    override fun convert(
        holder: BaseDataBindingHolder<ItemMusicNewsItemFirstBinding>,
        item: NewsBean
    ) {
        holder.dataBinding?.run {
            val adapter = MusicNewsSecondAdapter()
            // Four columns, so entries fill rows of four; for example, 10 entries make three rows,
            // and the last row holds two.
            val gridLayoutManager = GridLayoutManager(context, 4)
            recyclerView.layoutManager = gridLayoutManager
            recyclerView.adapter = adapter
            adapter.setList(item)
        }
    }
}
