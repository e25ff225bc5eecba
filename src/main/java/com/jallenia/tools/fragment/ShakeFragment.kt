/*
 * Runs a shake-to-earn screen. An accelerometer reading past a threshold, or a tap on the left
 * button, opens a confirm dialog. Confirming requests a reward and shows either a plain or a
 * doubling reward dialog, and a doubling choice leads to a second request. Server status from
 * initShakeInfo decides button texts, icons and click handlers, and it is reloaded on resume and
 * after each finished flow. The isShaking flag is shared by the sensor callback and all dialog
 * paths, so only one flow runs at a time, and every path that ends a flow has to clear it.
 */
package com.jallenia.tools.fragment

import android.content.Context
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.allen.library.shape.ShapeLinearLayout
import com.jallenia.tools.R
import com.jallenia.tools.ad_new.AdController
import com.jallenia.tools.ad_new.LoggerHolder
import com.jallenia.tools.base.BaseFragment
import com.jallenia.tools.base.BaseViewModel
import com.jallenia.tools.dialog.ShakeDialogHelper
import com.jallenia.tools.net.getApiLib
import com.jallenia.tools.util.setSingleClickListener
import com.jallenia.tools.wifi.dialog.RuleDialogHelper
import com.didichuxing.doraemonkit.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.gujun.android.span.span
import kotlin.math.abs

/**
 *@Description 摇一摇发财界面
 */
class ShakeFragment : BaseFragment<BaseViewModel<*>>(), SensorEventListener {

    companion object

    //banner容器
    private lateinit var flAd: FrameLayout
    //提示文案
    private lateinit var tvLeftTime : TextView
    //领取金币或者看视频得次数
    private lateinit var tvShake : TextView
    //规则
    private lateinit var tvRule : TextView
    /**
     * Right-hand button text: it becomes "明天继续" when no video chances remain or today's shakes are
     * used up.
     */
    private lateinit var tvGo : TextView
    /**
     * Right-hand button: starts a reward video while videoStatus is 0 and is greyed out with an
     * empty click handler once videoCount reaches 0.
     */
    private lateinit var llGo : ShapeLinearLayout
    //领取金币或者看视频得次数
    private lateinit var llLeft: LinearLayoutCompat
    //看视频点亮的按钮
    private lateinit var ivAd :View
    //看视频不可以的按钮
    private lateinit var ivAd1 :View

    //用于控制摇晃提醒频率
    private var isShaking = false

    /**
     * Lazy because requireActivity only works once the fragment is attached; the first use is in
     * onResume.
     */
    private val sensorManager: SensorManager by lazy {
        requireActivity().getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

    override fun getLayoutId(): Int = R.layout.fragment_shake
    /**
     * All views must be found before initShakeInfo runs, because its Main-thread block writes to
     * them; the listeners set here are only defaults until the server status replaces them.
     */
    override fun initView() {
        tvLeftTime=requireView().findViewById(R.id.tv_left_time)

        tvShake= requireView().findViewById(R.id.tv_gold)
        tvRule= requireView().findViewById(R.id.tv_rule)
        tvGo= requireView().findViewById(R.id.tv_go)
        llGo= requireView().findViewById(R.id.sl_go)
        ivAd= requireView().findViewById(R.id.iv_ad)
        ivAd1= requireView().findViewById(R.id.iv_ad_1)
        llLeft = requireView().findViewById(R.id.ll_left)

        this.flAd=requireView().findViewById(R.id.fl_ad)
        //设置沉浸式
        ImmersionBar.with(this).statusBarView(R.id.tv_rule).titleBar(R.id.tv_rule).init()
        this.tvRule.setSingleClickListener {
            RuleDialogHelper.showRuleDialog(requireActivity())
        }
        // Until shake info arrives, a tap opens the shake dialog directly, the same as status 0.
        this.llLeft.setSingleClickListener {
            showShakeDialog()
        }
        initShakeInfo()
        loadBannerAd()
    }

    override fun initDataObserver() {
    }

    //获取摇一摇信息
    private fun initShakeInfo() {
        // Requests on IO and switches to Main only to touch views; a thrown exception or a non-200
        // code leaves every view and listener as it was.
        launch(Dispatchers.IO) {
            val data = runCatching { getApiLib().getShakeInfo(HashMap()) }
            data.onSuccess {
                if (it.code == 200) {
                    withContext(Dispatchers.Main) {
                        // Status picks the left button's mode: 0 shakes, 1 plays a video first, 2
                        // is exhausted; any other value changes nothing here.
                        when (it.data.status) {
                            0 -> {
                                this@ShakeFragment.tvShake.text = "摇一摇领金币"
                                this@ShakeFragment.ivAd.visibility = View.GONE
                                this@ShakeFragment.llLeft.setSingleClickListener {
                                    showShakeDialog()
                                }
                            }
                            1 -> {
                                this@ShakeFragment.tvShake.text = "看视频得次数"
                                this@ShakeFragment.ivAd.visibility = View.VISIBLE
                                //点小程序广告点亮时，不能直接点摇一摇，先去看激励视频
                                this@ShakeFragment.llLeft.setSingleClickListener {
                                    AdController.adStartRewardVideo(this@ShakeFragment, true, null, {
                                        watchVideoAddLeftTime()
                                    })
                                }
                            }
                            // Empty handlers replace the earlier ones, so taps on both buttons do
                            // nothing for the rest of the day.
                            2 -> {
                                this@ShakeFragment.llLeft.setSingleClickListener {
                                }
                                this@ShakeFragment.llGo.setSingleClickListener {
                                }
                                this@ShakeFragment.tvGo.text = "明天继续"
                                this@ShakeFragment.tvShake.text = "今日次数已用完"
                                this@ShakeFragment.ivAd.visibility = View.GONE
                                this@ShakeFragment.llLeft.setBackgroundResource(R.drawable.ic_shake_button_0)
                            }
                        }
                        // Order matters: the videoCount check below runs afterwards and replaces
                        // this handler, so videoStatus 0 with videoCount 0 still ends with a
                        // disabled button.
                        if (it.data.videoStatus == 0) {
                            this@ShakeFragment.llGo.setSingleClickListener {
                                AdController.adStartRewardVideo(this@ShakeFragment, true, null, {
                                    watchVideoAddLeftTime()
                                })
                            }
                        }
                        // For count 3 this reads "剩余 3 次机会" with the number drawn in red.
                        tvLeftTime.text = span {
                            +"剩余"
                            span(" ${it.data.count} ") {
                                textColor = Color.parseColor("#EE3530")
                            }
                            +"次机会"
                        }
                        if (it.data.videoCount == 0) {
                            this@ShakeFragment.tvGo.text = "明天继续"
                            this@ShakeFragment.ivAd1.visibility = View.GONE
                            // The gradient is set on the shape builder and into redraws llGo; if
                            // shapeBuilder is null the colours are left as they were.
                            this@ShakeFragment.llGo.shapeBuilder?.setShapeGradientStartColor(Color.parseColor("#D3D3D3"))
                                ?.setShapeGradientEndColor(Color.parseColor("#949494"))
                                ?.into(this@ShakeFragment.llGo)
                            this@ShakeFragment.llGo.setSingleClickListener {
                                //置灰次数用完不能点击
                            }
                        }
                    }
                }
            }
        }
    }

    //加载banner广告
    private fun loadBannerAd() {
        // Fills flAd with a feed ad, neither skipping display nor using a cached ad.
        AdController.adStartFeed(this, this.flAd, bSkipShow = false, bCache = false)
    }

    //显示摇一摇弹窗
    private fun showShakeDialog() {
        // The sensor reports at the fastest rate, so without this guard one shake would open many
        // dialogs; the flag stays set until the flow ends.
        if (this.isShaking) {
            return
        }
        this.isShaking = true
        ShakeDialogHelper.showShakeConfirm(requireContext(),
            this, {
                //点击摇一摇弹窗的确认按钮时，请求摇一摇接口
                launch(Dispatchers.IO) {
                    // Runs only after the user confirms; cancelling goes straight to clearing the
                    // flag.
                    val data = runCatching { getApiLib().getRedPacketReward(HashMap()) }
                    data.onSuccess {
                        if (it.code == 200) {
                            withContext(Dispatchers.Main) {
                                //是否可以翻倍
                                if (it.data.accessDoublePoint == 1) {
                                    //翻倍
                                    ShakeDialogHelper.showDoubleRewardDialog(
                                        requireActivity(),
                                        this@ShakeFragment,
                                        it.data.receivePoint.toString(),
                                        it.data.point.toString(),
                                        it.data.money.toString(),
                                        {
                                            // The doubled flow keeps isShaking set; getDoubleCoin
                                            // clears it from its reward dialog or on a failure.
                                            initShakeInfo()
                                            //双倍领取
                                            getDoubleCoin(it.data.doublePointSecret)
                                                                        },
                                        {
                                            //我知道了
                                            this@ShakeFragment.isShaking = false
                                            // Declining the double releases the flag and refreshes
                                            // the count, with no coin log.
                                            initShakeInfo()
                                        })
                                } else {
                                    //不能翻倍
                                    ShakeDialogHelper.showRewardDialog(requireActivity(),
                                        this@ShakeFragment,
                                        it.data.receivePoint.toString(),
                                        it.data.point.toString(),
                                        it.data.money.toString(),
                                        {
                                            // Reloads the count, frees the shake gate and then
                                            // logs the collected coins.
                                            initShakeInfo()
                                            this@ShakeFragment.isShaking = false
                                            //上传摇一摇积分
                                            LoggerHolder.getLogger()?.logCoinCollect(
                                                it.data.receivePoint.toString(),
                                                it.data.point.toString(),
                                                it.data.money.toString()
                                            )
                                        },
                                        {
                                            // The second action only releases the flag, without a
                                            // refresh or a log.
                                            this@ShakeFragment.isShaking = false
                                        })
                                }
                            }
                        } else {
                            // A non-200 reply shows the server message and frees the flag so a
                            // later shake can open the dialog again.
                            ToastUtils.showLong(it.msg)
                            this@ShakeFragment.isShaking = false
                        }
                    }
                    // A thrown exception clears the flag too.
                    data.exceptionOrNull()?.let {
                        // Without this, a failed request would leave isShaking set and block every
                        // later shake until the fragment is recreated.
                        this@ShakeFragment.isShaking = false
                    }
                }
            },
            //取消摇一摇弹窗
            {
                this@ShakeFragment.isShaking = false
            })
    }

    /**
     * Called after a reward video completes. It asks the server for one more shake chance, then
     * reloads shake info so the count and button mode match.
     */
    private fun watchVideoAddLeftTime() {
        launch(Dispatchers.IO) {
            // A thrown exception is dropped silently, with no toast and no refresh.
            val data = runCatching { getApiLib().addShakeCount(HashMap()) }
            data.onSuccess {
                if (it.code == 200) {
                    // Switches to Main, so the toast is shown from the UI thread.
                    withContext(Dispatchers.Main) {
                        //加载数据
                        initShakeInfo()
                        ToastUtils.showLong("领取额外次数成功~")
                    }
                } else {
                    ToastUtils.showLong(it.msg)
                }
            }
        }
    }

    /**
     * Claims the doubled reward, using the secret from the first reward response, and then shows
     * the plain reward dialog with the returned values.
     */
    private fun getDoubleCoin(secretStr: String) {
        launch(Dispatchers.IO) {
            val data= runCatching {
                val params = HashMap<String, String>()
                // The secret goes under the key doublePointSecret.
                params["doublePointSecret"] = secretStr
                getApiLib().getDoubleCoin(params)
            }
            data.onSuccess {
                if (it.code==200){
                    withContext(Dispatchers.Main){
                        ShakeDialogHelper.showRewardDialog(requireActivity(),this@ShakeFragment,
                        it.data.receivePoint.toString(),
                            it.data.point.toString(),
                            it.data.money.toString(),
                            {
                                //重新获取
                                initShakeInfo()
                                    //上传摇一摇积分
                                    LoggerHolder.getLogger()?.logCoinCollect(
                                        it.data.receivePoint.toString(),
                                        it.data.point.toString(),
                                        it.data.money.toString()
                                    )
                                // Released after logging, which ends the doubling flow begun in
                                // showShakeDialog.
                                this@ShakeFragment.isShaking = false
                                                            },
                            //我知道了
                            {
                                // Closing without collecting also ends the flow.
                                this@ShakeFragment.isShaking = false
                            })
                    }
                }else{
                    ToastUtils.showLong(it.msg)
                    // A failed claim frees the gate so shaking works again.
                    this@ShakeFragment.isShaking = false
                }
            }
            // An exception clears the flag as well, so no path of the doubling flow leaves it
            // stuck.
            data.exceptionOrNull()?.let {
                this@ShakeFragment.isShaking = false
            }
        }
    }

    //监听摇一摇
    override fun onSensorChanged(event: SensorEvent?) {
        // Ignores readings while any dialog flow is open.
        if (this.isShaking) {
            return
        }
        // A null event becomes zeros, which stay under the threshold, so no dialog opens.
        val values = event?.values ?: floatArrayOf(0f, 0f, 0f, 0f)
        //获取三个方向上的移动加速度
        val x = abs(values[0]);                                  //绝对值
        val y = abs(values[1]);
        val z = abs(values[2]);

        // Each axis is compared on its own, in m/s². A phone lying flat reads about z=9.8 with x
        // and y near 0, which does not trigger. A jolt with y=-22 gives abs 22 > 19, which
        // triggers.
        if (x > 19 || y > 19 || z > 19) {                          //是否摇晃
            showShakeDialog()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    /**
     * Unregistering stops shake detection while the screen is not in the foreground; onResume
     * registers again.
     */
    override fun onPause() {
        super.onPause()
        this.sensorManager.unregisterListener(this)
    }

    /**
     * Registers the accelerometer and refreshes the count each time the screen returns, for
     * example after an ad video.
     */
    override fun onResume() {
        super.onResume()
        //注册监听器
        sensorManager.registerListener(
            this, sensorManager
                .getDefaultSensor(
                    Sensor.TYPE_ACCELEROMETER
                ), SensorManager.SENSOR_DELAY_FASTEST
        )
        //刷新次数
        initShakeInfo()
    }
}
