/*
 * Adapts news items to the Banner library. onCreateHolder inflates one page binding and keeps it
 * in Holder. onBindView fills that binding's title and loads img_url into its image with Glide for
 * whichever item the banner asks for.
 */
package com.obsadex.play.ui.search.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsadex.play.databinding.ItemBannerImageTitleBinding
import com.obsadex.play.repository.bean.NewsBeanItem
import com.bumptech.glide.Glide
import com.youth.banner.adapter.BannerAdapter

/**
 * Banner page: the news item's image with its title along the bottom.
 */
class ImageTitleAdapter(data: List<NewsBeanItem>) :
    BannerAdapter<NewsBeanItem, ImageTitleAdapter.Holder>(data) {

    class Holder(val binding: ItemBannerImageTitleBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): Holder {
        /**
         * attachToParent is false because the RecyclerView adds the view itself.
         */
        return Holder(ItemBannerImageTitleBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindView(holder: Holder, data: NewsBeanItem, position: Int, size: Int) {
        holder.binding.tvBannerTitle.text = data.title
        // Glide is tied to the image view, so the load follows the view's host lifecycle. Loading
        // into the same view replaces any request from a previous bind.
        Glide.with(holder.binding.ivBanner)
            .load(data.img_url)
            .into(holder.binding.ivBanner)
    }
}
