/*
 * Shows three ranking lists as swipeable pages under three tabs, with a bottom player bar that is
 * visible only while an item is playing. lazyLoadData asks the view model to fetch the lists, and
 * each emission of the rank list LiveData rebuilds the ViewPager2 pages, one RankListItemFragment
 * per list. Tab clicks only change the pager's page, and the page-change callback sets the tab
 * selection, so swipes and clicks end in the same selected state. The PlayerViewModel is bound
 * through PlayerBinder in initView, and its playing item drives the bottom bar's visibility.
 */
package com.obsadex.play.ui.rank.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.obsadex.play.databinding.FragmentRankListBinding
import com.obsadex.play.manager.PlayerBinder
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.obsadex.play.ui.play.fragment.BottomBarFragment
import com.obsadex.play.ui.rank.viewmodel.RankListFragmentViewModel
import com.obsadex.play.ui.search.SearchActivity
import com.prisarex.core.extension.gone
import com.prisarex.core.extension.visible
import com.jallenia.base.base.AdBaseLazyFragment
import com.jallenia.tools.util.click
import com.gyf.immersionbar.ImmersionBar
import com.szfrapmo.muenjoyfreer.R
import snow.player.audio.MusicItem
import snow.player.lifecycle.PlayerViewModel

class RankListFragment :
    AdBaseLazyFragment<RankListFragmentViewModel, FragmentRankListBinding>() {

    companion object {

    }

    /**
     * Scoped to this fragment and created on first access.
     */
    private val playerViewModel by lazy {
        ViewModelProvider(this).get(PlayerViewModel::class.java)
    }

    override fun lazyLoadData() {
        mViewModel.fetchRankLists()
    }

    override fun initDataObserver() {
        playerViewModel.playingMusicItem.observe(this) { item ->
            updateContainerVisibility(item)
        }

        mViewModel.getRankListLiveData().observe(this) { rankList ->
            onRankListsChanged(rankList)
        }
    }

    /**
     * A null item means nothing is playing, so the bottom bar container is hidden; any non-null
     * item shows it.
     */
    private fun updateContainerVisibility(item: MusicItem?) {
        val container = mDataBinding.fragmentContainer
        if (item == null) {
            container.gone()
        } else {
            container.visible()
        }
    }

    private fun onRankListsChanged(rankList: List<ArrayList<RingtoneBean>>) {
        initViewPager(rankList)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_rank_list
    }

    override fun initView() {
        ImmersionBar.with(this).titleBarMarginTop(mDataBinding.topBar).init()
        PlayerBinder.bind(requireContext(), playerViewModel)

        childFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, BottomBarFragment())
            .commit()

        mDataBinding.apply {
            // Tab 1 starts selected to match the pager's initial page 0.
            tvRankList1.isSelected = true
            tvRankList2.isSelected = false
            tvRankList3.isSelected = false
            // These clicks only move the pager; the tab highlight is then set by onPageSelected
            // below.
            tvRankList1.click {
                viewPager.currentItem = 0
            }
            tvRankList2.click {
                viewPager.currentItem = 1
            }
            tvRankList3.click {
                viewPager.currentItem = 2
            }
            // Registered once here, not on every rank list emission.
            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // 同步榜单标签的选中状态
                    tvRankList1.isSelected = position == 0
                    tvRankList2.isSelected = position == 1
                    tvRankList3.isSelected = position == 2
                }
            })
        }

        mDataBinding.llSearch.click {
            SearchActivity.startActivity(requireContext())
        }
    }

    /**
     * Needs at least three lists: with fewer, rankList[2] throws IndexOutOfBoundsException, and
     * any list past the third is ignored.
     */
    private fun initViewPager(rankList: List<ArrayList<RingtoneBean>>) {
        val fragments = arrayOf(
            RankListItemFragment.newInstance(rankList[0]),
            RankListItemFragment.newInstance(rankList[1]),
            RankListItemFragment.newInstance(rankList[2])
        ).toList()

        with(mDataBinding) {
            // Drops the old adapter before a new one is built from the latest lists.
            viewPager.adapter = null
            // The pages are children of this fragment, so they go with its child manager.
            viewPager.adapter = object : FragmentStateAdapter(
                childFragmentManager,
                lifecycle
            ) {
                override fun getItemCount(): Int = fragments.size

                // Returns the instance built above, so position 0 always shows rankList[0].
                override fun createFragment(position: Int): Fragment = fragments[position]
            }
        }
    }

}
