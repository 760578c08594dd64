/*
 * Tap handler for the residence row. After clearing the shared toast and finishing flags, a
 * Facebook login opens a scroll modal tagged DialogKind.Residence instead of navigating, and any
 * other login type sets the residence transition directly. The tapped row state is reset in both
 * branches.
 */
package com.elsadex.xapp.ui.configuration

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ModalTypeScroll
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.ConfigurationTransitionDestination
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp

/**
 * 機能設定 居住地設定action
 *
 * @property viewModel ConfigurationViewModel
 */
internal class FunctionConfigurationResidenceAction(private val viewModel: ConfigurationViewModel) : () -> Unit {

    /**
     * Invoke  居住地設定画面に遷移する
     *
     */
    override fun invoke() {

        // Both flags are cleared together, and only when isValidFinishingApp is true; isShowToast
        // is written through its value property.
        if (isValidFinishingApp) {
            isShowToast.value = false
            isValidFinishingApp = false
        }

        if (Utils.isLoginSNSTypeFacebook()) {
            //再ログイン処理
            viewModel.dialogKind = DialogKind.Residence
            // Same modal type as the initialize action, with its own string resources; no
            // transition destination is set on this path.
            viewModel.showScrollModal(
                type = ModalTypeScroll.WhiteButton4,
                title = Utils.stringFormatCustom(MainApplication.context.getString(R.string._50_22B_001)),
                message = Utils.stringFormatCustom(MainApplication.context.getString(R.string._50_22B_002)),
                buttonTitle = MainApplication.context.getString(R.string._50_22B_003),
                forceRunButtonTitle = MainApplication.context.getString(R.string._50_22B_005),
                cancelButtonTitle = MainApplication.context.getString(R.string._50_22B_004),
                displayScreenID = ScreenKind.ActivityRecordExportConfirmationDialog
            )
        } else {
            //居住地設定画面に遷移する
            viewModel.transitionDestination = ConfigurationTransitionDestination.Residence
        }

        //viewModelのindex 選択状態をリセットする
        viewModel.resetTapState()
    }
}
