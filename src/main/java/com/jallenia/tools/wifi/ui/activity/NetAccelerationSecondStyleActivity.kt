/*
 * Runs a two-stage acceleration screen and then shows a result panel. initView plays the scan
 * animation, whose updates drive a percentage label through onFirstProgressUpdate. At 100%
 * startProgressAnimation swaps in the result animation, whose listener calls showResult when it
 * completes. showResult picks one of two layouts based on the timestamp stored under
 * ACCELERATION_TIME_KEY, which it refreshes when the first layout is shown.
 */
package com.jallenia.tools.wifi.ui.activity

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.jallenia.tools.R
import com.jallenia.tools.base.BaseLibActivity
import com.jallenia.tools.base.BaseViewModel
import com.jallenia.tools.extension.dp
import com.jallenia.tools.util.LogUtil2
import com.jallenia.tools.util.SpUtil
import com.jallenia.tools.util.clickNoRepeat
import com.gyf.immersionbar.ImmersionBar
import kotlin.random.Random
import me.gujun.android.span.span

/**
 *  @description: 网络加速第二版
 */
class NetAccelerationSecondStyleActivity : BaseLibActivity<BaseViewModel<*>>() {

    companion object {

        /**
         * Puts the nullable darkID flag into the intent under the key "darkID" before starting the
         * activity.
         */
        fun startActivity(context: Context,darkID:Boolean?) {
            context.startActivity(Intent(context, NetAccelerationSecondStyleActivity::class.java)
                .apply {
                    putExtra("darkID",darkID)
                }
            )
        }
    }

    //进度
    private val progressText: TextView by lazy {
        findViewById(R.id.must_progress_tv)
    }

    //扫描的动画
    private val scanAnimationView: LottieAnimationView by lazy {
        findViewById(R.id.must_lottie_animation_view)
    }

    //首次动画的结果
    private val firstResultAnimationView: LottieAnimationView by lazy {
        findViewById(R.id.must_first_animation_result_view)
    }

    //完成动画显示的结果
    private val finishResultLayout: View by lazy {
        findViewById(R.id.must_finish_result_ll)
    }

    // 相关进度
    private val progressLayout: View by lazy {
        findViewById(R.id.must_ll_progress)
    }


    //显示结果
    private fun showResult() {
        // Hides the animation container and switches the background before choosing which result
        // variant to reveal.
        findViewById<View>(R.id.must_result_ll).visibility = View.VISIBLE
        findViewById<View>(R.id.must_anima_ll).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_must_bg).setImageResource(R.drawable.bg_network_safe_third)
        // The full result shows only when at least an hour has passed since the stored time, and
        // also when no time has been stored yet.
        if (isShowFirstResult()) {
            findViewById<View>(R.id.must_result_first_ll).visibility = View.VISIBLE
            findViewById<View>(R.id.must_result_no_first_ll).visibility = View.GONE
            showAd(findViewById(R.id.fl_ad_first))
            findViewById<LottieAnimationView>(R.id.must_first_animation_view).run {
                playAnimation()
                repeatCount = ValueAnimator.INFINITE
            }
            findViewById<TextView>(R.id.must_first_tv1).text = span {
                span("网络速度已提升") {
                    textColor = (
                        Color.parseColor("#FFFFFF")
                    );textSize = 16.dp
                }
                // Random.nextInt excludes its upper bound, so the percentage is 10 to 29.
                span("${Random.nextInt(10, 30)}%") {
                    textColor = (
                        Color.parseColor("#FFFFFF")
                    );textSize = 24.dp
                }


            }
            findViewById<TextView>(R.id.must_first_tv2).text = span {
                span("") {
                    textColor = (
                        Color.parseColor("#FFFFFF")
                    );textSize = 16.dp
                }
                // This number is random in 2 to 9 and is re-rolled on every call.
                span("${Random.nextInt(2, 10)}") {
                    textColor = (
                        Color.parseColor("#FFFFFF")
                    );textSize = 24.dp
                }
                span("") {
                    textColor = (
                        Color.parseColor("#FFFFFF")
                    );textSize = 16.dp
                }


            }
            // Recording the time here means that for the next hour isShowFirstResult returns
            // false, and only the short ad layout appears.
            SpUtil.put(
                "ACCELERATION_TIME_KEY",
                System.currentTimeMillis()
            )
        } else {
            showAd(findViewById(R.id.fl_ad_no_first))
        }
    }

    //判断上次加速的时间
    private fun isShowFirstResult(): Boolean {
        // 60 * 60 * 1000 is 3,600,000 ms, which is one hour. With the default 0 the difference is
        // the whole epoch time, so the result is true.
        return System.currentTimeMillis() - getLastAccelerationTime() >= 60 * 60 * 1000
    }

    private fun getLastAccelerationTime(): Long {
        try {
            // If the stored value cannot be cast to Long, the exception is logged and 0 is
            // returned, which counts as "long ago".
            return SpUtil.get(
                "ACCELERATION_TIME_KEY",
                0L
            ) as Long
        } catch (e: Exception) {
            LogUtil2.e("", "" + e.message)
        }
        return 0
    }

    ///开始进度的动画
    private fun startProgressAnimation() {
        // Hides the scan view and the percentage row, and reveals the layout that holds the result
        // animation.
        scanAnimationView.visibility = View.GONE
        finishResultLayout.visibility = View.VISIBLE
        progressLayout.visibility = View.GONE
        firstResultAnimationView.run {
            //开始动画
            playAnimation()
            addAnimatorUpdateListener {
                onScanProgressEnd(it)
            }
        }


    }


    private fun onScanProgressEnd(animator: ValueAnimator) {
        // toInt truncates, so only a fraction of exactly 1.0 passes. For example, 0.999 gives
        // 99.9, which truncates to 99, and the check fails.
        if ((animator.animatedFraction * 100).toInt() == 100) {
            showResult()
        }
    }

    ///更新扫描进度
    private fun onFirstProgressUpdate(animator: ValueAnimator) {
        // The label shows the truncated percentage. A fraction of 0.456 displays as "45%".
        val progress = (animator.animatedFraction * 100).toInt()
        progressText.text = "$progress%"
        if (progress == 100) {
            startProgressAnimation()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_net_acceleration_second_style


    override fun initView() {
        // The status bar font darkness comes from isDarkFont(), and the stateBar view is padded as
        // the title bar.
        ImmersionBar.with(this).statusBarDarkFont(isDarkFont()).titleBar(R.id.stateBar).init()
        findViewById<View>(R.id.iv_back).clickNoRepeat {
            finish()
        }
        scanAnimationView.run {
            // A repeat count of 0 plays the scan once, so its fraction reaches 1.0 and triggers
            // the next stage.
            repeatCount = 0
            playAnimation()
            addAnimatorUpdateListener {
                onFirstProgressUpdate(it)
            }
        }


    }

    override fun initDataObserver() {

    }

    override fun loadData() {
        // The ad container is looked up nullably, so showAd runs only if this layout contains it.
        findViewById<FrameLayout>(R.id.must_ad_fl)?.let {
            showAd(it)
        }
        super.loadData()
    }

    override fun getViewModelClass(): Class<BaseViewModel<*>> = BaseViewModel::class.java

}
