/*
 * Keeps the current user in MMKV: the login info as one Gson JSON string, plus separate keys for
 * auto-play, the device ID and the tourist token. Each read goes back to MMKV and parses again, so
 * nothing is held in memory. UserInfoStore handles the JSON round trip, and its setters read, copy
 * and rewrite the whole record.
 */
package com.obsadex.play.manager

import com.google.gson.Gson
import com.obsadex.play.repository.bean.CenterInfoBean
import com.obsadex.play.repository.bean.LoginInfoModel
import com.jallenia.base.util.MMKVUtil
import java.util.UUID

/**
 * 当前用户：登录信息（令牌、资料、会员状态）、自动播放设置与设备 ID，存于 MMKV。
 */
object UserManager {

    private const val KEY_LOGIN_INFO = "user_login_info"
    private const val KEY_AUTO_PLAY = "user_auto_play"
    /** NetRepository.doRegisterTourist 删除这个键，游客注册时换一个新设备 ID */
    private const val KEY_DEVICE_ID = "DEVICES_ID_UUID"
    private const val KEY_TOURIST_TOKEN = "user_tourist_token"

    val userInfoStore = UserInfoStore()

    val deviceIdProvider = DeviceIdProvider()

    /**
     * Empty when no login info is saved or its token is null.
     */
    fun getToken(): String = userInfoStore.getLoginInfo()?.token.orEmpty()

    /** 游客注册（退出登录、注销后）所得的令牌：游客只浏览，不算登录 */
    var touristToken: String
        get() = MMKVUtil.get(KEY_TOURIST_TOKEN, "") as String
        set(value) {
            MMKVUtil.save(KEY_TOURIST_TOKEN, value)
        }

    /** 有令牌且不是游客的 */
    fun isLoggedIn(): Boolean = getToken().let { it.isNotEmpty() && it != touristToken }

    /** 同 [isLoggedIn] */
    fun isLogin(): Boolean = isLoggedIn()

    /** 是否会员，以服务端登录信息为准 */
    fun isVip(): Boolean = userInfoStore.getLoginInfo()?.is_vip == true

    /** 是否在试用期，以服务端登录信息为准 */
    fun isTrial(): Boolean = userInfoStore.getLoginInfo()?.is_trial == true

    fun saveLoginInfo(info: LoginInfoModel) {
        userInfoStore.saveLoginInfo(info)
    }

    /**
     * false until a value has been saved.
     */
    fun isAutoPlay(): Boolean = MMKVUtil.get(KEY_AUTO_PLAY, false) as Boolean

    fun setAutoPlay(autoPlay: Boolean) {
        MMKVUtil.save(KEY_AUTO_PLAY, autoPlay)
    }

    /**
     * 登录信息的存取，资料修改后只改其中的头像与昵称
     */
    class UserInfoStore {

        private val gson = Gson()

        fun getLoginInfo(): LoginInfoModel? {
            // The empty default means no login is saved, and parsing runs only on non-empty JSON.
            val json = MMKVUtil.get(KEY_LOGIN_INFO, "") as String
            if (json.isEmpty()) return null
            return gson.fromJson(json, LoginInfoModel::class.java)
        }

        fun saveLoginInfo(info: LoginInfoModel) {
            MMKVUtil.save(KEY_LOGIN_INFO, gson.toJson(info))
        }

        fun setHeadImgUrl(url: String) {
            // With no saved login nothing is written. A missing userInfo starts from a blank
            // UserInfo, so only the avatar is set.
            val info = getLoginInfo() ?: return
            saveLoginInfo(info.copy(userInfo = (info.userInfo ?: CenterInfoBean.UserInfo()).copy(head_img_url = url)))
        }

        fun setNickname(nickname: String) {
            val info = getLoginInfo() ?: return
            saveLoginInfo(info.copy(userInfo = (info.userInfo ?: CenterInfoBean.UserInfo()).copy(nickname = nickname)))
        }
    }

    /**
     * 设备 ID：首次使用时生成并保存，之后不变
     */
    class DeviceIdProvider {

        /**
         * Created on the first call and saved, so later calls return the same ID until the key is
         * removed.
         */
        fun getDeviceId(): String {
            var id = MMKVUtil.get(KEY_DEVICE_ID, "") as String
            if (id.isEmpty()) {
                id = UUID.randomUUID().toString()
                MMKVUtil.save(KEY_DEVICE_ID, id)
            }
            return id
        }
    }
}
