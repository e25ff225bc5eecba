/*
 * Shows the result of the video optimization scan as a three-part styled line stating a random
 * percentage saved. It reads no extras itself. initView sets up the status bar, back button and
 * text, and loadData puts a banner into fl_ad before the base class work runs.
 */
package com.jallenia.tools.wifi.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.jallenia.tools.R
import com.jallenia.tools.base.BaseLibActivity
import com.jallenia.tools.base.BaseViewModel
import com.jallenia.tools.extension.dimen
import com.jallenia.tools.util.setOnSingleClickListener
import com.gyf.immersionbar.ImmersionBar
import kotlin.random.Random
import me.gujun.android.span.span

class VideoOptimizationResultActivity : BaseLibActivity<BaseViewModel<*>>() {

    override fun getLayoutId(): Int = R.layout.activity_video_optimization_result

    override fun initView() {
        initStatusBar()
        initBackButton()
        initStatusText()
    }

    override fun initDataObserver() = Unit

    override fun getViewModelClass(): Class<BaseViewModel<*>> = BaseViewModel::class.java

    companion object {
        /**
         * VideoOptimizationActivity calls this when its animation ends, and only the theme flag is
         * passed.
         */
        fun startActivity(context: Context, darkID: Boolean?) {
            val intent = Intent(context, VideoOptimizationResultActivity::class.java).apply {
                putExtra("darkID", darkID)
            }
            context.startActivity(intent)
        }
    }

    private fun initBackButton() {
        findViewById<View>(R.id.iv_back).setOnSingleClickListener {
            finish()
        }
    }

    private fun initStatusText() {
        // The spans are joined into one CharSequence, with the number at dimen(24) against
        // dimen(16) for the words around it.
        findViewById<TextView>(R.id.tv_must_current_status).text = span {
            span("视频播放可节省") {
                textSize = dimen(16)
                textColor = Color.parseColor("#FFFFFF")
            }
            // The upper bound is exclusive, so the shown percentage is between 1 and 24.
            span("${Random.nextInt(1, 25)}%") {
                textSize = dimen(24)
                textColor = Color.parseColor("#FFFFFF")
            }
            span("电量") {
                textSize = dimen(16)
                textColor = Color.parseColor("#FFFFFF")
            }
        }
    }

    private fun initStatusBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(isDarkID)
            .titleBar(R.id.stateBar)
            .init()
    }

    override fun loadData() {
        // The banner is skipped silently when the layout has no fl_ad view.
        findViewById<FrameLayout>(R.id.fl_ad)?.let {
            loadBanner(it)
        }
        super.loadData()
    }
}
