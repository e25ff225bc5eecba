/*
 * Plays a scanning animation and, once it reaches its end, replaces itself with
 * VideoOptimizationResultActivity. The animation listener is the only path onward, and the back
 * button just finishes.
 */
package com.jallenia.tools.wifi.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.jallenia.tools.R
import com.jallenia.tools.base.BaseLibActivity
import com.jallenia.tools.base.BaseViewModel
import com.jallenia.tools.util.setOnSingleClickListener
import com.gyf.immersionbar.ImmersionBar
import java.math.BigDecimal
import java.math.RoundingMode

class VideoOptimizationActivity : BaseLibActivity<BaseViewModel<*>>() {
    private var animationView: LottieAnimationView? = null

    override fun getLayoutId(): Int = R.layout.activity_video_optimization


    override fun initView() {
        initStatusBar()
        initBackButton()
        initScanAnimation()
    }

    override fun initDataObserver() = Unit

    override fun getViewModelClass(): Class<BaseViewModel<*>> = BaseViewModel::class.java

    private fun initBackButton() {
        findViewById<View>(R.id.iv_back).setOnSingleClickListener { finish() }
    }

    private fun initStatusBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(isDarkID)
            .titleBar(R.id.stateBar)
            .init()
    }

    private fun initScanAnimation() {
        // The safe call leaves animationView null when the layout lacks this view, and then no
        // listener is attached.
        animationView = findViewById<LottieAnimationView>(R.id.must_lottie_animation_view_start_scanning)?.apply {
            addAnimatorUpdateListener { anim ->
                val progress = BigDecimal(java.lang.Float.toString(anim.animatedFraction))
                    .setScale(2, RoundingMode.FLOOR)
                    .toDouble()
                // The fraction is floored to two decimals through its decimal string, so 0.999
                // becomes 0.99, and only a fraction of exactly 1.0 passes this check.
                if (progress == 1.0) {
                    // The result screen always gets true as its theme flag, and finish removes
                    // this screen so back does not return to it.
                    VideoOptimizationResultActivity.startActivity(this@VideoOptimizationActivity, true)
                    finish()
                }
            }
        }
    }

    companion object {
        fun startActivity(context: Context, darkID: Boolean?) {
            val intent = Intent(context, VideoOptimizationActivity::class.java).apply {
                putExtra("darkID", darkID)
            }
            context.startActivity(intent)
        }
    }
}
