/*
 * Shows the lyric page. The lyric URL comes from a PlayMusicViewModel scoped to the activity, and
 * the highlighted line follows playProgress from a PlayerViewModel scoped to this fragment and
 * bound through PlayerBinder in initVar. A new URL reloads the lyric view, and every progress
 * update moves its time.
 */
package com.obsadex.play.ui.play.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.obsadex.play.databinding.FragmentLyricBinding
import com.obsadex.play.manager.PlayerBinder
import com.obsadex.play.ui.play.viewmodel.PlayMusicViewModel
import com.jallenia.base.base.AdBaseLazyFragment
import com.jallenia.base.base.BaseViewModel
import com.szfrapmo.muenjoyfreer.R
import snow.player.lifecycle.PlayerViewModel

/**
 * 歌词页：整页显示当前歌曲的歌词，随播放进度滚动。歌词地址来自与歌曲页共享的 PlayMusicViewModel。
 */
class LyricFragment : AdBaseLazyFragment<BaseViewModel<*>, FragmentLyricBinding>() {

    private val playerViewModel by lazy { ViewModelProvider(this).get(PlayerViewModel::class.java) }
    /**
     * Activity scope gives the instance shared with other fragments of the same activity. lazy
     * defers requireActivity until first use, after attachment.
     */
    private val playMusicViewModel by lazy {
        ViewModelProvider(requireActivity()).get(PlayMusicViewModel::class.java)
    }

    override fun getLayoutId(): Int = R.layout.fragment_lyric

    companion object {
        fun newInstance(): Fragment = LyricFragment()
    }

    override fun initVar() {
        super.initVar()
        PlayerBinder.bind(requireContext(), playerViewModel)
    }

    override fun initView() {
    }

    override fun initDataObserver() {
        playMusicViewModel.lyricUrlLiveData.observe(viewLifecycleOwner) {
            // Each new URL reloads the whole lyric file.
            mDataBinding.lrcView.loadLrcByUrl(it)
        }
        // playProgress is in seconds, the lyric view takes milliseconds.
        playerViewModel.playProgress.observe(viewLifecycleOwner) {
            // For example, 75 seconds becomes 75000 ms. The Long literal makes the product a Long.
            mDataBinding.lrcView.updateTime(it * 1000L)
        }
    }

    override fun lazyLoadData() {
    }
}
