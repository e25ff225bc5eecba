/*
 * Splash-screen view model that binds BaseViewModel to AppRepository and adds nothing of its own.
 */
package com.obsadex.play.ui.splash

import com.obsadex.play.repository.AppRepository
import com.jallenia.base.base.BaseViewModel

class SplashViewModel : BaseViewModel<AppRepository>()
