/*
 * Submits feedback through doFeedBack and reports the outcome on feedbackResult. Failures set
 * false, unlike the other models here, which set nothing.
 */
package com.obsadex.play.ui.mine.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obsadex.play.repository.AppRepository
import com.obsadex.play.repository.onFailure
import com.obsadex.play.repository.onSuccess
import com.jallenia.base.base.BaseViewModel
import kotlinx.coroutines.launch

class FeedbackViewModel : BaseViewModel<AppRepository>() {

    private val feedbackResultLiveData = MutableLiveData<Boolean>()

    fun feedbackResult(): LiveData<Boolean> = feedbackResultLiveData

    /**
     * 提交反馈：true 表示服务端已收下，false 表示失败（失败原因已吐司提示）
     */
    fun submitFeedback(problem: String, contact: String) {
        viewModelScope.launch {
            // Both strings are sent as given; empty text is not filtered here.
            val params = hashMapOf<String, Any>("content" to problem, "contact" to contact)
            repository.doFeedBack(params)
                .onSuccess { feedbackResultLiveData.value = true }
                .onFailure { feedbackResultLiveData.value = false }
        }
    }
}
