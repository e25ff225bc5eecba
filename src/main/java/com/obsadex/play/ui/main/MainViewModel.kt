/*
 * Ties BaseViewModel to AppRepository and adds no behaviour of its own.
 */
package com.obsadex.play.ui.main

import com.obsadex.play.repository.AppRepository
import com.jallenia.base.base.BaseViewModel

class MainViewModel : BaseViewModel<AppRepository>()
