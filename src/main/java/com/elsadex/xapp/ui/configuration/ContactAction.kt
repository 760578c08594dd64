/*
 * Handles a tap on the contact row: it clears the finishing-app toast flags, logs the tap, stores
 * the inquiry URL and its open kind on the ViewModel, then shows a ModalType.WhiteButton3 modal
 * whose title, subtitle and button text come from string resources, with entry and exit log lines
 * around the whole sequence.
 */
package com.elsadex.xapp.ui.configuration

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp

/**
 * onClickによるViewModelの処理設定を行う
 *
 * @property viewModel ViewModel
 */
class ContactAction(private val viewModel: ConfigurationViewModel) : () -> Unit {
    override fun invoke() {
        LogUtil.log("ConfigurationCompose", "CommonColumnData.onClick", "----->. ${ButtonKind.Configuration.SettingTapKind.ButtonContact}")
        if (isValidFinishingApp) {
            isShowToast.value = false
            isValidFinishingApp = false
        }
        viewModel.loggingTappedEvent(ButtonKind.Configuration.SettingTapKind.ButtonContact.id)
        // The URL is read from the string resource id held in inquiryUrlKey and is only stored
        // here, together with openKind; this method neither opens it nor sets shouldOpenURL.
        viewModel.targetURL = MainApplication.context.getString(viewModel.inquiryUrlKey)
        viewModel.openKind = OpenUrlKind.Inquiry
        // 3番目の引数は既定値のまま、本文とボタン文言を指定する
        viewModel.showModal(
            ModalType.WhiteButton3,
            MainApplication.context.getString(R.string._40_01B_001),
            subTitle = Utils.formatCustom(
                MainApplication.context.getString(R.string._40_01B_002),
                MainApplication.context.getString(R.string._Glossary_006)
            ),
            buttonTitle = MainApplication.context.getString(R.string._40_01B_003)
        )
        LogUtil.log("ConfigurationCompose", "CommonColumnData.onClick", "<-----.")
    }
}
