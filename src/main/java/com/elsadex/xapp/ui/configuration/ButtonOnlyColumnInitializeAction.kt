/*
 * Handles a tap on the initialize button: records the tap for analytics, then opens a scroll modal
 * when the login SNS type is Facebook, or the initialization modal otherwise. It neither clears
 * the finishing flags nor calls resetTapState, unlike the function-setting actions.
 */
package com.elsadex.xapp.ui.configuration

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ModalTypeScroll
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind

/**
 * ボタンのみColumn 初期化action
 *
 * @property viewModel ConfigurationViewModel
 */
internal class ButtonOnlyColumnInitializeAction(private val viewModel: ConfigurationViewModel) : () -> Unit {

    /**
     * Invoke 初期化
     *
     */
    override fun invoke() {
        // Logged before the branch, so every tap is counted whichever modal follows; the screen ID
        // is whatever the collector holds at tap time.
        AnalyticsDataCollector.tapped(
            AnalyticsDataCollector.currentScreenID,
            ButtonKind.Configuration.SettingTapKind.TapInitialization.id
        )

        if (Utils.isLoginSNSTypeFacebook()) {
            //再ログイン処理
            viewModel.dialogKind = DialogKind.Initialize

            // dialogKind is set just before this call and marks the modal as the initialize flow;
            // only the title and message go through stringFormatCustom, while the button titles
            // are used as read.
            viewModel.showScrollModal(
                type = ModalTypeScroll.WhiteButton4,
                title = Utils.stringFormatCustom(MainApplication.context.getString(R.string._50_22A_001)),
                message = Utils.stringFormatCustom(MainApplication.context.getString(R.string._50_22A_002)),
                buttonTitle = MainApplication.context.getString(R.string._50_22A_003),
                forceRunButtonTitle = MainApplication.context.getString(R.string._50_22A_005),
                cancelButtonTitle = MainApplication.context.getString(R.string._50_22A_004),
                displayScreenID = ScreenKind.ActivityRecordExportConfirmationDialog
            )
        } else {
            //初期化ダイアログ
            viewModel.showInitializationModal()
        }
    }
}
