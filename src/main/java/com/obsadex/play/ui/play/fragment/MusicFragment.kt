/*
 * Hosts the now-playing screen: it binds a fragment-scoped player view model and follows the
 * currently playing item. Each non-null item is saved to play history, passed to the
 * activity-scoped PlayMusicViewModel, and used to refresh the like button's collected state. Every
 * change, null included, also refreshes the cover, artist and title. Lyrics load from a URL that
 * PlayMusicViewModel emits and scroll with playback progress. onResume sets up status bar spacing
 * and keeps the cover rotating.
 */
package com.obsadex.play.ui.play.fragment

import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.obsadex.play.databinding.FragmentMusicBinding
import com.obsadex.play.db.manager.MusicCollectionRepository
import com.obsadex.play.db.manager.RingHistoryRepository
import com.obsadex.play.db.table.MusicCollectionEntity
import com.obsadex.play.db.table.RingHistoryEntity
import com.obsadex.play.event.RefreshListEvent
import com.obsadex.play.manager.PlayerBinder
import com.obsadex.play.ui.play.dialog.RingBillDialog
import com.obsadex.play.ui.play.viewmodel.PlayMusicViewModel
import com.obsadex.play.util.PrivacyDialogs
import com.obsadex.play.util.setSingleClickListener
import com.bumptech.glide.Glide
import com.jallenia.base.base.AdBaseLazyFragment
import com.jallenia.base.base.BaseViewModel
import com.jallenia.base.util.LogUtil
import com.jallenia.base.util.ToastUtil
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.szfrapmo.muenjoyfreer.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import snow.player.audio.MusicItem
import snow.player.lifecycle.PlayerViewModel

class MusicFragment : AdBaseLazyFragment<BaseViewModel<*>, FragmentMusicBinding>() {

    /**
     * Scoped to this fragment, while playMusicViewModel below is scoped to the activity, so other
     * fragments of that activity share its musicId and current item.
     */
    private val playerViewModel by lazy { ViewModelProvider(this).get(PlayerViewModel::class.java) }
    private val playMusicViewModel by lazy {
        ViewModelProvider(requireActivity()).get(
            PlayMusicViewModel::class.java
        )
    }

    override fun getLayoutId(): Int = R.layout.fragment_music

    companion object {
        fun newInstance(): MusicFragment = MusicFragment()
    }

    override fun initVar() {
        super.initVar()
        // Connects this fragment's player view model to the player; the observers in
        // initDataObserver read its playingMusicItem and playProgress.
        PlayerBinder.bind(requireContext(), playerViewModel)
    }

    override fun initDataObserver() {
        // A null item skips the let block, so history, musicId and like state keep their last
        // values, while the cover gets an empty source and artist and title become empty strings.
        playerViewModel.playingMusicItem.observe(this) { item ->
            item?.let {
                // 保存到播放历史表
                saveHistory(it)

                // 当前播放的音乐
                LogUtil.d("player", "当前播放的音乐:${Gson().toJson(it)}")
                playMusicViewModel.musicId = it.musicId
                playMusicViewModel.updateMusicItem(it)
                // 初始化收藏状态
                initLikeStatus()
            }

            // The app logo shows as a placeholder while loading and as the error image when
            // loading fails.
            Glide.with(requireContext()).load(item?.iconUri ?: "")
                .error(R.drawable.icon_app_logo)
                .placeholder(R.drawable.icon_app_logo)
                .into(mDataBinding.ivCover)
            mDataBinding.tvArtist.text = item?.artist ?: ""
            mDataBinding.tvTitle.text = item?.title ?: ""

        }
        // Each emitted URL reloads the lyric view; progress updates below only move it once
        // hasLrc() is true.
        playMusicViewModel.lyricUrlLiveData.observe(this) {
            mDataBinding.lrcView.loadLrcByUrl(it)
        }

        playerViewModel.playProgress.observe(this) {
            if (mDataBinding.lrcView.hasLrc()) {
                // The value is scaled by 1000 before seeking the lyrics, e.g. 42 becomes 42000,
                // and is only applied while lrcView.hasLrc() is true.
                mDataBinding.lrcView.updateTime(it * 1000L)
            }
        }
    }

    override fun initView() {
        // The ringtone button is looked up in the view rather than the binding; if it is absent,
        // no listener is set. With no current item, an empty musicId is passed.
        view?.findViewById<ImageView>(R.id.ivCrbt)?.let {
            it.setSingleClickListener {
                PrivacyDialogs.showOrderRingtoneDialog(requireActivity(), playMusicViewModel.currentMusicItem?.musicId ?: "")
            }
        }
        mDataBinding.ivRingBill.setSingleClickListener {
            RingBillDialog().show(requireActivity().supportFragmentManager, RingBillDialog::class.java.simpleName)
        }
    }

    override fun lazyLoadData() {

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume so the top bar is sized to the status bar.
        ImmersionBar.with(this).statusBarView(mDataBinding.topBar).init()

        // The first resume loads rotate_anim and attaches it to the cover; later resumes restart
        // the attached animation instead of loading a new one.
        val animation: Animation? = mDataBinding.ivCover.animation
        if (animation == null) {
            val rotate: Animation = AnimationUtils.loadAnimation(
                requireContext(), // Context
                R.anim.rotate_anim
            )
            mDataBinding.ivCover.startAnimation(rotate)
        } else {
            animation.start()
        }

    }

    private fun saveHistory(item: MusicItem) {
        // Items without a musicId are never written to history.
        if (item.musicId.isEmpty()) return
        // lifecycleScope cancels the insert if the fragment's lifecycle is destroyed first.
        lifecycleScope.launch {
            RingHistoryRepository.insert(
                RingHistoryEntity(
                    musicId = item.musicId,
                    title = item.title,
                    artist = item.artist,
                    album = item.album,
                    uri = item.uri,
                    iconUri = item.iconUri,
                    duration = item.duration,
                    size = item.playCount
                )
            )
        }
    }

    private fun initLikeStatus() {
        val ivLike = requireView().findViewById<ImageView>(R.id.iv_like)
        ivLike?.let {
            // The lookup runs on the IO dispatcher and uses the musicId playing at that moment; a
            // missing id becomes "" for the query. The button's selected state is set back on the
            // main thread.
            CoroutineScope(Dispatchers.IO).launch {
                val musicId = playerViewModel.playingMusicItem.value?.musicId ?: ""
                val isCollected = MusicCollectionRepository.queryOne(musicId) != null
                withContext(Dispatchers.Main) {
                    it.isSelected = isCollected
                }
            }

            // Called again for every new item; setOnClickListener replaces the previous listener,
            // so only one is active. The toggle changes the UI first and is then persisted.
            it.setOnClickListener { view ->
                view.isSelected = !view.isSelected
                // Read on the main thread, so the IO coroutine acts on the state this click
                // produced.
                val selected = view.isSelected
                // Posted right away, before the IO insert or delete has started.
                EventBus.getDefault().post(RefreshListEvent())
                CoroutineScope(Dispatchers.IO).launch {
                    if (selected) {
                        // 收藏
                        val item = playerViewModel.playingMusicItem.value
                        // Missing fields fall back to "" or 0, so an entry is written even when no
                        // item is playing.
                        MusicCollectionRepository.insert(
                            MusicCollectionEntity(
                                musicId = item?.musicId ?: "",
                                title = item?.title ?: "",
                                artist = item?.artist ?: "",
                                album = item?.album ?: "",
                                uri = item?.uri ?: "",
                                iconUri = item?.iconUri ?: "",
                                duration = item?.duration ?: 0,
                                size = item?.playCount ?: 0
                            )
                        )

                        withContext(Dispatchers.Main) {
                            ToastUtil.showShort("添加成功")
                        }
                    } else {
                        // 取消收藏
                        MusicCollectionRepository.delete(playMusicViewModel.currentMusicItem?.musicId ?: "")
                        withContext(Dispatchers.Main) {
                            ToastUtil.showShort("删除成功")
                        }
                    }
                }
            }


        }
    }

}
