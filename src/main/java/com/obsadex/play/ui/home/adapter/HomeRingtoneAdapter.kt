/*
 * Binds ringtone rows. Each row shows a cover, the trimmed title and singer, and a collect toggle
 * backed by MusicCollectionRepository, and one chosen row also hosts a feed ad. The collect state
 * is read from the database on a background coroutine and set on the view on the main thread.
 * Tapping the toggle flips the view first, then inserts or deletes the entry to match. Ad rows ask
 * the FeedAdHelper for one feed ad, store the returned list through setAds and render its first ad
 * into the row's frame. The adapter's context must be an AdBaseActivity, because loadAd casts it.
 */
package com.obsadex.play.ui.home.adapter

import android.view.View
import android.widget.FrameLayout
import com.obsadex.play.databinding.ItemHomeLayoutBinding
import com.obsadex.play.db.manager.MusicCollectionRepository
import com.obsadex.play.db.table.MusicCollectionEntity
import com.obsadex.play.pangle.DisplayUtils
import com.obsadex.play.pangle.FeedAdHelper
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.prisarex.core.extension.gone
import com.prisarex.core.extension.visible
import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.jallenia.base.base.AdBaseActivity
import com.jallenia.base.config.ProjectConfig
import com.jallenia.base.util.ToastUtil
import com.szfrapmo.muenjoyfreer.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeRingtoneAdapter :
    BaseQuickAdapter<RingtoneBean, BaseDataBindingHolder<ItemHomeLayoutBinding>>(R.layout.item_home_layout) {
    private val adManager = FeedAdHelper()
    private var ads: List<TTFeedAd?>? = null
    private var adsRefreshed = false
    override fun convert(
        holder: BaseDataBindingHolder<ItemHomeLayoutBinding>,
        item: RingtoneBean
    ) {
        // Holders are kept out of recycling, so a row that was given an ad view is not reused for
        // another position.
        holder.setIsRecyclable(false)
        val binding = holder.dataBinding ?: return
        Glide.with(binding.ivCover)
            .load(item.iconUrl)
            .error(R.drawable.icon_app_logo)
            .placeholder(R.drawable.icon_app_logo)
            .centerCrop()
            .into(binding.ivCover)

        binding.tvMusicName.text = item.musicName.trim()
        binding.tvSinger.text = item.singer.trim()
        binding.ivCollect.run {
            // The lookup runs on Dispatchers.Default, and isSelected is set only after switching
            // back to the main thread.
            CoroutineScope(Dispatchers.Default).launch {
                val query = MusicCollectionRepository.queryOne(item.id)
                withContext(Dispatchers.Main) {
                    isSelected = query != null
                }
            }
            setOnClickListener {
                toggleCollection(item, it)
            }
        }
        // With fewer than two items, the ad goes on the last row, which is position 0 for a single
        // item. Otherwise it goes only on position 1: with 5 items, row 1 shows the ad and rows 0,
        // 2, 3 and 4 hide it. removeAdFeed hides the frame in both branches.
        if (data.size < 2) {
            if (ProjectConfig.removeAdFeed) {
                binding.flAd.gone()
            } else {
                if (holder.layoutPosition == data.size - 1) {
                    binding.flAd.visible()
                    loadAd(binding.flAd)
                }
            }
        } else {
            if (ProjectConfig.removeAdFeed) binding.flAd.gone()
            else {
                if (holder.layoutPosition == 1) {
                    binding.flAd.visible()
                    loadAd(binding.flAd)
                } else {
                    binding.flAd.gone()
                }
            }
        }
    }

    private fun toggleCollection(bean: RingtoneBean, view: View) {
        // The view is flipped before the database call, and its new selected state decides whether
        // to delete or insert.
        view.isSelected = !view.isSelected
        val selected = view.isSelected
        // Duration and play count arrive as strings, and any value that doesn't parse as an
        // integer is stored as 0.
        val music = bean.run {
            MusicCollectionEntity(
                id = id, musicName = musicName, singer = singer, desc = desc,
                url = url, iconUrl = iconUrl, duration = duration.toIntOrNull() ?: 0,
                playCount = playCount.toIntOrNull() ?: 0,
            )
        }
        CoroutineScope(Dispatchers.Default).launch {
            if (!selected) {    // 取消收藏
                MusicCollectionRepository.delete(bean.id)
                withContext(Dispatchers.Main) {
                    ToastUtil.showShort("删除成功")
                }
            } else {    // 收藏
                MusicCollectionRepository.insert(music)
                withContext(Dispatchers.Main) {
                    ToastUtil.showShort("添加成功")
                }
            }
        }
    }

    private fun loadAd(container: FrameLayout) {
        // Asks for one ad, sized to the full screen width and 150 dp high.
        adManager.loadFeedAd(
            DisplayUtils.getScreenWidth(context),
            DisplayUtils.dp2px(context, 150f),
            1,
            context as AdBaseActivity<*, *>,
            object : FeedAdHelper.FeedAdListener {
                override fun onSuccess(ads: List<TTFeedAd>?) {
                    // A null or empty list leaves the frame empty. Only ads[0] is rendered, even
                    // if more ads come back.
                    if (!ads.isNullOrEmpty()) {
                        setAds(ads)
                        // 显示第一个广告
                        getAdManager().renderFeedAd(ads[0],
                            container, context as AdBaseActivity<*, *>, object :
                                FeedAdHelper.FeedRenderCallback {
                            })
                    }
                }

                // Failures are ignored, so the frame that convert made visible stays blank.
                override fun onLoadFailed(message: String?) {

                }
            })
    }

    /**
     * Keeps the footer shown below the empty view as well.
     */
    fun setupFooter() {
        footerWithEmptyEnable = true
    }

    fun getAdManager(): FeedAdHelper {
        return adManager
    }

    fun setAds(ads: List<TTFeedAd?>?) {
        this.ads = ads
    }

    /**
     * Rebinds every row, so convert runs again and each ad row calls loadAd again.
     */
    fun refreshAds() {
        adsRefreshed = true
        notifyDataSetChanged()
    }

}
