/*
 * Displays one ranking list taken from the fragment arguments and starts playback when a row is
 * tapped. newInstance puts the list into the arguments bundle, initView creates the adapter and
 * RecyclerView, and lazyLoadData reads the list back into that adapter. If lazyLoadData ran before
 * initView, setList would be skipped on the null adapter and the list would stay empty. A tap
 * turns every loaded row into a MusicItem, hands the resulting playlist to the fragment-scoped
 * PlayerViewModel, and opens PlayMusicActivity.
 */
package com.obsadex.play.ui.rank.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.obsadex.play.databinding.FragmentRankListItemBinding
import com.obsadex.play.manager.PlayerBinder
import com.obsadex.play.ui.home.adapter.HomeRingtoneAdapter
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.obsadex.play.ui.play.activity.PlayMusicActivity
import com.prisarex.core.extension.dp
import com.jallenia.base.base.AdBaseLazyFragment
import com.jallenia.base.base.BaseViewModel
import com.szfrapmo.muenjoyfreer.R
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import snow.player.audio.MusicItem
import snow.player.lifecycle.PlayerViewModel
import snow.player.playlist.Playlist

class RankListItemFragment :
    AdBaseLazyFragment<BaseViewModel<*>, FragmentRankListItemBinding>() {

    private var adapter: HomeRingtoneAdapter? = null
    private val playerViewModel by lazy {
        ViewModelProvider(this).get(PlayerViewModel::class.java)
    }

    companion object {
        private const val KEY_RANK_LIST = "KEY_RANK_LIST"
        /**
         * The list is stored as a parcelable ArrayList under KEY_RANK_LIST, so it is still there
         * when the fragment is recreated from its arguments.
         */
        fun newInstance(rankList: ArrayList<RingtoneBean>): RankListItemFragment {
            val fragment = RankListItemFragment()
            val args = Bundle().apply {
                putParcelableArrayList(KEY_RANK_LIST, rankList)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun initView() {
        PlayerBinder.bind(requireContext(), playerViewModel)
        val recyclerView = mDataBinding.recyclerView
        initAdapter()
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // Color 0 is fully transparent, so each divider is a plain 5 dp gap, also drawn after the
        // last row.
        recyclerView.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(requireContext())
                .color(0)
                .size(5.dp)
                .showLastDivider()
                .build()
        )
        recyclerView.adapter = adapter
        // The whole adapter list becomes the playlist, not just the tapped row. getOrNull gives a
        // null id for a position outside the data, and that is later sent as an empty ID.
        adapter?.setOnItemClickListener { _, _, position ->
            val data = adapter?.data ?: emptyList()
            val id = adapter?.data?.getOrNull(position)?.id
            playRingtone(id, position, data)
        }
        val footerView =
            LayoutInflater.from(requireContext()).inflate(R.layout.foot_recently_layout, null)
        adapter?.addFooterView(footerView)
        adapter?.setupFooter()
    }

    override fun initDataObserver() {

    }

    override fun lazyLoadData() {
        // Null arguments or a missing key give null, which is passed to setList unchanged.
        val list = arguments?.getParcelableArrayList<RingtoneBean>(KEY_RANK_LIST)
        adapter?.setList(list)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_rank_list_item
    }

    private fun initAdapter() {
        adapter = HomeRingtoneAdapter()
    }

    /**
     * Unparseable numbers fall back to 0: a duration of "180000" becomes 180000, but "3:00"
     * becomes 0. The same rule applies to playCount.
     */
    private fun playRingtone(id: String?, index: Int, data: List<RingtoneBean>) {
        val playlistBuild = Playlist.Builder()
        data.forEach {
            val music = MusicItem.Builder()
                .setMusicId(it.id)
                .setTitle(it.musicName)
                .setArtist(it.singer)
                .setAlbum(it.desc)
                .setDuration(it.duration?.toIntOrNull() ?: 0)
                .autoDuration()
            playlistBuild.append(
                music.setPlayCount(it.playCount?.toIntOrNull() ?: 0)
                    .setUri(it.url)
                    .setIconUri(it.iconUrl)
                    .build()
            )
        }
        val playlist = playlistBuild.build()
        // The tapped position is passed as the index, so the playlist index matches the row that
        // was tapped.
        playerViewModel.setPlaylist(playlist, index, true)
        val intent = Intent(requireContext(), PlayMusicActivity::class.java)
        // A null id is sent as an empty string, so the extra is always present.
        intent.putExtra("ID", id ?: "")
        startActivity(intent)
    }

}
