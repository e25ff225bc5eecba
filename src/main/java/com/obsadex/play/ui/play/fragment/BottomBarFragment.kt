/*
 * Shows the mini player bar. It connects a PlayerViewModel to the player through PlayerBinder in
 * initVar, then observes the playing item and playback state. The title follows the current item
 * and is blank when there is none. The button toggles playback through playPause, and tapping
 * anywhere else on the bar opens PlayMusicActivity.
 */
package com.obsadex.play.ui.play.fragment

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import com.obsadex.play.databinding.FragmentBottomBarBinding
import com.obsadex.play.manager.PlayerBinder
import com.obsadex.play.ui.play.activity.PlayMusicActivity
import com.jallenia.base.base.AdBaseLazyFragment
import com.jallenia.base.base.BaseViewModel
import com.szfrapmo.muenjoyfreer.R
import snow.player.PlaybackState
import snow.player.lifecycle.PlayerViewModel

/**
 * 底部播放条：显示正在播放的歌名，播放/暂停，点击打开播放页。宿主在有歌曲播放时才显示它的容器。
 */
class BottomBarFragment : AdBaseLazyFragment<BaseViewModel<*>, FragmentBottomBarBinding>() {

    /**
     * Scoped to this fragment, so each bar instance has its own PlayerViewModel and binds it
     * itself.
     */
    private val playerViewModel by lazy { ViewModelProvider(this).get(PlayerViewModel::class.java) }

    override fun getLayoutId(): Int = R.layout.fragment_bottom_bar

    override fun initVar() {
        super.initVar()
        PlayerBinder.bind(requireContext(), playerViewModel)
    }

    override fun initView() {
        mDataBinding.ivPlay.setOnClickListener { playerViewModel.playPause() }
        mDataBinding.root.setOnClickListener {
            startActivity(Intent(requireContext(), PlayMusicActivity::class.java))
        }
    }

    override fun initDataObserver() {
        playerViewModel.playingMusicItem.observe(viewLifecycleOwner) {
            mDataBinding.tvTitle.text = it?.title ?: ""
        }
        playerViewModel.playbackState.observe(viewLifecycleOwner) {
            // Any state other than PLAYING shows the play icon.
            mDataBinding.ivPlay.setImageResource(
                if (it == PlaybackState.PLAYING) R.drawable.icon_pause else R.drawable.icon_play
            )
        }
    }

    /**
     * There is nothing to fetch; all content comes from the player LiveData.
     */
    override fun lazyLoadData() {
    }
}
