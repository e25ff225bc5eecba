/*
 * Runs a flip-the-red-packet screen: tapping any of the six packet images plays a drop-and-spin
 * animation, then asks the server for a flip reward, while a daily remaining count and an
 * extra-chance count are loaded from the prize-info endpoint. The counts are reloaded on every
 * resume through requestPrizeInfo. startLottery uses the flipping flag to block overlapping flips,
 * and the flag stays set until the flip request has finished. A reward whose accessDoublePoint is
 * 1 opens a doubling dialog; watching its video sends the stored doublePointSecret back and shows
 * the result in the prize dialog. When the daily count is spent but extra chances remain, a dialog
 * or the standalone video button offers a video that raises the count on the server, after which
 * the counts are reloaded.
 */
package com.jallenia.tools.fragment

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.allen.library.shape.ShapeLinearLayout
import com.jallenia.tools.R
import com.jallenia.tools.ad_new.AdController
import com.jallenia.tools.base.BaseFragment
import com.jallenia.tools.base.BaseViewModel
import com.jallenia.tools.dialog.NoticeDialog
import com.jallenia.tools.dialog.RedPacketDialog
import com.jallenia.tools.net.apiLib
import com.jallenia.tools.util.setOnClick
import com.gyf.immersionbar.ImmersionBar
import com.hjq.toast.Toaster
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FlipRedPacketFragment : BaseFragment<BaseViewModel<*>>() {

    companion object

    // 定义6个ImageView对应不同的图片
    private var packet1Image: ImageView? = null
    private var packet2Image: ImageView? = null
    private var packet3Image: ImageView? = null
    private var packet4Image: ImageView? = null
    private var packet5Image: ImageView? = null
    private var packet6Image: ImageView? = null
    // 添加TextView用于显示剩余翻牌次数
    private var remainingCountText: TextView? = null

    /**
     * Shown only while extraTimes is nonzero; it is set invisible rather than gone, so it keeps
     * its space in the layout.
     */
    private var numsLayout: ShapeLinearLayout? = null
    // 定义剩余翻牌次数
    private var remainingTimes = 0
    /**
     * Set only by requestPrizeInfo as videoTotalCount minus videoCount; once the daily count is
     * zero, it decides between the extra-chance dialog and the out-of-flips toast.
     */
    private var extraTimes = 0
    // 是否正在翻牌
    private var flipping: Boolean = false


    /**
     * Holds the secret from the latest successful flip response; requestDoubleCoin sends it back,
     * so it stays empty until a flip has succeeded.
     */
    private var doublePointSecret: String = ""

    /**
     * Type 1 dialog, filled by requestFlipChance when doubling is allowed; after its reward video
     * finishes, the dialog is reset and the double-coin request goes out with the stored secret.
     */
    private val doubleCoinDialog: RedPacketDialog by lazy {
        RedPacketDialog(this, 1).apply {
            setAdCallback {
                AdController.defaults.showRewardVideo(
                    this@FlipRedPacketFragment,
                    true,
                    onPlayRewardFinish = {
                        // 视频奖励完成处理
                        doubleCoinDialog.reset()
                        requestDoubleCoin()
                    }
                )
            }
        }
    }
    /**
     * Type 2 dialog with no ad callback; only requestDoubleCoin fills it, with the doubled
     * amounts.
     */
    private val prizeDialog by lazy {
        RedPacketDialog(this, 2)
    }
    /**
     * Type 3 dialog, opened by startLottery when remainingTimes is zero but extraTimes is
     * positive; its video path raises the count and then reloads it.
     */
    private val extraChanceDialog: RedPacketDialog by lazy {
        RedPacketDialog(this, 3).apply {
            setAdCallback {
                AdController.defaults.showRewardVideo(
                    this@FlipRedPacketFragment,
                    true,
                    onPlayRewardFinish = {
                        // 视频奖励完成处理
                        extraChanceDialog.reset()
                        // 视频奖励完成后增加次数
                        requestIncreaseTimes()
                        // 延迟500ms后调用请求获取奖品信息
                        launch {
                            // The delay gives addDailyTaskCount time to land before the counts are
                            // reloaded; the two requests run in separate coroutines, so the order
                            // is not guaranteed, and a landed increase reloads them once more.
                            delay(500)
                            requestPrizeInfo()
                        }
                    }
                )
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_flip_red_packet

    }

    /**
     * 播放翻牌动画
     * @param view 需要执行动画的ImageView
     */
    private fun playFlipAnimation(view: ImageView) {
        // The current translationY is kept as the end value, so the drop finishes at the view's
        // resting offset. For example, with an offset of 0 the view moves from -300 to 0.
        var y =   view.translationY
        // 1. 上下移动动画（从上方降落）
        val moveAnimation = ObjectAnimator.ofFloat(
            view,
            "translationY",
            -300f,  // 初始Y坐标（上方，-300f 像素）
            y  // 动画结束后的目标Y坐标（恢复原位）
        ).apply {
            duration = 1000  // 动画持续时间（1000 毫秒 = 1 秒）
        }

        // 2. 水平翻转动画（3D旋转，模拟翻牌效果）
        // ofFloat 参数：视图、属性名（rotationY=Y轴旋转）、起始值、结束值（360度=完整翻转一圈）
        val flipAnimation = ObjectAnimator.ofFloat(
            view,
            "rotationY",  // 旋转属性：Y轴旋转（3D翻转效果）
            0f,   // 起始旋转角度（0度=初始朝向）
            360f  // 结束旋转角度（360度=完整翻转一圈）
        ).apply {
            duration = 1500  // 动画持续时间（1500毫秒 = 1.5秒）
        }

        // 3. 组合动画（先完成"落入"动画，再执行"翻转"动画）
        val combinedAnimation = AnimatorSet().apply {
            // The whole sequence lasts 2.5 seconds. startLottery waits only 1500 ms before
            // requesting, so the reward request starts about 500 ms into the spin.
            play(moveAnimation).before(flipAnimation)  // 串联动画：先moveAnimation后flipAnimation
        }

        // 4. 启动动画（正式播放翻牌效果）
        combinedAnimation.start()
    }

    /**
     * 请求双倍积分，并处理返回结果
     */
    private fun requestDoubleCoin() {
        // The request runs on the IO dispatcher inside runCatching, so a thrown error is dropped
        // silently. The prize dialog is filled only when the response code is 200.
        launch(Dispatchers.IO) {
            val requestMap = HashMap<String, String>().apply {
                put("doublePointSecret", doublePointSecret)
            }
            val result = runCatching {
                apiLib.getDoubleCoin(requestMap)
            }
            result.onSuccess { res ->
                if(res.code == 200) {
                    res.data.run {
                        // The dialog is a view, so it is updated back on the main dispatcher.
                        withContext(Dispatchers.Main) {
                            prizeDialog.setData(money, point, receivePoint)
                        }
                    }
                }
            }
        }
    }




    /**
     * 请求翻牌奖励，更新剩余次数，并根据条件显示对话框
     */
    private fun requestFlipChance() {
        // The count is decremented and shown locally before the request is sent. The next
        // requestPrizeInfo replaces it with the server's defaultCount.
        remainingTimes--
        remainingCountText?.text = "今日剩余次数:${remainingTimes}"

        // 启动协程，在IO线程上执行网络请求
        launch(Dispatchers.IO) {
            // 准备请求参数
            val params = HashMap<String, String>().apply {
                put("type", "0")
            }

            // 执行API请求
            val response = runCatching {
                apiLib.getFlipCoin(params)
            }

            // Whatever the outcome, flipping is cleared after this block, from the IO coroutine,
            // so the next tap can start a new flip.
            response.onSuccess { res ->
                if (res.code == 200) {
                    res.data.run {
                        // The qualified this is needed because the response data, as the run
                        // receiver, has its own doublePointSecret that would otherwise shadow the
                        // field.
                        this@FlipRedPacketFragment.doublePointSecret = doublePointSecret

                        // 允许双倍积分时显示双倍对话框
                        if (accessDoublePoint == 1) {

                            // The doubling dialog appears only when accessDoublePoint is 1; for
                            // any other value the flip ends with no dialog.
                            withContext(Dispatchers.Main) {
                                doubleCoinDialog.setData(money, point, receivePoint)
                            }
                        }
                    }
                }
            }

            // 重置翻牌状态
            flipping = false
        }
    }

    /**
     * 请求奖品信息，更新剩余次数和显示按钮
     */
    private fun requestPrizeInfo() {
        launch(Dispatchers.IO) {
            val response = runCatching {
                apiLib.getPrizeInfo(HashMap())
            }

            // Both counts come from the same response. For example, videoTotalCount 3 and
            // videoCount 1 give extraTimes 2 and show the layout, while 3 and 3 give 0 and hide
            // it. remainingTimes is overwritten with defaultCount, which undoes any local
            // decrements.
            response.onSuccess { res ->
                if (res.code == 200) {
                    // 切换至主线程更新界面
                    withContext(Dispatchers.Main) {
                        // 计算额外次数
                        extraTimes = res.data.videoTotalCount - res.data.videoCount

                        // 根据额外次数控制按钮显示状态
                        if (extraTimes == 0) {
                            numsLayout?.visibility = View.INVISIBLE
                        } else {
                            numsLayout?.visibility = View.VISIBLE
                        }

                        // 更新剩余次数并显示
                        remainingTimes = res.data.defaultCount
                        remainingCountText?.text = "今日剩余次数:${remainingTimes}"
                    }
                }
            }


        }
    }

    /**
     * 请求增加剩余次数
     */
    private fun requestIncreaseTimes( ) {
        // The type parameter matches the one sent by requestFlipChance; a failed or non-200
        // response leaves the counts as they are.
        launch(Dispatchers.IO) {
            val response = runCatching {
                // 准备请求参数
                val params = HashMap<String, String>().apply {
                    put("type", "0")
                }
                apiLib.addDailyTaskCount(params)
            }

            response.onSuccess { res ->
                if (res.code == 200) {

                        withContext(Dispatchers.Main) {
                            // Once the increase is confirmed, the counts are reloaded here, in
                            // addition to the delayed reload that both callers schedule.
                            requestPrizeInfo()
                        }
                }

            }
        }

    }

    /**
     * 处理红包点击事件，控制翻牌逻辑并显示相应对话框
      */
    private fun startLottery(view: ImageView) {
        // 如果正在翻牌，直接返回
        if (flipping) {
            return
        }
        // 设置为正在翻牌状态
        flipping = true

        // 根据额外次数和剩余次数决定翻牌逻辑
        if (extraTimes > 0) {
            // Both branches take the same path while remainingTimes is positive; they differ only
            // when it reaches zero, where extra chances open the dialog and no extra chances show
            // a toast.
            if (remainingTimes > 0) {
                // 播放翻牌动画，延迟后请求翻牌奖励
                playFlipAnimation(view)
                // flipping stays true across this 1500 ms wait and the request that follows, so
                // taps on other packets are ignored until requestFlipChance finishes.
                launch {
                    delay(1500)
                    requestFlipChance()
                }
            } else {
                // 显示次数用完对话框
                extraChanceDialog.setData(0.0, 0, 0)
                // No request goes out on this path, so the flag is cleared at once to let the next
                // tap through.
                flipping = false
            }
        } else {
            if (remainingTimes > 0) {
                // 播放翻牌动画，延迟后请求翻牌奖励
                playFlipAnimation(view)
                launch {
                    delay(1500)
                    requestFlipChance()
                }
            } else {
                // 显示今日次数已用完提示
                Toaster.show("今日翻卡次数已用完，请明天再来！")
                flipping = false
            }
        }
    }


    /**
     * All lookups go through the fragment's view; if it is null, the fields stay null and no click
     * listeners are attached.
     */
    override fun initView() {

        // 初始化沉浸式状态栏
        ImmersionBar.with(this).statusBarView(immersionBarView()).init()
        // 加载广告
        AdController.defaults.adStartFeed(
            this@FlipRedPacketFragment,
            view?.findViewById<FrameLayout>(R.id.must_ad_view_summary_fl)
        )
        this.packet1Image = this.view?.findViewById(R.id.must_packet_1_iv)
        this.packet2Image = this.view?.findViewById(R.id.must_packet_2_iv)
        this.packet3Image = this.view?.findViewById(R.id.must_packet_3_iv)
        this.packet4Image = this.view?.findViewById(R.id.must_packet_4_iv)
        this.packet5Image = this.view?.findViewById(R.id.must_packet_5_iv)
        this.packet6Image = this.view?.findViewById(R.id.must_packet_6_iv)

        this.remainingCountText =
            this.view?.findViewById(R.id.must_card_nums)
        //可领取的说明框
        this.numsLayout =
            this.view?.findViewById(R.id.must_get_nums)

        // 为每个packetImage设置点击监听器
        this.packet1Image?.let { image ->
            image.setOnClick {
                // Each listener passes its own image, so only the tapped packet animates.
                startLottery( this.packet1Image!!)
            }
        }


        // 为每个packetImage设置点击监听器
        this.packet2Image?.let { image ->
            image.setOnClick {
                startLottery(packet2Image!! )
            }
        }
        // 为每个packetImage设置点击监听器
        this.packet3Image?.let { image ->
            image.setOnClick {
                startLottery(packet3Image!!)
            }
        }
        // 为每个packetImage设置点击监听器
        this.packet4Image?.let { image ->
            image.setOnClick {
                startLottery(packet4Image!!)
            }
        }
        // 为每个packetImage设置点击监听器
        this.packet5Image?.let { image ->
            image.setOnClick {
                startLottery(packet5Image!!)
            }
        }

        // 为每个packetImage设置点击监听器
        this.packet6Image?.let { image ->
            image.setOnClick {
                startLottery(packet6Image!!)
            }
        }

        // A standalone video button that runs the same increase-then-reload steps as
        // extraChanceDialog, without a dialog to reset; the play-fail and play-start callbacks do
        // nothing.
        this.view?.findViewById<ShapeLinearLayout>(R.id.must_play_reward_video_any)?.let { view ->
            view.setOnClick {
                AdController.defaults.showRewardVideo(
                    this@FlipRedPacketFragment,
                    true,
                    onPlayFail = {
                        // 视频播放失败处理
                    },
                    onPlayRewardFinish = {
                        // 视频奖励完成处理

                        // 1. 调用请求获取增加次数
                        requestIncreaseTimes()

                        // 2. 延迟500ms后调用请求获取奖品信息
                        launch {
                            delay(500)
                            requestPrizeInfo()
                        }
                    },
                    onPlayStart = {
                        // 视频开始播放
                    }
                )

            }
        }

        this.view?.findViewById<TextView>(R.id.must_notice_tv)?.let {
            it.setOnClick {
                // The notice dialog needs the activity, so requireActivity is used; it throws if
                // the fragment is detached.
                NoticeDialog.show(requireActivity())
            }
        }

    }

    override fun initDataObserver() {

    }

    override fun onResume() {
        super.onResume()
        // The counts and the extra-chance layout are refreshed from the server each time the
        // fragment resumes.
        requestPrizeInfo()
    }


}
