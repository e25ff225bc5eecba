/*
 * Binds a phone number in two steps. sendMobileCode asks the backend for a code and sets codeSent.
 * bindingMobile sends the number and code and sets bindSuccess when the backend accepts. Both run
 * in viewModelScope, only success branches post, and failures are handled by toastErrors.
 */
package com.obsadex.play.ui.mine.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obsadex.play.repository.AppRepository
import com.obsadex.play.repository.onSuccess
import com.obsadex.play.repository.toastErrors
import com.jallenia.base.base.BaseViewModel
import kotlinx.coroutines.launch

/**
 * 绑定手机号
 */
class BindMobileViewModel : BaseViewModel<AppRepository>() {

    private val bindSuccessLiveData = MutableLiveData<Boolean>()
    private val codeSentLiveData = MutableLiveData<Boolean>()

    fun bindSuccess(): LiveData<Boolean> = bindSuccessLiveData

    fun codeSent(): LiveData<Boolean> = codeSentLiveData

    fun sendMobileCode(mobile: String) {
        viewModelScope.launch {
            repository.sendMobileCode(hashMapOf("mobile" to mobile))
                .onSuccess { codeSentLiveData.value = true }
                .toastErrors()
        }
    }

    fun bindingMobile(mobile: String, code: String) {
        viewModelScope.launch {
            // The number and code go as given, without trimming or format checks here.
            repository.bindingMobile(hashMapOf("mobile" to mobile, "code" to code))
                .onSuccess { bindSuccessLiveData.value = true }
                .toastErrors()
        }
    }
}
