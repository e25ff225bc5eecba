/*
 * Exchanges a WeChat authorization code for a login through doRegisterByWechat, in viewModelScope.
 * On success the returned info is stored through UserManager before loginSuccess is set. Only the
 * success branch sets the LiveData; errors go to toastErrors.
 */
package com.obsadex.play.ui.login.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obsadex.play.manager.UserManager
import com.obsadex.play.repository.AppRepository
import com.obsadex.play.repository.onSuccess
import com.obsadex.play.repository.toastErrors
import com.jallenia.base.base.BaseViewModel
import kotlinx.coroutines.launch

class LoginActivityViewModel : BaseViewModel<AppRepository>() {

    private val loginSuccessLiveData = MutableLiveData<Boolean>()
    /**
     * A read-only view, so only this ViewModel can post.
     */
    val loginSuccess: LiveData<Boolean> = loginSuccessLiveData

    /**
     * 用微信授权码登录，成功后保存登录信息
     */
    fun wechatLogin(code: String) {
        viewModelScope.launch {
            repository.doRegisterByWechat(hashMapOf<String, Any>("code" to code))
                .onSuccess {
                    // Saved before the event is posted, so an observer reacting to it finds the
                    // user already stored.
                    UserManager.saveLoginInfo(it)
                    loginSuccessLiveData.value = true
                }
                .toastErrors()
        }
    }
}
