/*
 * Runs the cold-start splash screen: it animates a looping loading bar, registers itself with
 * StartOverHelper as a listener, and lets that helper's callbacks drive the flow. onRetry checks
 * agreement through waitForAgreement, while onCancelled shows an agreement dialog whose accept
 * action saves the agreement flag, attaches the helper and initialises tools. Once PrivacyHelper
 * reports agreement, a 500 ms delayed post through mHandler starts the splash ad on the UI thread,
 * and the ad's callback opens MainActivity and finishes this screen. pollTimer, the dialogs and
 * mHandler are shared across these paths, so onDestroy cancels or dismisses each of them.
 */
package com.obsadex.play.ui.splash

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.obsadex.play.base.BusinessBaseActivity
import com.obsadex.play.config.ConfigDelegate
import com.obsadex.play.databinding.ActivitySplashBinding
import com.obsadex.play.pangle.PangleConfig
import com.obsadex.play.ui.main.MainActivity
import com.obsadex.play.util.PrivacyDialogs
import com.obsadex.play.util.PrivacyHelper
import com.obsadex.play.util.StatisticsHelper
import com.jallenia.base.base.BaseViewModel
import com.jallenia.base.config.ProjectConfig
import com.jallenia.base.util.LoadingUtils
import com.jallenia.base.util.MMKVUtil
import com.jallenia.startover_lib.StartOverHelper
import com.jallenia.startover_lib.listener.StartOverListener
import com.jallenia.tools.ToolsHelper
import com.szfrapmo.muenjoyfreer.R
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 冷启动开屏页
 */

class SplashActivity1 : BusinessBaseActivity<BaseViewModel<*>, ActivitySplashBinding>(),
    StartOverListener {
    
    private var adContainer: FrameLayout? = null
    
    private var agreementDialog: Dialog? = null

    private var secondaryDialog: Dialog? = null

    /**
     * Set only while agreement is still pending; both the poll task and onDestroy cancel it.
     */
    private var pollTimer: Timer? = null
    
    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    /**
     *  跳转到主页面
     */
    private fun proceedToMain() {
        startMainActivity()
    }
    private fun showSplashAd(){
        startColdLaunchSplash(this,mDataBinding.splashAdContainer){
            proceedToMain()
        }
    }
    /**
     * Wrapped in runOnUiThread so the ad always starts on the main thread, whichever thread posted
     * the call.
     */
    private fun scheduleSplashAd() {
        runOnUiThread {
            showSplashAd()
        }
    }
    /**
     * 显示加载进度
     */
    private fun showProgressLoading() {
        // Runs until lifecycleScope is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            while (true) {
                val progress = mDataBinding.layoutLoading.progressBar.progress
                // Steps 1 per 100 ms and wraps from 100 back to 1, so a full sweep takes about 10
                // seconds.
                mDataBinding.layoutLoading.progressBar.progress = if (progress < 100) progress + 1 else 1

                withContext(Dispatchers.IO) {
                    delay(100)
                }
            }
        }
    }

    override fun initView() {
        mDataBinding.layoutLoading.tvLoading.text = "正在加载中..."
        showProgressLoading()

        // Registers this activity as the StartOverListener, and the callbacks below then decide
        // the next step.
        StartOverHelper.setup(application, this)
    }
    /**
     * 启动主页面
     */
    private fun startMainActivity() {
        // finish() runs right after startActivity, so the splash screen leaves the back stack, and
        // the fade transition applies to that switch.
        lifecycleScope.launch {
            val intent = Intent(requireActivity(), MainActivity::class.java)
            startActivity(intent)
            finish()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    /**
     * 等待就绪（未就绪时轮询检查，就绪后加载开屏广告）
     */
    private fun waitForAgreement() {
        adContainer = findViewById<View>(R.id.splashAdContainer) as FrameLayout

        // A shared mutable box, so InitPollTask can update the same flag this method reads.
        val isReady = Ref.BooleanRef().apply {
            element = PrivacyHelper.isAgreed(this@SplashActivity1)
        }

        if (!isReady.element) {
            LoadingUtils.showLoadingDialog(this, "网络请求中")
            pollTimer = Timer()
            val task = InitPollTask(isReady, this@SplashActivity1)
            // The first check runs at once and then repeats every 200 ms on the Timer's background
            // thread.
            pollTimer?.schedule(task, 0, 200)
        } else {
            // Already agreed, so there is no polling, only the same 500 ms delay before the ad.
            mHandler.postDelayed({ scheduleSplashAd() }, 500)
        }
    }

    /**
     * 轮询任务 反复检查是否就绪
     */
    private class InitPollTask(
        private val isReady: Ref.BooleanRef,
        private val activity: SplashActivity1
    ) : TimerTask() {
        /**
         * Runs on the Timer thread and not the UI thread.
         */
        override fun run() {
            isReady.element = PrivacyHelper.isAgreed(activity)
            if (isReady.element) {
                LoadingUtils.closeDialog()
                // Stops both the task and the timer, so the ad is scheduled only once.
                cancel()
                activity.pollTimer?.cancel()
                // Goes through mHandler so the 500 ms delayed ad start can be dropped by
                // removeCallbacksAndMessages in onDestroy; one posted during teardown is skipped.
                activity.mHandler.postDelayed(
                    { if (!activity.isDestroyed) activity.scheduleSplashAd() },
                    500
                )
            }
        }
    }

    /**
     * 屏蔽返回键
     */
    override fun onBackPressed() {
        // 空实现
    }

    override fun onDestroy() {
        // Drops any pending delayed ad start, so no ad is shown after teardown.
        mHandler.removeCallbacksAndMessages(null)
        LoadingUtils.closeDialog()
        mDataBinding.splashAdContainer.removeAllViews()
        agreementDialog?.dismiss()
        secondaryDialog?.dismiss()
        pollTimer?.cancel()
        StartOverHelper.release()
        super.onDestroy()
    }

    override fun initDataObserver() {
    }

    companion object {}

    override fun onRetry() {
        waitForAgreement()
    }

    override fun onCancelled() {
        // Both dialog variants run the same accept action; only the dialog shown differs by
        // channel.
        if (ConfigDelegate.isSpecialChannel()){
            agreementDialog = PrivacyDialogs.showStrictAgreementDialog(
                activity = this,
                isFirstStart = true
            ) {
                // 用户同意
                MMKVUtil.save(PangleConfig.agreementKey, true)
                agreementDialog?.dismiss()
                // Attached only after the agreement flag is saved, so the flag is already set when
                // the helper continues.
                StartOverHelper.attach(application, this@SplashActivity1)
                ToolsHelper.initTools(application)
            }
        }else{
            agreementDialog = PrivacyDialogs.showAgreementDialog(
                activity = this,
                isFirstStart = true
            ) {
                // 用户同意
                MMKVUtil.save(PangleConfig.agreementKey, true)
                agreementDialog?.dismiss()
                StartOverHelper.attach(application, this@SplashActivity1)
                ToolsHelper.initTools(application)
            }
        }

    }

    /**
     * Here it only records the launch_splash statistics event.
     */
    override fun onFinished() {

        StatisticsHelper.trackEvent("launch_splash")
    }

    override fun onStartOver() {
        // 标记初始化完成
        ProjectConfig.getConfig().setIsInitialized()
    }
}
