// Stand-in for WeChat sign-in (the WeChat SDK and its callback activity, a sign-in service):
// an auth request at once yields a code for this device, delivered as the SDK's callback would.
package com.obsadex.play.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.obsadex.play.event.WeChatAuthEvent
import org.greenrobot.eventbus.EventBus
import java.util.UUID

/**
 * 微信登录授权。本工程不带微信 SDK（登录服务的替身）：请求即得到本设备的授权码，
 * 经 WeChatAuthEvent（type 1 = 登录）交给登录页，与微信回调走同一条路。
 */
class WeChatAuthHelper(private val context: Context) {

    @SuppressLint("HardwareIds")
    fun sendAuth(state: String) {
        val device = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
        val code = UUID.nameUUIDFromBytes("wechat:$device".toByteArray()).toString().replace("-", "")
        EventBus.getDefault().post(WeChatAuthEvent(code, 1))
    }
}
