/*
 * Shows ringtone search results for a keyword taken from the fragment arguments, with
 * pull-to-refresh and load-more driven by SearchResultViewModel. Each refresh or load-more
 * callback stores the RefreshLayout and asks the view model for data. The ringtones observer
 * replaces the list and ends the refresh, while the moreRingtones observer appends rows and ends
 * the load-more. Tapping a row turns the whole current list into a player playlist that starts at
 * that row, then opens PlayMusicActivity.
 */
package com.obsadex.play.ui.search.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.obsadex.play.databinding.FragmentSearchResultBinding
import com.obsadex.play.extension.DeviceUtils
import com.obsadex.play.manager.PlayerBinder
import com.obsadex.play.ui.home.adapter.HomeRingtoneAdapter
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.obsadex.play.ui.play.activity.PlayMusicActivity
import com.obsadex.play.ui.search.viewmodel.SearchResultViewModel
import com.prisarex.core.extension.px
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jallenia.base.base.AdBaseLazyFragment
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.szfrapmo.muenjoyfreer.R
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import snow.player.audio.MusicItem
import snow.player.lifecycle.PlayerViewModel
import snow.player.playlist.Playlist

/**
 * 功能描述：搜索结果
 */
class SearchResultFragment : AdBaseLazyFragment<SearchResultViewModel, FragmentSearchResultBinding>(),
    OnRefreshListener,
    OnLoadMoreListener {

    private var ringtoneAdapter: HomeRingtoneAdapter? = null
    private var keyword: String = ""
    private var refreshLayout: RefreshLayout? = null
    /**
     * Scoped to this fragment and created on first use. initView passes it to PlayerBinder.bind
     * before any row tap can call setPlaylist on it.
     */
    private val playerViewModel by lazy { ViewModelProvider(this)[PlayerViewModel::class.java] }

    companion object {
        fun newInstance(keyword: String): SearchResultFragment {
            val fragment = SearchResultFragment()
            val args = Bundle()
            args.putString("keyword", keyword)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_search_result

    override fun initView() {
        PlayerBinder.bind(requireContext(), playerViewModel)
        arguments?.let {
            // A missing keyword argument leaves the keyword empty rather than null.
            keyword = it.getString("keyword", "")
        }
        // The view model searches with this keyword; newInstance is what puts it into the
        // arguments.
        mViewModel.keyword = keyword

        mDataBinding.recyclerView.run {
            ringtoneAdapter = HomeRingtoneAdapter()
            layoutManager = LinearLayoutManager(requireContext())
            val dividerBuilder = HorizontalDividerItemDecoration.Builder(requireContext())
            // The divider is transparent, so it only adds spacing: 10.px between rows on compact
            // devices, otherwise 16.px. showLastDivider adds the same gap after the last row.
            val dividerSize = if (DeviceUtils.isCompactStyle()) {
                10.px
            } else {
                16.px
            }
            val decoration =
                dividerBuilder.color(Color.TRANSPARENT).size(dividerSize).showLastDivider()
                    .build()
            addItemDecoration(decoration)
            adapter = ringtoneAdapter
            ringtoneAdapter?.run {
                setOnItemClickListener { adapter, view, position ->
                    onResultItemClick(adapter, view, position)
                }
            }
        }
        mDataBinding.refreshLayout.setEnableRefresh(true)
        mDataBinding.refreshLayout.setOnRefreshListener(this)
        mDataBinding.refreshLayout.setOnLoadMoreListener(this)
    }

    override fun lazyLoadData() {
        // Starts the refresh animation and triggers onRefresh, which begins the first search.
        mDataBinding.refreshLayout.autoRefresh()
    }

    override fun initDataObserver() {
        mViewModel.ringtones.observe(this) { list ->
            showSearchResults(list)
        }

        mViewModel.moreRingtones.observe(this) { list ->
            appendSearchResults(list)
        }
    }

    /**
     * 显示首批搜索结果（刷新后使用）
     */
    private fun showSearchResults(list: List<RingtoneBean>) {
        // An empty result shows the common empty layout; a non-empty one removes it so an earlier
        // empty state does not linger.
        if (list.isEmpty()) {
            ringtoneAdapter?.setEmptyView(R.layout.common_empty_layout)
        } else {
            ringtoneAdapter?.removeEmptyView()
        }
        ringtoneAdapter?.setList(list)
        // refreshLayout is only set by onRefresh or onLoadMore, so if results arrive before either
        // callback, nothing gets finished.
        refreshLayout?.finishRefresh()  // 结束刷新
    }

    /**
     * 追加后续页数据（加载更多后使用）
     */
    private fun appendSearchResults(list: List<RingtoneBean>) {
        // Appends after the existing rows; an empty page adds nothing but still ends the
        // load-more.
        ringtoneAdapter?.addData(list)
        refreshLayout?.finishLoadMore()               // 结束加载更多
    }

    /**
     * 处理搜索结果列表项点击事件
     */
    private fun onResultItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // getOrNull turns an out-of-range position into a null ringtone, which becomes an empty ID
        // extra while playback still uses the position.
        val ringtone = ringtoneAdapter?.data?.getOrNull(position)
        playRingtone(ringtone?.id, position)
    }

    /**
     * 播放铃声并跳转到播放页面
     */
    private fun playRingtone(musicId: String?, playIndex: Int) {
        // The playlist mirrors the adapter list in order, so playIndex, the tapped position,
        // points at the tapped song. Duration and play count are strings, and non-numeric ones
        // such as "" become 0.
        val playlist = Playlist.Builder()
        // 将搜索结果添加到播放列表
        ringtoneAdapter?.data?.forEach { item ->
            val musicItem = MusicItem.Builder()
                .setMusicId(item.id)
                .setTitle(item.musicName)
                .setArtist(item.singer)
                .setAlbum(item.desc)
                .setDuration(item.duration.toIntOrNull() ?: 0)
                .autoDuration()
                .setPlayCount(item.playCount.toIntOrNull() ?: 0)
                .setUri(item.url)
                .setIconUri(item.iconUrl)
                .build()
            playlist.append(musicItem)
        }

        // 设置播放列表并开始播放
        playerViewModel.setPlaylist(playlist.build(), playIndex, true)

        // 跳转到播放页面
        val intent = Intent(requireContext(), PlayMusicActivity::class.java).apply {
            putExtra("ID", musicId ?: "")
        }
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Kept so showSearchResults can finish this refresh once ringtones emits.
        this.refreshLayout = refreshLayout
        mViewModel.reload()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Kept likewise for appendSearchResults, which calls finishLoadMore once moreRingtones
        // emits.
        this.refreshLayout = refreshLayout
        mViewModel.loadCurrentPage()
    }

}
