/*
 * Wraps each admin API call in the shared request helper and hands back its Result. The
 * registration, unregister and tourist methods first write deviceId, the device model and the real
 * channel into the caller's map, changing that map in place. doRegisterTourist deletes the
 * DEVICES_ID_UUID entry before reading the device ID, then saves the returned token in
 * UserManager.touristToken. login and doLogout both just call doRegisterTourist. All other methods
 * send the map to the API unchanged.
 */
package com.obsadex.play.repository.net

import android.os.Build
import com.obsadex.play.manager.UserManager
import com.obsadex.play.repository.bean.CenterInfoBean
import com.obsadex.play.repository.bean.LoginInfoModel
import com.obsadex.play.repository.bean.NewsBean
import com.obsadex.play.repository.bean.RegisterBean
import com.obsadex.play.repository.bean.RingGetRingListBean
import com.obsadex.play.repository.bean.SongRankListBean
import com.obsadex.play.repository.getAdminApi
import com.obsadex.play.repository.request
import com.obsadex.play.util.ChannelUtil
import com.jallenia.base.base.BaseRepository
import com.jallenia.base.net.Result
import com.jallenia.base.util.MMKVUtil

open class NetRepository : BaseRepository {

    /**
     * The Result is typed as CenterInfoBean, the same bean doCenterCenterInfo returns.
     */
    suspend fun sendMobileCode(map: HashMap<String, Any>): Result<CenterInfoBean> = request {
        getAdminApi().sendMobileCode(map)
    }

    suspend fun bindingMobile(map: HashMap<String, Any>) = request {
        getAdminApi().bindMobile(map)
    }

    /**
     * 用户手机号注册
     */
    suspend fun doRegisterByMobile(map: HashMap<String, Any>): Result<LoginInfoModel> {
        // These writes replace any deviceId, model or realChannel keys the caller already set.
        // Because the map is changed in place, a caller that reuses it will send these keys again.
        map["deviceId"] = UserManager.deviceIdProvider.getDeviceId()
        map["model"] = Build.MODEL
        map["realChannel"] = ChannelUtil.getRealChannel()
        return request<LoginInfoModel> {
            getAdminApi().registerByMobile(map)
        }
    }

    /**
     * 用户微信注册
     */
    suspend fun doRegisterByWechat(map: HashMap<String, Any>): Result<LoginInfoModel> {
        map["deviceId"] = UserManager.deviceIdProvider.getDeviceId()
        map["model"] = Build.MODEL
        map["realChannel"] = ChannelUtil.getRealChannel()
        return request<LoginInfoModel> {
            getAdminApi().registerByWechat(map)
        }
    }

    /**
     * 用户注销账户
     */
    suspend fun unregister(map: HashMap<String, Any>): Result<Any?> {
        // Same device fields as registration, but the Result is Any?, so no bean type is fixed for
        // the response.
        map["deviceId"] = UserManager.deviceIdProvider.getDeviceId()
        map["model"] = Build.MODEL
        map["realChannel"] = ChannelUtil.getRealChannel()
        return request {
            getAdminApi().unregister(map)
        }
    }

    /**
     * Kotlin builds the default map anew on each call, so login and doLogout never share leftover
     * keys.
     */
    suspend fun doRegisterTourist(map: HashMap<String, Any>
                                  = HashMap<String, Any>()): Result<LoginInfoModel> {
        // 清除缓存的设备ID
        MMKVUtil.delete("DEVICES_ID_UUID")
        // This must run after the delete above, so getDeviceId no longer sees the deleted entry.
        map["deviceId"] = UserManager.deviceIdProvider.getDeviceId()
        map["model"] = Build.MODEL
        map["realChannel"] = ChannelUtil.getRealChannel()
        return request<LoginInfoModel> {
            // The also block sees the raw response inside request. If data or token is null,
            // touristToken becomes an empty string and any earlier token is overwritten.
            getAdminApi().loginRegisterTourist(map).also { UserManager.touristToken = it.data?.token.orEmpty() }
        }
    }

    /**
     * 登录：以本设备重新注册游客，取得新的登录信息
     */
    suspend fun login(): Result<LoginInfoModel> = doRegisterTourist()

    /**
     * 退出登录：换成本设备的游客身份，返回其登录信息
     */
    suspend fun doLogout(): Result<LoginInfoModel> = doRegisterTourist()

    suspend fun doGetRankList(map: HashMap<String, Any>): Result<SongRankListBean> = request{
        getAdminApi().getSongRankList(map)
    }

    suspend fun doRingGetRingList(map: HashMap<String, Any>): Result<RingGetRingListBean> = request{
        getAdminApi().getSongList(map)
    }

    suspend fun doCenterCheckMobileStatus(map: HashMap<String, Any>): Result<RegisterBean> = request{
        getAdminApi().checkMobileRegistered(map)
    }
    //发送验证码
    suspend fun sendVerifyCode(map: HashMap<String, Any>) = request{
        getAdminApi().sendVerifyCode(map)
    }
    suspend fun doCenterCheckMobileVerifyCode(map: HashMap<String, Any>) = request{
        getAdminApi().checkMobileVerifyCode(map)
    }
    suspend fun doCenterUpdatePassword(map: HashMap<String, Any>) = request {
        getAdminApi().updatePassword(map)
    }

    suspend fun doCenterUpdateInfo(map: HashMap<String, Any>)= request {
        getAdminApi().editMineInfo(map)
    }
    suspend fun doFeedBack(map: HashMap<String, Any>) = request {
        getAdminApi().addFeedback(map)
    }
    suspend fun doCenterCenterInfo(map: HashMap<String, Any>): Result<CenterInfoBean> = request {
        getAdminApi().getMineInfo(map)

    }
    /**
     * Like the other plain calls, the map is passed on unchanged. The result is typed NewsBean.
     */
    suspend fun getNews(map: HashMap<String, Any>): Result<NewsBean> = request{
        getAdminApi().getInfoList(map)
    }

}
