/*
 * View model for the bottom selection sheet that exposes the error state of the repository from
 * ImportImageRepository.getInstance() and records analytics taps and screen displays. Taps are
 * attributed to the last screen passed to loggingScreenEvent, or to ScreenKind.Unspecified before
 * any.
 */
package com.elsadex.xapp.ui.common

import androidx.annotation.IdRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.importimage.ErrorState
import com.elsadex.xapp.repository.importimage.ImportImageRepository

import kotlinx.coroutines.flow.StateFlow

class BottomSelectViewModel: ViewModel(), CustomModalDelegate {
    private var repository = ImportImageRepository.getInstance()
    val errorState: StateFlow<ErrorState>
        get() = repository.errorState
    private var superScreenID = ScreenKind.Unspecified

    fun loggingTapEvent(@IdRes buttonID: Int) {
        AnalyticsDataCollector.tapped(superScreenID, buttonID)
    }

    fun loggingScreenEvent(screenID: ScreenKind) {
        // A display is logged only when the screen changes, so repeated calls with the same ID
        // record it once.
        if (superScreenID != screenID) {
            superScreenID = screenID
            AnalyticsDataCollector.displayScreen(superScreenID)
        }
    }

    class Factory : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return BottomSelectViewModel() as T
        }
    }
}
