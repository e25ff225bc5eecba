/*
 * Runs the home screen: a ringtone list filled by the view model through pull-to-refresh and
 * load-more, plus a bottom player bar shown only while something is playing. Fold-screen devices
 * also get a horizontal selected list, and tablets get a play-all button. Refresh and load-more
 * callbacks store the RefreshLayout, ask the view model for data, and the list observers later
 * apply the result and stop the matching animation. A tapped row, or every row, is turned into a
 * Playlist of MusicItems, handed to the PlayerViewModel, and the player screen is opened.
 */
package com.obsadex.play.ui.home

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obsadex.play.databinding.FragmentHomeBinding
import com.obsadex.play.event.RefreshListEvent
import com.obsadex.play.extension.DeviceUtils
import com.obsadex.play.manager.PlayerBinder
import com.obsadex.play.ui.home.adapter.HomeRingtoneAdapter
import com.obsadex.play.ui.home.adapter.HomeSelectedAdapter
import com.obsadex.play.ui.home.viewmodel.HomeFragmentViewModel
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.obsadex.play.ui.play.activity.PlayMusicActivity
import com.obsadex.play.ui.play.fragment.BottomBarFragment
import com.obsadex.play.ui.search.SearchActivity
import com.prisarex.core.extension.dp
import com.prisarex.core.extension.gone
import com.prisarex.core.extension.visible
import com.jallenia.base.base.AdBaseLazyFragment
import com.jallenia.startover_lib.redpacket.RedPacketViewManager
import com.jallenia.startover_lib.redpacket.listener.RedPacketConfig
import com.jallenia.startover_lib.redpacket.listener.RedPacketConfigHolder
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.szfrapmo.muenjoyfreer.R
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import snow.player.audio.MusicItem
import snow.player.lifecycle.PlayerViewModel
import snow.player.playlist.Playlist

class HomeFragment : AdBaseLazyFragment<HomeFragmentViewModel, FragmentHomeBinding>(),
    OnRefreshListener,
    OnLoadMoreListener,
    RedPacketConfig by RedPacketUiConfig() {
    /**
     * Scoped to this fragment and created on first use; initVar connects it through PlayerBinder,
     * and the observer and both play methods use this same instance.
     */
    private val playerViewModel by lazy { ViewModelProvider(this).get(PlayerViewModel::class.java) }

    private var ringtoneAdapter: HomeRingtoneAdapter? = null
    private var selectedAdapter: HomeSelectedAdapter? = null
    /**
     * Captured in onRefresh and onLoadMore so that updateList and appendList can end the right
     * animation; while it is still null, those finish calls do nothing.
     */
    private var refreshLayout: RefreshLayout? = null

    override fun initDataObserver() {
        mViewModel.ringtoneList.observe(this) { list ->
            updateList(list)
        }
        // 加载更多
        mViewModel.moreList.observe(this) { list ->
            appendList(list)
        }
        //bottomBar
        playerViewModel.playingMusicItem.observe(this) { musicItem ->
            updateFragmentContainer(musicItem)
        }
        // 选中列表
        mViewModel.selectedList.observe(this) { list ->
            updateSelectedList(list)
        }
    }

    override fun initVar() {
        super.initVar()
        PlayerBinder.bind(requireContext(), playerViewModel)

        // The fragment implements RedPacketConfig by delegating to RedPacketUiConfig, so passing
        // this hands over that delegate's settings.
        RedPacketConfigHolder.setConfig(this)  //设置配置
        RedPacketViewManager.instance.show(mDataBinding.ivRed, false, requireActivity()) //显示红包入口
    }

    override fun initView() {
        setupTitleBar()
        setupSearchAndPlayFirst()
        setupRingtoneRecyclerView()
        setupRefreshLayout()
        // The bottom bar always sits in fragmentContainer; whether it can be seen is decided by
        // the playingMusicItem observer.
        childFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, BottomBarFragment())
            .commit()
        // The fold-screen check comes first, so a device reporting both fold screen and tablet
        // gets the selected list and no play-all listener.
        if (DeviceUtils.isFoldScreen()) {
            setupSelectedRecyclerView()
        } else if (DeviceUtils.isTablet()) {
            requireView().findViewById<TextView>(R.id.tv_play_home).setOnClickListener { view ->
                playAll()
            }
        }
    }

    override fun lazyLoadData() {
        // autoRefresh runs the same path as a manual pull: onRefresh, then mViewModel.refresh,
        // then the ringtoneList observer calls updateList.
        mDataBinding.refreshLayout.autoRefresh()
    }

    companion object {
        fun newInstance() = HomeFragment()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        this.refreshLayout = refreshLayout
        mViewModel.refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reloadData(event: RefreshListEvent) {
        // Runs on the main thread for each RefreshListEvent and only rebinds the rows already
        // loaded; it does not fetch data again.
        ringtoneAdapter?.notifyDataSetChanged()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        this.refreshLayout = refreshLayout
        mViewModel.loadMore()
    }

    override fun regEvent(): Boolean {
        return true
    }

    private fun updateList(list: List<RingtoneBean>) {
        // The empty view is set or removed before setList, so an empty refresh shows the
        // placeholder rather than a blank list.
        if (list.isEmpty()) {
            ringtoneAdapter?.setEmptyView(R.layout.common_empty_layout)
        } else {
            ringtoneAdapter?.removeEmptyView()
        }
        ringtoneAdapter?.setList(list)
        refreshLayout?.finishRefresh()
    }

    private fun appendList(list: List<RingtoneBean>) {
        // Adds the page to the end of the current data; unlike updateList it never changes the
        // empty view.
        ringtoneAdapter?.addData(list)
        refreshLayout?.finishLoadMore()
    }

    private fun updateFragmentContainer(musicItem: MusicItem?) {
        // A null item means nothing is playing, so the bottom bar is hidden and takes no space.
        if (musicItem == null) {
            mDataBinding.fragmentContainer.gone()
        } else {
            mDataBinding.fragmentContainer.visible()
        }
    }

    private fun updateSelectedList(list: List<RingtoneBean>) {
        selectedAdapter?.setList(list)
    }

    private fun setupTitleBar() {
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(false)
            .titleBar(mDataBinding.titleBar)
            .init()
    }

    private fun setupSearchAndPlayFirst() {
        mDataBinding.tvSearch.setOnClickListener { view ->
            SearchActivity.startActivity(requireContext())
        }
        mDataBinding.btnPlayFirst.setOnClickListener { view ->
            val bean = ringtoneAdapter?.data?.getOrNull(0)
            playFromPosition(bean?.id, 0, ringtoneAdapter?.data ?: emptyList())
        }
    }

    private fun setupRingtoneRecyclerView() {
        val recyclerView = mDataBinding.rvRingtone
        ringtoneAdapter = HomeRingtoneAdapter()
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // The divider is transparent, so it only adds vertical spacing (10dp on fold screens, 16dp
        // elsewhere); showLastDivider also leaves that gap after the last row.
        val divider = HorizontalDividerItemDecoration.Builder(requireContext())
            .color(Color.TRANSPARENT)
        if (DeviceUtils.isFoldScreen()) {
            divider.size(10.dp)
        } else {
            divider.size(16.dp)
        }
        recyclerView.addItemDecoration(divider.showLastDivider().build())
        recyclerView.adapter = ringtoneAdapter
        ringtoneAdapter?.setOnItemClickListener { adapter, view, position ->
            val bean = ringtoneAdapter?.data?.getOrNull(position)
            playFromPosition(bean?.id, position, ringtoneAdapter?.data ?: emptyList())
        }

        // Inflated without a parent and added as the adapter's footer, below all ringtone rows.
        val footerView =
            LayoutInflater.from(requireContext()).inflate(R.layout.foot_recently_layout, null)
        ringtoneAdapter?.addFooterView(footerView)
    }

    private fun setupRefreshLayout() {
        mDataBinding.refreshLayout.setEnableRefresh(true)
        mDataBinding.refreshLayout.setOnRefreshListener(this)
        mDataBinding.refreshLayout.setOnLoadMoreListener(this)
    }

    // 横向精选列表
    private fun setupSelectedRecyclerView() {
        val recyclerView = mDataBinding.root.findViewById<RecyclerView>(R.id.rcv_selected)
        selectedAdapter = HomeSelectedAdapter()
        recyclerView.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        // Adds the spacing only when the view has no decorations yet, so running this setup again
        // does not stack gaps.
        if (recyclerView.itemDecorationCount <= 0) {
            recyclerView.addItemDecoration(
                VerticalDividerItemDecoration.Builder(requireContext())
                    .color(Color.TRANSPARENT)
                    .size(15.dp)
                    .build()
            )
        }
        recyclerView.adapter = selectedAdapter
        selectedAdapter?.setOnItemClickListener { adapter, view, position ->
            val bean = selectedAdapter?.data?.getOrNull(position)
            playFromPosition(bean?.id, position, selectedAdapter?.data ?: emptyList())
        }
    }


    /**
     * Queues every loaded row in order and gives no start index, unlike playFromPosition.
     */
    private fun playAll() {
        val builder = Playlist.Builder()
        for (bean in ringtoneAdapter?.data ?: emptyList()) {
            builder.append(
                MusicItem.Builder()
                    .setMusicId(bean.id)
                    .setTitle(bean.musicName)
                    .setArtist(bean.singer)
                    .setAlbum(bean.desc)
                    .setDuration(bean.duration.toIntOrNull() ?: 0)
                    .autoDuration()
                    .setPlayCount(bean.playCount.toIntOrNull() ?: 0)
                    .setUri(bean.url)
                    .setIconUri(bean.iconUrl)
                    .build()
            )
        }
        val playlist = builder.build()
        playerViewModel.setPlaylist(playlist, true)
        startActivity(Intent(requireContext(), PlayMusicActivity::class.java))
    }

    /**
     * One MusicItem is appended per bean in list order, so position indexes the playlist the same
     * way as the list; tapping the third row passes 2.
     */
    private fun playFromPosition(id: String?, position: Int, list: List<RingtoneBean>) {
        val builder = Playlist.Builder()
        for (bean in list) {
            builder.append(
                MusicItem.Builder()
                    .setMusicId(bean.id)
                    .setTitle(bean.musicName)
                    .setArtist(bean.singer)
                    .setAlbum(bean.desc)
                    .setDuration(bean.duration.toIntOrNull() ?: 0)
                    .autoDuration()
                    .setPlayCount(bean.playCount.toIntOrNull() ?: 0)
                    .setUri(bean.url)
                    .setIconUri(bean.iconUrl)
                    .build()
            )
        }
        val playlist = builder.build()
        // The playlist is set before the activity starts.
        playerViewModel.setPlaylist(playlist, position, true)
        val intent = Intent(requireContext(), PlayMusicActivity::class.java)
        // An empty string is sent when the clicked row is out of range, so the extra is always
        // present.
        intent.putExtra("ID", id ?: "")
        startActivity(intent)
    }
}
