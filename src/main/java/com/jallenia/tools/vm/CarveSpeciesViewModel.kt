/*
 * Runs a per-second countdown and loads carve-up point data, doubled red-packet coins and
 * yesterday's winnings through apiLib, publishing each result into LiveData. Every fetch launches
 * in viewModelScope, wraps the call in runCatching, and on code 200 stores the data and, where
 * given, calls the next callback. A non-200 code toasts the server message, except in
 * fetchYesterdayWining, which ignores it. Both carve-up fetches write the same carveUpPointInfo,
 * so whichever finishes last wins.
 */
package com.jallenia.tools.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jallenia.tools.base.BaseRepository
import com.jallenia.tools.base.BaseViewModel
import com.jallenia.tools.model.CarveUpPointInfo
import com.jallenia.tools.model.RedPacketCoinData
import com.jallenia.tools.model.YesterdayWiningData
import com.jallenia.tools.net.apiLib
import com.didichuxing.doraemonkit.util.ToastUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

class CarveSpeciesViewModel : BaseViewModel<BaseRepository<*>>() {

    /**
     * The setter is private so observers always keep the same instance; only this class posts
     * values into it.
     */
    var carveUpPointInfo = MutableLiveData<CarveUpPointInfo>()
        private set
    var yesterdayWining = MutableLiveData<YesterdayWiningData>()
        private set
    /**
     * Written only by getDoubleGold.
     */
    val redPacketCoin = MutableLiveData<RedPacketCoinData>()

    /**
     * 倒计时，每秒回调一次剩余时间
     */
    fun countDown(
        countDownTime: Long,
        start: CoroutineScope.() -> Unit,
        next: (time: Long) -> Unit,
        end: () -> Unit
    ) {
        // Tied to viewModelScope, so the countdown stops when the ViewModel is cleared.
        viewModelScope.launch {
            // For countDownTime 3 this emits 3, 2, 1, 0, each one second after the last, so next
            // runs four times over about four seconds. A negative value emits nothing, so start
            // and end run back to back.
            flow {
                for (i in countDownTime downTo 0) {
                    // Delaying before emitting means the first value arrives one second after
                    // start, not at once.
                    delay(1000)
                    // The end callback set below runs on normal finish and also on cancellation.
                    emit(i)
                }
            }
                .onStart { start() }
                .onCompletion { end() }
                .catch { it.message }
                .collect {
                    // Exceptions thrown here are downstream of the catch above.
                    next(it)
                }
        }
    }

    /**
     * 获取瓜分积分列表
     */
    fun fetchCarveUpPointInfo(next: (data: CarveUpPointInfo) -> Unit) {
        viewModelScope.launch {
            val paramsMap: HashMap<String, String> = HashMap()
            // runCatching turns both network errors and coroutine cancellation into a failure
            // result; only a network error shows the failure toast.
            val result = runCatching { apiLib.getCarveUpPointInfo(paramsMap) }
            result.onSuccess {
                if (it.code == 200) {
                    // The value is set before next runs, so the callback and observers see the
                    // same data. Setting value directly is allowed here because viewModelScope
                    // runs on the main dispatcher.
                    carveUpPointInfo.value = it.data
                    next(it.data)
                } else {
                    ToastUtils.showLong(it.msg)
                }
            }
            result.onFailure {
                if (it !is CancellationException) ToastUtils.showLong("网络请求失败，请重试")
            }

        }
    }

    /**
     * 获取瓜分积分列表 看激励视频
     */
    fun fetchCarveUpPointSeeVideo(next: (data: CarveUpPointInfo) -> Unit) {
        viewModelScope.launch {
            val paramsMap: HashMap<String, String> = HashMap()
            // Same handling as fetchCarveUpPointInfo, but a different endpoint.
            val result = runCatching { apiLib.getCarveUpPointSeeVideo(paramsMap) }
            result.onSuccess {
                if (it.code == 200) {
                    carveUpPointInfo.value = it.data
                    next(it.data)
                } else {
                    ToastUtils.showLong(it.msg)
                }
            }
            result.onFailure {
                if (it !is CancellationException) ToastUtils.showLong("网络请求失败，请重试")
            }

        }
    }

    /**
     * 获取瓜分积分 翻倍之后金币
     * @param doublePointSecret 金币secret
     */
    fun getDoubleGold(doublePointSecret :String){
        viewModelScope.launch {
            val result = kotlin.runCatching {
                val paramMap = HashMap<String, String>()
                // The secret is the only request parameter.
                paramMap["doublePointSecret"] = doublePointSecret
                apiLib.getDoubleCoin(paramMap)
            }
            result.onSuccess { resultData ->

                if (resultData.code == 200) {
                    redPacketCoin.value = resultData.data
                } else {
                    ToastUtils.showLong(resultData.msg)
                }
            }
            result.onFailure {
                if (it !is CancellationException) ToastUtils.showLong("网络请求失败，请重试")
            }
        }
    }
    /**
     * 获取昨日中奖信息
     */
    fun fetchYesterdayWining(next: (data: YesterdayWiningData) -> Unit) {
        viewModelScope.launch {
            val paramsMap: HashMap<String, String> = HashMap()
            val result = runCatching { apiLib.getYesterdayWining(paramsMap) }
            result.onSuccess {
                if (it.code == 200) {
                    yesterdayWining.value = it.data
                    next(it.data)
                }
            }
            result.onFailure {
                if (it !is CancellationException) ToastUtils.showLong("网络请求失败，请重试")
            }

        }
    }
}
