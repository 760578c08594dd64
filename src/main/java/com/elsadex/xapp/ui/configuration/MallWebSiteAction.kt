/*
 * On tap, clears the finishing-app toast flags, logs the mall web site tap, opens the URL from
 * getSaleSiteUrl in a custom tab using the Context passed in at construction, and finally resets
 * the tap state.
 */
package com.elsadex.xapp.ui.configuration

import android.content.Context
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp

/**
 * onClickによるViewModelの処理設定を行う
 *
 * @property viewModel ViewModel
 */
class MallWebSiteAction(private val viewModel: ConfigurationViewModel, private val customTabsContext: Context) : () -> Unit {
    override fun invoke() {
        if (isValidFinishingApp) {
            isShowToast.value = false
            isValidFinishingApp = false
        }
        viewModel.loggingTappedEvent(ButtonKind.Configuration.SettingTapKind.TapMallWebSite.id)
        UiUtils.openCustomTab(customTabsContext, viewModel.getSaleSiteUrl())
        viewModel.resetTapState()
    }
}
