/*
 * Shows the result screen of a network safety check, driven by the integer "count" extra that the
 * companion startActivity puts on the launch intent. initView sets up the status bar, the back
 * button and then the status text. The status text uses that count to pick both the message and
 * the Lottie animation: zero or less gives a good-state message, and anything higher gives a
 * three-part styled line with a randomized number. loadData adds a banner before the base class
 * work.
 */
package com.jallenia.tools.wifi.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.jallenia.tools.R
import com.jallenia.tools.base.BaseLibActivity
import com.jallenia.tools.base.BaseViewModel
import com.jallenia.tools.extension.dimen
import com.jallenia.tools.util.setOnSingleClickListener
import com.gyf.immersionbar.ImmersionBar
import kotlin.random.Random
import me.gujun.android.span.span

class NetSafeResultActivity : BaseLibActivity<BaseViewModel<*>>() {

    /**
     * Holds the "count" extra once initStatusText has read it and stays 0 until then.
     */
    private var count: Int = 0

    override fun getLayoutId(): Int = R.layout.activity_net_safe_result

    override fun initView() {
        initStatusBar()
        initBackButton()
        initStatusText()
    }

    override fun initDataObserver() = Unit

    override fun getViewModelClass(): Class<BaseViewModel<*>> = BaseViewModel::class.java

    companion object {
        /**
         * Callers pass the theme flag and the count for this screen; a count of 0 or below yields
         * the good-state result.
         */
        fun startActivity(context: Context, darkID: Boolean?, count: Int) {
            val intent = Intent(context, NetSafeResultActivity::class.java).apply {
                putExtra("darkID", darkID)
                putExtra("count", count)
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
        // A missing extra defaults to 0, which takes the good-state branch.
        count = intent.getIntExtra("count", 0)
        // The three spans join into one line, and only the middle number uses the larger dimen(24)
        // size.
        findViewById<TextView>(R.id.tv_must_current_status).text = if (count <= 0) {
            "当前网络安全状态良好"
        } else span {
            span("已清除") {
                textSize = dimen(16)
                textColor = Color.parseColor("#FFFFFF")
            }
            // The shown number is count minus a random value in [1, count-1). For example, count
            // 10 subtracts 1..8, so it shows 2..9; counts 1 and 2 subtract 1.
            span("${count - (Random.nextInt(1,if(count>2)count-1 else 2))}项") {
                textSize = dimen(24)
                textColor = Color.parseColor("#FFFFFF")
            }
            span("网络安全隐患") {
                textSize = dimen(16)
                textColor = Color.parseColor("#FFFFFF")
            }
        }

        findViewById<LottieAnimationView>(R.id.lav_current_status).apply {
            // Uses the same count test as the text, so the animation and the message always agree.
            setAnimation(if (count <= 0) "network_safe_good.json" else "network_safe_success.json")
            playAnimation()
        }
    }
    private fun initStatusBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(isDarkID)
            .titleBar(R.id.stateBar)
            .init()
    }

    override fun loadData() {
        // The safe call skips the banner when this layout has no fl_ad view, and the banner is
        // requested before the base class loadData runs.
        findViewById<FrameLayout>(R.id.fl_ad)?.let {
            loadBanner(it)
        }
        super.loadData()
    }

}
