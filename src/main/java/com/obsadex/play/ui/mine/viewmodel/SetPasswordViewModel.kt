/*
 * Sends a password change request built from the two entered passwords and exposes the outcome to
 * the screen as read-only LiveData.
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

class SetPasswordViewModel : BaseViewModel<AppRepository>() {

    /**
     * Kept private and mutable so only this ViewModel can post results, while observers subscribe
     * through passwordResult.
     */
    private val passwordChangeResult = MutableLiveData<Boolean>()
    val passwordResult: LiveData<Boolean> = passwordChangeResult


    fun changePassword(newPassword: String, confirmPassword: String) {
        viewModelScope.launch {
            val params = HashMap<String, Any>()
            params["oldPassword"] = ""
            params["newPassword"] = newPassword
            params["confirmPassword"] = confirmPassword

            // The two passwords are sent as given, with no local check that they match; on failure
            // a toast is shown and passwordResult receives nothing.
            repository.doCenterUpdatePassword(params)
                .onSuccess {
                    passwordChangeResult.value = true
                }
                .toastErrors()
        }

    }
}
