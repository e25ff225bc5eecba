/*
 * Logs the user out through the repository; on success it stores the returned data with
 * UserManager.saveLoginInfo and signals the screen through logoutResult, and on failure it shows
 * the error as a toast.
 */
package com.obsadex.play.ui.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obsadex.play.manager.UserManager
import com.obsadex.play.repository.AppRepository
import com.obsadex.play.repository.onSuccess
import com.obsadex.play.repository.toastErrors
import com.jallenia.base.base.BaseViewModel
import kotlinx.coroutines.launch

class SetActivityViewModel : BaseViewModel<AppRepository>() {
    /**
     * Set to true only after a successful logout; nothing here ever sets it to false.
     */
    val logoutResult = MutableLiveData<Boolean>()
    
    fun logout() {
        viewModelScope.launch {
            repository.doLogout()
                .onSuccess {
                    UserManager.saveLoginInfo(it)
                    logoutResult.value = true
                }
                .toastErrors()
        }
    }
}
