/*
 * Shows the WiFi safety screen with a back button and a banner, and may show one full-page ad when
 * it first resumes. The kind of ad comes from the "ad_type" extra set by the companion
 * startActivity.
 */
package com.jallenia.tools.wifi.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import com.jallenia.tools.R
import com.jallenia.tools.base.BaseLibActivity
import com.jallenia.tools.base.BaseViewModel
import com.jallenia.tools.util.setOnSingleClickListener
import com.gyf.immersionbar.ImmersionBar

class WiFiSafeActivity : BaseLibActivity<BaseViewModel<*>>() {

    override fun getLayoutId(): Int = R.layout.activity_wifi_safe

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarDarkFont(isDarkID)
            .titleBar(R.id.rl_must_top)
            .init()

        findViewById<View>(R.id.iv_back).let {
            it.setOnSingleClickListener {
                finish()
            }
        }
    }

    override fun initDataObserver() = Unit

    override fun getViewModelClass(): Class<BaseViewModel<*>> = BaseViewModel::class.java

    override fun loadData() {
        findViewById<FrameLayout>(R.id.must_ad_fl)?.let {
            loadBanner(it)
        }
        super.loadData()
    }

    override fun onResume() {
        super.onResume()
        // adShown limits the ad to the first onResume of this instance, so coming back from the ad
        // or from another screen does not show it again.
        if (adShown.not()){
            adShown = true
            val adType = intent.getIntExtra("ad_type",0)
            // Type 1 shows an interstitial and 2 a full-screen ad; 0 (the default when the extra
            // is missing) and any other value show none.
            when(adType){
                1->{
                    showInterstitial()
                }
                2->{
                    showFullScreen()
                }
            }
        }
    }

    private var adShown = false

    companion object {
        fun startActivity(context:Context, darkID:Boolean?, adType:Int){
            context.startActivity(Intent(context, WiFiSafeActivity::class.java).apply {
                putExtra("darkID",darkID)
                putExtra("ad_type",adType)
            })
        }
    }
}
