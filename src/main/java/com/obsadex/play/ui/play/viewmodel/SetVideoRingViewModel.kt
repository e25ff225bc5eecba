/*
 * Holds no state or logic beyond what BaseViewModel provides.
 */
package com.obsadex.play.ui.play.viewmodel

import com.obsadex.play.repository.AppRepository
import com.jallenia.base.base.BaseViewModel

class SetVideoRingViewModel : BaseViewModel<AppRepository>() {




}
