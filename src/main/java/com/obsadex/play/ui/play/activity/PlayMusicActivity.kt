/*
 * Runs the full-screen player screen, which shows playback state and sends the user's controls to
 * a shared player. initVar gets the activity-scoped PlayerViewModel and binds it to playback
 * through PlayerBinder. initView wires the transport buttons, the seek bar and a two-page
 * ViewPager2 that holds the song and lyric fragments. initDataObserver copies the player's
 * LiveData into the play icon, the seek bar and the time labels. Under the simple and light
 * styles, a play-mode button and a playlist bottom dialog are added; they share getPlayModeIcon
 * and switchPlayMode, which moves through list loop, single loop and shuffle in turn.
 * playerViewModel is lateinit, so initVar must run before any observer or listener touches it.
 */
package com.obsadex.play.ui.play.activity

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.obsadex.play.base.BusinessBaseActivity
import com.obsadex.play.databinding.ActivityPlayMusicBinding
import com.obsadex.play.extension.DeviceUtils
import com.obsadex.play.manager.PlayerBinder
import com.obsadex.play.pangle.AdHelper
import com.obsadex.play.pangle.PangleConfig
import com.obsadex.play.ui.dialog.BottomListDialog
import com.obsadex.play.ui.play.fragment.LyricFragment
import com.obsadex.play.ui.play.fragment.MusicFragment
import com.obsadex.play.ui.play.viewmodel.PlayMusicViewModel
import com.prisarex.core.extension.parseColorOr
import com.jallenia.base.util.LogUtil
import com.jallenia.base.util.ToastUtil
import com.jallenia.tools.util.ViewClickHelper
import com.gyf.immersionbar.ImmersionBar
import com.szfrapmo.muenjoyfreer.R
import snow.player.PlayMode
import snow.player.PlaybackState
import snow.player.lifecycle.PlayerViewModel

@SuppressLint("SetTextI18n")
class PlayMusicActivity : BusinessBaseActivity<PlayMusicViewModel, ActivityPlayMusicBinding>() {
    companion object {
    }

    /**
     * Stays null until showPlaylistDialog first builds a dialog, and is replaced on each later
     * call. The playingMusicItem observer and removeMusicItem refresh it only through safe calls,
     * so they do nothing before the dialog exists.
     */
    private var bottomListDialog: BottomListDialog? = null
    /**
     * Makes onResume try the interstitial ad only once per activity instance; later resumes skip
     * it.
     */
    private var initialized = false//初始化广告

    /**
     * Assigned in initVar. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var playerViewModel: PlayerViewModel
    /**
     * Written only by setCurrentPage, which the page-change callback calls with the selected
     * ViewPager2 position.
     */
    private var currentPage = 0//记录当前展示的页面 0为歌曲页 1为歌词页;

    // 状态栏的view
    override fun statusBarView(): View = mDataBinding.vStatusBar

    override fun getLayoutId(): Int = R.layout.activity_play_music

    override fun enterLoadInterstitialAd(): Boolean = true//进去就加载插屏广告

    /**
     * 展示广告
     */
    private fun showInterstitialAd() {
        // The ad loads only while PangleConfig.outsideTimeWindow is true. Both callback bodies are
        // empty, so success and failure change nothing on this screen.
        if (PangleConfig.outsideTimeWindow) {
            AdHelper.instance.loadFullScreenVideo(this, object : AdHelper.AdCallback {
                override fun onSuccess() {

                }

                override fun onFailure(error: String?) {

                }
            })

        }
    }
    override fun initDataObserver() {
        // An error flag of true moves playback on to the next item. A value of false is ignored.
        playerViewModel.isError().observe(this) {
            if (it) {
                playerViewModel.skipToNext()
            }
        }

        playerViewModel.playbackState.observe(this) { playbackState ->
            playbackState?.let {
                mDataBinding.apply {
                    LogUtil.d("zl","playbackState = $playbackState")
                    // STOPPED, ERROR and NONE show the same play icon as PAUSED. Any other state
                    // falls into the empty else branch and leaves the icon as it is.
                    when (playbackState) {
                        PlaybackState.PLAYING -> {
                            ivPlay.setImageResource(R.drawable.icon_pause)
                        }
                        PlaybackState.PAUSED -> {
                            ivPlay.setImageResource(R.drawable.icon_play)
                        }
                        PlaybackState.STOPPED,
                        PlaybackState.ERROR,
                        PlaybackState.NONE -> {
                            ivPlay.setImageResource(R.drawable.icon_play)
                        }
                        else -> {}
                    }
                }
            }
        }

        playerViewModel.textPlayProgress.observe(this) {
            mDataBinding.tvPlayProgress.text = it
        }


        // The duration observer sets seekBar.max, so progress and max both come from the ViewModel
        // in the same units, and the thumb position is progress divided by duration.
        playerViewModel.playProgress.observe(this) {
            mDataBinding.seekBar.progress = it
            LogUtil.d("zl","progress = $it  playbackState = ${playerViewModel.playbackState.value}")
            if (it == 0) {
                if (playerViewModel.playbackState.value == PlaybackState.PLAYING) {
                    // 单曲循环模式下才重置
                    val playMode = playerViewModel.playMode.value
                    if (playMode == PlayMode.LOOP) {
                        LogUtil.d("zl", "reset")
                        // The restart only fires while playing in single-track loop and only after
                        // progress hits zero; the one-second delay lets the wrap settle before
                        // resetRunnable calls seekTo(1000). The runnable is removed in onDestroy, so
                        // it never runs on a destroyed activity.
                        mDataBinding.root.postDelayed(resetRunnable, 1000) // 延迟1秒执行重置
                    }
                }
            }
        }

        playerViewModel.duration.observe(this) {
            mDataBinding.seekBar.max = it
        }

        playerViewModel.textDuration.observe(this) {
            mDataBinding.tvDuration.text = it
        }

        // The dialog list is rebuilt only under the light or simple style and only after the
        // dialog has been built. The highlighted row follows playPosition, which falls back to 0
        // when it is null.
        playerViewModel.playingMusicItem.observe(this) { it ->
            if ((DeviceUtils.isLightStyle() || DeviceUtils.isSimpleStyle()) && bottomListDialog != null) {
                playerViewModel.getPlaylist { playlist ->
                    bottomListDialog?.updateData(playlist.allMusicItem, playerViewModel.playPosition.value?:0)
                }
            }
        }
    }

    // 在Activity中定义Runnable
    private val resetRunnable = Runnable {
        // Property initializers run at construction, so this runnable already exists before any
        // observer can post it. It reads playerViewModel only when it actually runs.
        playerViewModel.seekTo(1000)
    }
    /**
     * pager改变的监听
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        // Position 0 is the song page and any other position is the lyric page. The simple and
        // light styles switch the selected state of the two tabs, while the default style swaps
        // their text colours instead. Only the light style asks for dark status-bar text.
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            setCurrentPage(position)
            if (position == 0) {
                when {
                    DeviceUtils.isSimpleStyle() -> {
                        mDataBinding.apply {
                            tvSong.isSelected = true
                            tvLyric.isSelected = false
                            ImmersionBar.with(this@PlayMusicActivity).transparentStatusBar().statusBarDarkFont(false).init()

                        }
                    }

                    DeviceUtils.isLightStyle() -> {
                        mDataBinding.apply {
                            tvSong.isSelected = true
                            tvLyric.isSelected = false
                            ImmersionBar.with(this@PlayMusicActivity).transparentStatusBar().statusBarDarkFont(true).init()

                        }
                    }

                    else -> {
                        mDataBinding.apply {
                            // Only the default style resets the back icon, and only on page 0. The
                            // page-1 branch leaves it as it is.
                            ivBack.setImageResource(com.jallenia.base.R.drawable.icon_back_white)
                            tvSong.setTextColor(parseColorOr("#ffffff"))
                            tvLyric.setTextColor(parseColorOr("#80ffffff"))
                            ImmersionBar.with(this@PlayMusicActivity).transparentStatusBar().statusBarDarkFont(false).init()

                        }
                    }
                }
            } else {
                when {
                    DeviceUtils.isSimpleStyle() -> {
                        mDataBinding.apply {
                            ImmersionBar.with(this@PlayMusicActivity).transparentStatusBar().statusBarDarkFont(false).init()
                            tvSong.isSelected = false
                            tvLyric.isSelected = true
                            
                        }
                    }

                    DeviceUtils.isLightStyle() -> {
                        mDataBinding.apply {
                            tvSong.isSelected = false
                            tvLyric.isSelected = true
                            ImmersionBar.with(this@PlayMusicActivity).transparentStatusBar().statusBarDarkFont(true).init()

                        }
                    }

                    else -> {
                        mDataBinding.apply {
                            // On the lyric page the default style gives each tab the colour the
                            // other tab had on the song page.
                            tvSong.setTextColor(parseColorOr("#80ffffff"))
                            tvLyric.setTextColor(parseColorOr("#ffffff"))
                            ImmersionBar.with(this@PlayMusicActivity).transparentStatusBar().statusBarDarkFont(false).init()
                            
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the position without checking it against the page count of two.
     */
    fun setCurrentPage(page: Int) {
        this.currentPage = page
    }

    /**
     * The music id comes from the "ID" intent extra, and an empty string is stored when the extra
     * or the intent is missing. ViewModelProvider(this) scopes the PlayerViewModel to this
     * activity.
     */
    override fun initVar() {
        super.initVar()

        mViewModel.musicId = intent?.getStringExtra("ID") ?: ""

        playerViewModel = ViewModelProvider(this).get(PlayerViewModel::class.java)

        PlayerBinder.bind(requireContext(), playerViewModel)
    }

    override fun initView() {
        mDataBinding.apply {
        ivBack.setOnClickListener { onBackPressed() }
            // The two instances are built once and handed out by index. Positions 0 and 1 must
            // stay in this order, because tvSong, tvLyric and the page callback use those numbers.
            val fragments = listOf(
                MusicFragment.newInstance(),
                LyricFragment.newInstance()
            )

            // Clearing the adapter first detaches any adapter already set before the new one is
            // attached.
            viewPager.adapter = null
            viewPager.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
                override fun getItemCount(): Int = fragments.size

                override fun createFragment(position: Int): Fragment = fragments[position]
            }

            // Unregistered in onDestroy, so the callback does not outlive the activity.
            viewPager.registerOnPageChangeCallback(pageChangeCallback)

            // 设置进度条监听
            seekBar.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
                // Left empty, so nothing is forwarded to the player while the thumb is dragged.
                // Only the start and end of a drag reach the ViewModel.
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    playerViewModel.onStartTrackingTouch(seekBar)
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    playerViewModel.onStopTrackingTouch(seekBar)
                }
            })

            // 设置上一首按钮点击事件
            ivPrevious.setOnClickListener {
                playerViewModel.skipToPrevious()
            }

            // 设置播放按钮点击事件
            ivPlay.setOnClickListener {
                // Every tap toggles playback and also calls requestPlay on the screen's own
                // ViewModel, whether the tap pauses or plays.
                playerViewModel.playPause()
                mViewModel.requestPlay()
            }

            // 设置下一首按钮点击事件
            ivNext.setOnClickListener {
                playerViewModel.skipToNext()
            }

            // 设置歌曲点击事件
            tvSong.setOnClickListener {
                // The song tab only changes the pager page; the page callback then updates the tab
                // styling.
                viewPager.currentItem = 0
            }

            when {
                // Only the simple and light styles wire the playlist and play-mode buttons. The
                // default style gets neither.
                DeviceUtils.isSimpleStyle() -> {
                    mDataBinding.apply {
                        tvSong.isSelected = true
                        // 播放列表按钮点击事件
                        val ivList = findViewById<ImageView>(R.id.iv_list)
                        val ivType = findViewById<ImageView>(R.id.iv_type)
                        ivList?.setOnClickListener { showPlaylistDialog() }


                        // 观察播放模式变化，更新按钮图标
                        playerViewModel.playMode.observe(this@PlayMusicActivity) { playMode ->
                            // 根据播放模式设置相应的图标资源
                            val iconResId = when (playMode) {
                                // In the simple style the icon follows the LiveData: PLAYLIST_LOOP
                                // shows ic_sort, LOOP shows ic_single and SHUFFLE shows ic_random.
                                // Any other value returns from the observer and leaves the icon
                                // unchanged.
                                PlayMode.PLAYLIST_LOOP -> R.drawable.ic_sort // 列表循环图标
                                PlayMode.LOOP -> R.drawable.ic_single // 单曲循环图标
                                PlayMode.SHUFFLE -> R.drawable.ic_random // 随机播放图标
                                else -> return@observe
                            }
                            ivType.setImageResource(iconResId)
                        }

                        // 设置初始图标状态
                        ivType?.postDelayed({
                            // After a 500 ms delay the current mode is read directly. Any value
                            // other than LOOP or SHUFFLE, null included, shows ic_sort.
                            val iconResId = when (playerViewModel.playMode.value) {
                                PlayMode.LOOP -> R.drawable.ic_single
                                PlayMode.SHUFFLE -> R.drawable.ic_random
                                else -> R.drawable.ic_sort // 默认或其他情况使用sort图标
                            }
                            ivType.setImageResource(iconResId)
                        }, 500)

                        // 播放模式按钮点击事件
                        ivType?.setOnClickListener {
                            // Cycles PLAYLIST_LOOP to LOOP to SHUFFLE and back to PLAYLIST_LOOP. A
                            // null or unknown mode does nothing, and the new icon comes from the
                            // playMode observer above.
                            val currentMode = playerViewModel.playMode.value

                            // 根据当前模式切换到下一个模式
                            when (currentMode) {
                                PlayMode.PLAYLIST_LOOP -> playerViewModel.setPlayMode(PlayMode.LOOP)
                                PlayMode.LOOP -> playerViewModel.setPlayMode(PlayMode.SHUFFLE)
                                PlayMode.SHUFFLE -> playerViewModel.setPlayMode(PlayMode.PLAYLIST_LOOP)
                                else -> {} // 默认不执行任何操作
                            }

                            // 无需在此手动更新图标，分别由观察者和初始化逻辑处理
                        }
                    }
                }

                // The light style uses throttled listeners and has no playMode observer. The icon
                // is set from switchPlayMode's return value and refreshed after a delay and when
                // the playlist dialog is dismissed.
                DeviceUtils.isLightStyle() -> {
                    mDataBinding.apply {
                        tvSong.isSelected = true
                        val ivList = findViewById<ImageView>(R.id.iv_list)
                        ViewClickHelper.setThrottleClickListener(ivList) { showPlaylistDialog() }


                        val ivType = findViewById<ImageView>(R.id.iv_type)

                        // 延迟设置初始图标
                        ivType.postDelayed({
                            ivType.setImageResource(getPlayModeIcon())
                        }, 500)

                        // 设置播放模式切换点击事件
                        ViewClickHelper.setThrottleClickListener(ivType) {
                            // For example, a tap in LOOP sets SHUFFLE and shows
                            // ic_btm_list_shuffle. If the mode matches no case, switchPlayMode
                            // returns 0 without changing the mode.
                            ivType.setImageResource(switchPlayMode())
                        }
                    }

                }
            }

            tvLyric.setOnClickListener { viewPager.currentItem = 1 }
        }
    }

    /**
     * The item is removed at once, and the playlist is read again 500 ms later. The dialog and the
     * toast are updated only once that fresh playlist arrives.
     */
    private fun removeMusicItem(index: Int) {
        playerViewModel.removeMusicItem(index)

        // 延迟刷新对话框中的播放列表
        mDataBinding.root.postDelayed({
            playerViewModel.getPlaylist { playlist ->
                bottomListDialog?.updateData(playlist.allMusicItem, playerViewModel.playPosition.value ?: 0)
                ToastUtil.showShort("移除成功")
            }
        }, 500)
    }

    /**
     * Sets the next mode in the cycle, shows a toast naming the new mode and returns that mode's
     * light-style icon. Both the light-style button and the playlist dialog's mode button call it,
     * and the simple style receives the same light-style icons from the dialog path.
     */
    private fun switchPlayMode(): Int {
        when (playerViewModel.playMode.value) {
            PlayMode.PLAYLIST_LOOP -> { // 列表循环
                playerViewModel.setPlayMode(PlayMode.LOOP)
                ToastUtil.showShort("单曲循环")
                return R.drawable.ic_btm_list_loop
            }

            PlayMode.LOOP -> { // 单曲循环
                playerViewModel.setPlayMode(PlayMode.SHUFFLE)
                ToastUtil.showShort("随机播放")
                return R.drawable.ic_btm_list_shuffle
            }

            PlayMode.SHUFFLE -> { // 随机播放
                playerViewModel.setPlayMode(PlayMode.PLAYLIST_LOOP)
                ToastUtil.showShort("列表循环")
                return R.drawable.ic_btm_list_playlist_loop
            }

            else -> {}
        }
        // Reached only when the current mode is null or not one of the three handled modes, and no
        // mode is set.
        return 0
    }

    /**
     * Builds a new dialog from a fresh playlist on every call and stores it in bottomListDialog,
     * so later refreshes go to the most recent dialog. Item clicks, mode changes and removals are
     * all sent back through playerViewModel.
     */
    private fun showPlaylistDialog() {
        // 获取当前播放列表
        playerViewModel.getPlaylist() { playlist ->

                bottomListDialog = BottomListDialog.Builder(requireContext())
                    .setMusicList(playlist.allMusicItem)
                    .setPlayingPosition(playerViewModel.playPosition.value?:0)
                    .setOnItemClickListener { position ->
                        playerViewModel.skipToPosition(position)
                    }
                    .setPlayModeIconProvider { getPlayModeIcon() }
                    .setOnPlayModeClickListener { switchPlayMode() }
                    .setOnItemRemoveListener { index -> removeMusicItem(index) }
                    .build()

            bottomListDialog?.show()

            // The mode may have changed inside the dialog, so on dismiss the screen's iv_type icon
            // is set again from getPlayModeIcon after 500 ms.
            bottomListDialog?.setOnDismissListener {
                // 延迟500毫秒后再设置图标
                val ivType = findViewById<ImageView>(R.id.iv_type)
                ivType.postDelayed({
                    ivType.setImageResource(getPlayModeIcon())
                }, 500) // 延迟500毫秒
            }
        }
    }

    /**
     * 根据当前播放模式返回对应的图标资源ID
     */
    private fun getPlayModeIcon(): Int {
        // The local extension ignores its receiver and picks a resource only from the style. For
        // example, SHUFFLE gives ic_random in the simple style and ic_btm_list_shuffle otherwise.
        fun Int.matchMode(standard: Int, simple: Int): Int {
            return if (DeviceUtils.isSimpleStyle()) simple else standard
        }

        // The else branch covers PLAYLIST_LOOP, null and any other mode, all of which map to the
        // list-loop icon.
        return when (playerViewModel.playMode.value) {
            PlayMode.LOOP -> R.drawable.ic_single.matchMode(
                R.drawable.ic_btm_list_loop,
                R.drawable.ic_single
            )

            PlayMode.SHUFFLE -> R.drawable.ic_random.matchMode(
                R.drawable.ic_btm_list_shuffle,
                R.drawable.ic_random
            )

            else -> R.drawable.ic_sort.matchMode(
                R.drawable.ic_btm_list_playlist_loop,
                R.drawable.ic_sort
            )
        }
    }

    override fun loadData() {
        super.loadData()
    }

    /**
     * Both removals run before super.onDestroy, so no page callback or pending seek reaches the
     * activity after it is destroyed.
     */
    override fun onDestroy() {
        // 移除ViewPager2的页面切换回调
        mDataBinding.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)

        // 移除可能存在的回调
        mDataBinding.root.removeCallbacks(resetRunnable)

        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The flag is set before the ad call, so an ad screen that pauses and then resumes this
        // activity does not request another ad.
        if(!initialized) {
            initialized = true
            showInterstitialAd()
        }
    }

    override fun onPause() {
        super.onPause()
    }

}
