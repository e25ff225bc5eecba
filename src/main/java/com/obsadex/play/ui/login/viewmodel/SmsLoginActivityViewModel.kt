/*
 * Handles phone login in two steps. sendCode asks sendVerifyCode for a code and sets codeSent.
 * login sends the number and code to doRegisterByMobile, and on success saves the info through
 * UserManager, then sets loginSuccess. Both requests run in viewModelScope, and only their success
 * branches post.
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

class SmsLoginActivityViewModel : BaseViewModel<AppRepository>() {

    private val codeSentLiveData = MutableLiveData<Boolean>()
    val codeSent: LiveData<Boolean> = codeSentLiveData

    private val loginSuccessLiveData = MutableLiveData<Boolean>()
    val loginSuccess: LiveData<Boolean> = loginSuccessLiveData

    /**
     * 发送登录验证码
     */
    fun sendCode(phone: String) {
        viewModelScope.launch {
            // The map here is inferred as HashMap<String, String>, unlike the Any-typed map in
            // login.
            repository.sendVerifyCode(hashMapOf("mobile" to phone))
                .onSuccess { codeSentLiveData.value = true }
                .toastErrors()
        }
    }

    /**
     * 手机号加验证码登录，成功后保存登录信息
     */
    fun login(phone: String, code: String) {
        viewModelScope.launch {
            repository.doRegisterByMobile(hashMapOf<String, Any>("mobile" to phone, "code" to code))
                .onSuccess {
                    // Stored before loginSuccess fires, so the screen that opens next sees the new
                    // user.
                    UserManager.saveLoginInfo(it)
                    loginSuccessLiveData.value = true
                }
                .toastErrors()
        }
    }
}
