/*
 * Settings screen that mirrors player and account state into switches and rows, and turns row taps
 * into player, preference and navigation actions. A PlayerViewModel is created lazily and handed
 * to PlayerBinder in initView. Its sleep-timer and play-mode LiveData then drive the two switches,
 * while taps on those rows only call into the player or open the timer dialog. Auto-play and login
 * visibility come from UserManager and are reread on every resume. Logging out goes through the
 * screen's own ViewModel, whose result closes the activity.
 */
package com.obsadex.play.ui.mine.activity

import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.obsadex.play.databinding.ActivitySetBinding
import com.obsadex.play.manager.PlayerBinder
import com.obsadex.play.manager.UserManager
import com.obsadex.play.ui.mine.viewmodel.SetActivityViewModel
import com.obsadex.play.ui.play.dialog.BottomSetTimerDialog
import com.prisarex.core.extension.gone
import com.prisarex.core.extension.visible
import com.jallenia.base.base.AdBaseActivity
import com.jallenia.base.util.LoadingUtils
import com.jallenia.base.util.ToastUtil
import com.szfrapmo.muenjoyfreer.R
import snow.player.PlayMode
import snow.player.lifecycle.PlayerViewModel

/**
 * 设置界面
 */
class SetActivity : AdBaseActivity<SetActivityViewModel, ActivitySetBinding>() {

    /**
     * Scoped to this activity through ViewModelProvider, so observers and click handlers share one
     * instance; whichever access comes first creates it.
     */
    private val playerViewModel: PlayerViewModel by lazy {
        ViewModelProvider(this).get(PlayerViewModel::class.java)
    }

    private fun initListener() {
        // Every row routes to a named handler; the privacy row gets a handler with an empty body.
        mDataBinding.let { binding ->
            binding.rlAbout.setOnClickListener { onAboutClick(it) }
            binding.rlAccountSet.setOnClickListener { onAccountClick(it) }
            binding.rlAutoPlay.setOnClickListener { onAutoPlayToggle(it) }
            binding.rlClearCache.setOnClickListener { onClearCacheClick(binding, it) }
            binding.rlFeedback.setOnClickListener { onFeedbackClick(it) }
            binding.rlPlayMode.setOnClickListener { onPlayModeClick(it) }
            binding.rlPrivacyType.setOnClickListener { onNoopClick(it) }
            binding.rlTimerPlay.setOnClickListener { onTimerClick(it) }
            binding.tvLogout.setOnClickListener { onLogoutClick(it) }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_set

    override fun initDataObserver() {
        // sleepTimerStarted is taken as the started flag that drives the timer switch; the switch only mirrors
        // it and never writes back.
        playerViewModel.sleepTimerStarted.observe(this) { isStarted ->
            onStartedChanged(isStarted)
        }

        playerViewModel.playMode.observe(this) { mode ->
            onPlayModeChanged(mode)
        }

        // Any emitted value closes the screen; the value itself is not read.
        mViewModel.logoutResult.observe(this) { shouldFinish ->
            onFinishRequested(shouldFinish)
        }
    }

    override fun initView() {
        // This is the first access in this method, so the lazy PlayerViewModel exists before it is
        // passed to PlayerBinder with the context.
        PlayerBinder.bind(requireContext(), playerViewModel)
        mDataBinding.toolbar.tvTitle.text = "设置"
        mDataBinding.toolbar.imgBack.setOnClickListener { onBackClick(it) }
        initListener()
    }

    private fun onStartedChanged(isStarted: Boolean) {
        mDataBinding.switchTimerPlay.isChecked = isStarted
    }

    private fun onPlayModeChanged(mode: PlayMode?) {
        // Checked for list loop or shuffle, unchecked for any other mode or null; e.g. SHUFFLE
        // checks it and LOOP clears it.
        mDataBinding.switchPlayMode.isChecked =
            mode == PlayMode.PLAYLIST_LOOP || mode == PlayMode.SHUFFLE
    }

    private fun onFinishRequested(shouldFinish: Boolean?) {
        finish()
    }

    /**
     * Reread on each resume, so changes made while another activity was in front show when this
     * one returns.
     */
    override fun onResume() {
        super.onResume()
        mDataBinding.switchAutoPlay.isChecked = UserManager.isAutoPlay()
        if (UserManager.isLoggedIn()) {
            mDataBinding.rlAccountSet.visible()
            mDataBinding.tvLogout.visible()
        } else {
            mDataBinding.rlAccountSet.gone()
            mDataBinding.tvLogout.gone()
        }
    }

    override fun statusBarView(): View? {
        return mDataBinding.toolbar.vStatusBar
    }

    private fun onAboutClick(view: View) {
        startActivity(Intent(this, AboutActivity::class.java))
    }

    private fun onAccountClick(view: View) {
        startActivity(Intent(requireContext(), PersonActivity::class.java))
    }

    private fun onLogoutClick(view: View) {
        mViewModel.logout()
    }

    private fun onAutoPlayToggle(view: View) {
        // The new value is the inverse of the switch's current state, so each tap on the row flips
        // it; both the switch and the UserManager setting are written.
        val enabled = !mDataBinding.switchAutoPlay.isChecked
        if (enabled) {
            UserManager.setAutoPlay(true)
            mDataBinding.switchAutoPlay.isChecked = true
        } else {
            mDataBinding.switchAutoPlay.isChecked = false
            UserManager.setAutoPlay(false)
        }
    }

    private fun onClearCacheClick(binding: ActivitySetBinding, view: View) {
        // After a fixed 2000 ms delay posted on the row view, onCacheCleared closes the loading
        // dialog and shows a toast; those are the only effects.
        LoadingUtils.showLoadingDialog(this, "正在清除缓存")
        binding.rlClearCache.postDelayed({
            onCacheCleared()
        }, 2000)
    }

    private fun onCacheCleared() {
        LoadingUtils.closeDialog()
        ToastUtil.showShort("清除成功")
    }

    private fun onFeedbackClick(view: View) {
        startActivity(Intent(this, FeedbackActivity::class.java))
    }

    private fun onNoopClick(view: View) {
    }

    private fun onPlayModeClick(view: View) {
        // Toggles between list loop and single loop. PLAYLIST_LOOP goes to LOOP, and anything
        // else, including SHUFFLE or null, goes to PLAYLIST_LOOP; e.g. from SHUFFLE one tap gives
        // PLAYLIST_LOOP and the switch stays checked.
        if (playerViewModel.playMode.value == PlayMode.PLAYLIST_LOOP) {
            playerViewModel.setPlayMode(PlayMode.LOOP)
        } else {
            playerViewModel.setPlayMode(PlayMode.PLAYLIST_LOOP)
        }
    }

    private fun onTimerClick(view: View) {
        // A new dialog each tap, tagged with its class name; the timer switch follows only through
        // the sleepTimerStarted observer.
        BottomSetTimerDialog()
            .show(
                requireActivity().supportFragmentManager,
                BottomSetTimerDialog::class.java.simpleName
            )
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

}
