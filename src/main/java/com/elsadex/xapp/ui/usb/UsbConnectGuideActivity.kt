/*
 * Shows the USB connection guide in Compose, choosing one of three screen kinds from the start
 * intent and logging it once in onCreate. The view model drives the content: back presses go to
 * viewModel.onBtnBack, and the guide closes when the view model sets isFinishActivity, which the
 * composition reads, resets and acts on by finishing with RESULT_OK. onStart passes
 * systemNavigationViewHeight to UiUtils.updateBottomAreaHeight, and the same value sizes
 * SystemNavigationAreaView at the bottom.
 */
package com.elsadex.xapp.ui.usb

import android.app.Activity
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier

import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.compose.SystemNavigationAreaView
import com.elsadex.xapp.ui.theme.XAppTheme

/**
 * USB connection guide. "INTENT_FROM_PAIRING" tells a start from pairing from one from the
 * settings; from pairing, "INTENT_SUPPORT_TERMINAL" false shows the not-supported guide.
 */
class UsbConnectGuideActivity : BaseAppCompatActivity() {

    val className: String = javaClass.simpleName
    internal val viewModel: UsbConnectGuideViewModel by viewModels()
    /**
     * Set in onCreate and read again in finishGuide to choose the closing animation.
     */
    private var isFromPairing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")

        isFromPairing = intent.getBooleanExtra("INTENT_FROM_PAIRING", false)
        // The support extra is only read from pairing; from pairing without
        // INTENT_SUPPORT_TERMINAL, it defaults to false and gives UsbGuideNotSupport.
        viewModel.screenID = if (!isFromPairing) {
            ScreenKind.UsbGuideFromConfig
        } else if (intent.getBooleanExtra("INTENT_SUPPORT_TERMINAL", false)) {
            ScreenKind.UsbGuideFromPairing
        } else {
            ScreenKind.UsbGuideNotSupport
        }
        viewModel.loggingScreenEvent(viewModel.screenID)

        // Enabled from construction, so system back never finishes the activity directly; the view
        // model decides.
        onBackPressedDispatcher.addCallback(onBackPressAction)

        setContent {
            XAppTheme {
                Column(modifier = Modifier.fillMaxSize()) {
                    UsbConnectGuideHeader(viewModel)
                    // The weight gives the guide all the height left between the header and the
                    // navigation area.
                    Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
                        UsbConnectGuideCompose(viewModel)
                    }
                    SystemNavigationAreaView(viewModel.systemNavigationViewHeight)
                }
                if (viewModel.isFinishActivity) {
                    // Cleared before finishing so that a recomposition before the activity goes
                    // does not call finishGuide again.
                    viewModel.isFinishActivity = false
                    finishGuide()
                }
            }
        }
        LogUtil.log(className, methodName, "<-----")
    }

    override fun onStart() {
        super.onStart()
        UiUtils.updateBottomAreaHeight(this, viewModel.systemNavigationViewHeight)
    }

    /**
     * Initialised at construction, so it already exists when onCreate registers it.
     */
    private val onBackPressAction = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            viewModel.onBtnBack()
        }
    }

    private fun finishGuide() {
        setResult(Activity.RESULT_OK)
        finish()
        // 起動時と対になるアニメーションで閉じる
        if (isFromPairing) {
            UiUtils.overrideTransition(this, 1, R.anim.anim_vertical_no_move, R.anim.anim_vertical_no_move)
        } else {
            UiUtils.overrideTransition(this, 1, R.anim.anim_horizontal_close_enter, R.anim.anim_horizontal_close_exit)
        }
    }
}
