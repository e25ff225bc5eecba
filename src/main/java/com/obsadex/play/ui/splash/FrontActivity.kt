/*
 * Splash screen that starts a looping progress bar, sets the ad flags, saves true under the
 * first-ad key, then either loads a splash ad into its container or closes at once. Every branch
 * ends in finish(): ad success, ad failure, or the flag being off. onDestroy closes the loading
 * dialog and clears the ad container.
 */
package com.obsadex.play.ui.splash

import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.obsadex.play.base.BusinessBaseActivity
import com.obsadex.play.databinding.ActivitySplashBinding
import com.obsadex.play.pangle.PangleConfig
import com.obsadex.play.pangle.SplashPangle
import com.jallenia.base.base.BaseViewModel
import com.jallenia.base.util.LoadingUtils
import com.jallenia.base.util.MMKVUtil
import com.szfrapmo.muenjoyfreer.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FrontActivity : BusinessBaseActivity<BaseViewModel<*>, ActivitySplashBinding>() {
  private lateinit var adContainer: FrameLayout
    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initVar() {
    }

    override fun initView() {
        showProgressLoading()
        adContainer= findViewById<FrameLayout>(R.id.splashAdContainer)
        //本地开关控制
        PangleConfig.showAdEnabled = true
        PangleConfig.adReady = true
        //第一次安装进来
        MMKVUtil.save(PangleConfig.firstAdKey,true)
        // The ad is requested only while this flag is true; otherwise the screen closes without
        // one.
        if (PangleConfig.outsideTimeWindow){
            //可以展示广告
            SplashPangle.instance.loadSplashAd(mDataBinding.splashAdContainer,this,object :SplashPangle.Callback{
                override fun onFailure(error: String) {
                    finish()
                }

                override fun onSuccess(result: String) {
                    //1.展示广告
                    finish()
                }
            })

        }else{
            finish()
        }
    }

    //显示进度条
    private fun showProgressLoading() {
        //1.显示进度条
        lifecycleScope.launch {
            // The loop runs until lifecycleScope cancels it when the activity is destroyed.
            // Progress rises by 5 each second and wraps: 95 becomes 100, then 100 resets to 0 and
            // becomes 5. A full sweep therefore takes 20 seconds.
            while (true) {
                //2.更新进度
                var progress = mDataBinding.layoutLoading.progressBar.progress
                if (progress >= 100) {
                    progress = 0
                }
                progress+= 5
                //3.设置进度
                mDataBinding.layoutLoading.progressBar.progress = progress
                withContext(Dispatchers.Main) {
                    //4.延迟
                    delay(1000)
                }
            }
        }
    }

    override fun onDestroy() {
        LoadingUtils.closeDialog()
        mDataBinding.splashAdContainer.removeAllViews()
        super.onDestroy()
    }

    /**
     * super is not called, so the back key cannot close the splash; only the finish() calls in
     * initView end it.
     */
    override fun onBackPressed() {
       //点击手机物理返回键，忽略
    }

    override fun initDataObserver() {
    }
}
