/*
 * Verifies the number already on the account. sendMobileCode uses the same repository call as
 * BindMobileViewModel and sets codeSent. verifyMobileCode checks the code through
 * doCenterCheckMobileVerifyCode and sets verifySuccess. Both run in viewModelScope, only success
 * branches post, and errors are left to toastErrors.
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
 * 验证当前账号的手机号
 */
class CheckMobileViewModel : BaseViewModel<AppRepository>() {

    private val verifySuccessLiveData = MutableLiveData<Boolean>()
    private val codeSentLiveData = MutableLiveData<Boolean>()

    fun verifySuccess(): LiveData<Boolean> = verifySuccessLiveData

    fun codeSent(): LiveData<Boolean> = codeSentLiveData

    fun sendMobileCode(mobile: String) {
        viewModelScope.launch {
            repository.sendMobileCode(hashMapOf("mobile" to mobile))
                .onSuccess { codeSentLiveData.value = true }
                .toastErrors()
        }
    }

    fun verifyMobileCode(mobile: String, code: String) {
        viewModelScope.launch {
            // Posts true only on success, so a wrong code leaves verifySuccess unchanged.
            repository.doCenterCheckMobileVerifyCode(hashMapOf("mobile" to mobile, "code" to code))
                .onSuccess { verifySuccessLiveData.value = true }
                .toastErrors()
        }
    }
}
