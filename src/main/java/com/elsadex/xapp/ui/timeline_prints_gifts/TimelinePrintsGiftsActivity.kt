/*
 * Hosts the prints and gifts screen for the identifier passed in the launching intent, drawn with
 * Compose on a view model that holds the screen's state. onCreate sets up the view model, records
 * screen display and registers the back handler before any content is drawn. The composed tree
 * reads flags from the view model to stack a modal and a busy indicator over the main view. Back
 * presses dismiss whichever overlay is open before falling through to the view model's back
 * action.
 */
package com.elsadex.xapp.ui.timeline_prints_gifts

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberScaffoldState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.ViewModelProvider
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.TimelinePrintsGiftsKey
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.timeline.TimelinePrintsGiftsProcKind
import com.elsadex.xapp.ui.common.BaseComponentActivity
import com.elsadex.xapp.ui.common.BulletedLabels
import com.elsadex.xapp.ui.common.CustomIndicator
import com.elsadex.xapp.ui.common.CustomModal
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.convertPixelToDp
import com.elsadex.xapp.ui.compose.ShowSnackbar
import com.elsadex.xapp.ui.compose.SystemNavigationAreaView
import com.elsadex.xapp.ui.theme.XAppTheme

class TimelinePrintsGiftsActivity : BaseComponentActivity() {
    lateinit var viewModel: TimelinePrintsGiftsViewModel
    val className: String = javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LogUtil.log(className, "onCreate", "----->")

        // A missing extra becomes an empty string, so every later call receives a non-null
        // identifier.
        val printsGiftsUID = intent.getStringExtra(TimelinePrintsGiftsKey.PrintsGiftsUID.value) ?: ""

        // The provider is scoped to this activity, so the same instance comes back after a
        // configuration change, while the calls below still run again on every onCreate.
        viewModel = ViewModelProvider(this)[TimelinePrintsGiftsViewModel::class.java]

        // Without file media permission the view model is only flagged to finish; initialization,
        // analytics and the recommend update are skipped.
        if(!viewModel.isAllowedFileMediaPermission()){
            viewModel.isFinish = true
        }
        else {
            viewModel.initialize(printsGiftsUID)
            AnalyticsDataCollector.displayScreen(ScreenKind.PrintsGifts)
            viewModel.updateRecommendInfo(printsGiftsUID, TimelinePrintsGiftsProcKind.Display)
        }

        val bounds = windowManager.currentWindowMetrics.bounds
        // The window's bottom edge in pixels is converted to dp and kept as the full screen height
        // in the view model.
        viewModel.terminalScreenHeight = Dp(bounds.bottom.convertPixelToDp(this).toFloat())

        // Registered enabled, so this callback handles every back press instead of the default
        // finish.
        onBackPressedDispatcher.addCallback(onBackPressAction)

        setContent {
            XAppTheme {
                val scaffoldState = rememberScaffoldState()
                Scaffold(
                    scaffoldState = scaffoldState,
                    topBar    = { TimelinePrintsGiftsHeader(viewModel)},
                    bottomBar = { SystemNavigationAreaView(viewModel.bottomViewHeight) },
                    snackbarHost = ComposableSingletonsTimelinePrintsGiftsActivityKt.lambda_2,
                ) { paddingValues ->
                    FinishActivity(viewModel)
                    // The modal and indicator are composed after the main view, so they draw over
                    // it, and the indicator, composed last, sits above the modal.
                    FunctionPrintsGiftsView(viewModel, printsGiftsUID)
                    if (viewModel.isShowCustomModal) {
                        // The factory builds the modal view once with the view model as its
                        // delegate; update reapplies type, title, messages and button text
                        // whenever those values change.
                        AndroidView(
                            factory = { CustomModal(it).apply { delegate = viewModel } },
                            modifier = Modifier
                                .fillMaxWidth()
                                .fillMaxHeight()
                                .padding(bottom = paddingValues.calculateBottomPadding()),
                            update = {
                                it.type = viewModel.customModalType
                                it.setTitle(viewModel.customModalTitle)
                                it.setMsg(BulletedLabels.BulletedType.WithoutBulleted,viewModel.customModalMessages)
                                it.setButtonBlackText(viewModel.customModalButtonTitle)
                            }
                        )
                    }
                    if (viewModel.isShowIndicator) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .fillMaxHeight()
                        ) {
                            AndroidView(
                                factory = { CustomIndicator(it) },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .fillMaxHeight()
                            )
                        }
                    }
                }
                // Shares the scaffold state above, so snackbars appear in this scaffold's snackbar
                // host.
                ShowSnackbar(scaffoldState)
            }
        }
        LogUtil.log(className, "onCreate", "<-----")
    }

    override fun onStart() {
        super.onStart()
        LogUtil.log(className, "onStart", "----->")

        // Update the bottom area
        UiUtils.updateBottomAreaHeight(this, viewModel.bottomViewHeight)

        // Logs the bottom view height after the update above.
        LogUtil.log(className, "onStart", "<-----${viewModel.bottomViewHeight}")
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Order matters: an open modal is handled first, then the upload view, and only with neither
     * does back reach onBtnBack.
     */
    private val onBackPressAction = object: OnBackPressedCallback(true){
        override fun handleOnBackPressed() {
            LogUtil.log(className, "onBackPressed", "----->")
            if (viewModel.isShowCustomModal){
                // Sends the back press to the same handler the modal's black button uses.
                viewModel.onBtnBlack(Any())
                return
            }
            if (viewModel.isShowUploadView){
                viewModel.didTapCancelButton()
                return
            }
            viewModel.onBtnBack()
            LogUtil.log(className, "onBackPressed", "<-----")
        }
    }
}
