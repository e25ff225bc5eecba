/*
 * Runs the carve-up points screen. initView wires the see-video button and the feed ad, then
 * requests the point info and yesterday's result; each result comes back through a callback into
 * showInfo or showYesterday. showInfo fills the texts, sets the buttons and may start the
 * countdown. When the countdown ends, or a doubled reward arrives through redPacketCoin, the info
 * is fetched again and showInfo runs again. The counting flag is the only state these calls share.
 */
package com.jallenia.tools.fragment

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.jallenia.tools.R
import com.jallenia.tools.ad_new.AdController
import com.jallenia.tools.base.BaseFragment
import com.jallenia.tools.dialog.RedPacketDialog
import com.jallenia.tools.model.CarveUpPointInfo
import com.jallenia.tools.model.YesterdayWiningData
import com.jallenia.tools.util.setOnClick
import com.jallenia.tools.vm.CarveSpeciesViewModel

/**
 * 瓜分积分：奖池与可领积分、开奖倒计时（burialTime 秒，结束后重新获取）、看激励视频参与瓜分或翻倍领取、昨日中奖。
 */
class CarvePrizeFragment : BaseFragment<CarveSpeciesViewModel>() {

    companion object {
        fun newInstance(): Fragment = CarvePrizeFragment()
    }

    private val vm by lazy { ViewModelProvider(this).get(CarveSpeciesViewModel::class.java) }

    private val prizeDialog by lazy { RedPacketDialog(this, 2) }

    // 倒计时进行中时，新获取的数据不再另起倒计时
    private var counting = false

    override fun getLayoutId(): Int = R.layout.fragment_carve_prize

    override fun initView() {
        requireView().findViewById<View>(R.id.tv_carve_see_video).setOnClick {
            // The lambda given to the reward video fetches the see-video result and sends it to
            // showInfo, the same way a normal refresh does.
            AdController.adStartRewardVideo(this, true, null, { vm.fetchCarveUpPointSeeVideo(::showInfo) })
        }
        AdController.adStartFeed(this, requireView().findViewById(R.id.fl_carve_ad))
        vm.fetchCarveUpPointInfo(::showInfo)
        vm.fetchYesterdayWining(::showYesterday)
    }

    override fun initDataObserver() {
        // 翻倍后的奖励
        vm.redPacketCoin.observe(viewLifecycleOwner) {
            // The doubled reward fills the dialog, and the info is then fetched again so the
            // points and the double button match the claim.
            prizeDialog.setData(it.money, it.point, it.receivePoint)
            vm.fetchCarveUpPointInfo(::showInfo)
        }
    }

    private fun showInfo(info: CarveUpPointInfo) {
        // A callback can arrive after the view is destroyed, and returning here skips every update
        // in that case.
        val root = view ?: return
        text(R.id.tv_carve_jackpot, "奖池：${info.jackpotPoint}积分")
        text(R.id.tv_carve_odds, "当前赔率：${info.currentOdds}  剩余${info.residueOdds}次机会")
        text(R.id.tv_carve_point, "可领取：${info.point}积分")
        text(R.id.tv_carve_see_video, "看${info.seeVideoNumber}次视频参与瓜分")
        // With no chances left (residueOdds 0 or below), the button is disabled.
        root.findViewById<View>(R.id.tv_carve_see_video).isEnabled = info.residueOdds > 0
        val double = root.findViewById<View>(R.id.tv_carve_double)
        // secret is non-null only when pointInfoVo exists and accessDoublePoint equals 1; any
        // other value hides the double button.
        val secret = info.pointInfoVo?.takeIf { it.accessDoublePoint == 1L }?.doublePointSecret
        double.visibility = if (secret == null) View.GONE else View.VISIBLE
        // click replaces the earlier listener on each showInfo call, so a tap always uses the
        // latest secret.
        double.setOnClick {
            secret?.let { AdController.adStartRewardVideo(this, true, null, { vm.getDoubleGold(it) }) }
        }
        // A countdown starts only when none is running and burialTime is positive, so a fetch
        // during a countdown updates the texts but not the timer.
        if (!counting && info.burialTime > 0) {
            // end clears counting before fetching again, so the new info can start the next
            // countdown. Example: it = 3725 shows 01:02:05, from 3725/3600=1, 3725/60%60=2 and
            // 3725%60=5.
            vm.countDown(info.burialTime, start = { counting = true }, next = {
                text(R.id.tv_carve_count_down, "距开奖 %02d:%02d:%02d".format(it / 3600, it / 60 % 60, it % 60))
            }, end = {
                counting = false
                vm.fetchCarveUpPointInfo(::showInfo)
            })
        }
    }

    /**
     * Server tips take priority, and the built sentence is used only when tips is empty.
     */
    private fun showYesterday(data: YesterdayWiningData) =
        text(R.id.tv_carve_yesterday, data.tips.ifEmpty { "昨日瓜分${data.receivePoint}积分，约${data.money}元" })

    /**
     * Does nothing when the view is gone or the id is not found in it.
     */
    private fun text(id: Int, value: String) {
        view?.findViewById<TextView>(id)?.text = value
    }
}
