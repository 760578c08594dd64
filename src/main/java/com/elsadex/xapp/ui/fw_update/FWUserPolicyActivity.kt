/*
 * Shows the firmware-update user policy screen as a Compose layout: a white header with a back
 * action, the policy content, and a bottom spacer sized to the system navigation area. onCreate
 * records a screen-view event, gets the view model, registers back handling and sets the content.
 * onStart then refreshes the spacer height held in the view model. The header back button and the
 * system back gesture both go through didBtnBack, which logs a tap and sets a finish flag on the
 * view model instead of calling finish here.
 */
package com.elsadex.xapp.ui.fw_update

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.compose.FunctionFWUserPolicy
import com.elsadex.xapp.ui.compose.HeaderWhite
import com.elsadex.xapp.ui.compose.SystemNavigationAreaView
import com.elsadex.xapp.ui.theme.XAppTheme

class FWUserPolicyActivity : BaseAppCompatActivity() {

    val className = this.javaClass.simpleName
    lateinit var viewModel: FWUserPolicyViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.log(className, "onCreate", "----->")

        // ---------------------------------------------------------
        //  Setup loggingScreenEvent
        // ---------------------------------------------------------
        loggingScreenEvent(ScreenKind.UserPolicy)

        // The view model must be assigned before initCompose and onStart read it, because reading
        // the lateinit property earlier throws.
        viewModel = ViewModelProvider(this)[FWUserPolicyViewModel::class.java]
        // onBackPressAction is a property initializer, so it already exists when onCreate runs,
        // even though it is declared further down.
        onBackPressedDispatcher.addCallback(onBackPressAction)

        initCompose()
        LogUtil.log(className, "onCreate", "<-----")
    }

    private fun initCompose() {
        LogUtil.log(className, "setContent", "----->")
        setContent {
            XAppTheme {
                Scaffold(
                    topBar = {
                        HeaderWhite(getString(R.string._16_01A_011), ::didBtnBack)
                    },
                    bottomBar = {
                        SystemNavigationAreaView(viewModel.systemNavigationViewHeight)
                    }
                ) { contentPadding ->
                    Box(
                        Modifier
                            .padding(contentPadding)
                            .fillMaxHeight()
                            .fillMaxWidth()
                    ) {
                        // The policy content receives the whole view model, so it shares the same
                        // state as the header and the bottom bar.
                        FunctionFWUserPolicy(viewModel)
                    }
                }
            }
        }
        LogUtil.log(className, "setContent", "<-----")
    }

    override fun onStart() {
        super.onStart()
        LogUtil.log(className, "onStart", "----->")
        // This runs after setContent, and the bottom bar reads this same height value, so the
        // spacer reflects the size computed here on each start.
        UiUtils.updateBottomAreaHeight(this, viewModel.systemNavigationViewHeight)
        LogUtil.log(className, "onStart", "<-----")
    }

    /**
     * Passing true enables the callback from the moment it is registered. While it stays
     * registered, system back is routed to didBtnBack instead of the default behaviour.
     */
    private val onBackPressAction = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            didBtnBack()
        }
    }

    fun didBtnBack() {
        // Both the tap logging and the finish flag run inside the debounced block, so they are
        // handled together.
        MainApplication.debounceClicks {
            // ---------------------------------------------------------
            //  Logging button tapping event
            // ---------------------------------------------------------
            loggingTappedEvent(ButtonKind.FWUpdate.UserPolicy.Back)

            // ---------------------------------------------------------
            //  Finish user policy screen.
            // ---------------------------------------------------------
            viewModel.isFinishUserPolicyActivity = true
        }
    }

    // ---------------------------------------------------------
    //  Logging related functions
    // ---------------------------------------------------------
    private fun loggingTappedEvent(buttonID: ButtonKind.FWUpdate.UserPolicy) {
        // The tap is recorded against the collector's current screen, not against a fixed
        // UserPolicy id.
        val currentScreenID = AnalyticsDataCollector.currentScreenID
        AnalyticsDataCollector.tapped(currentScreenID, buttonID.id)
    }

    private fun loggingScreenEvent(screenID: ScreenKind) {
        val currentScreenID = AnalyticsDataCollector.currentScreenID
        // A repeat call for the screen that is already current records nothing.
        if (screenID.id == currentScreenID)
            return
        AnalyticsDataCollector.displayScreen(screenID)
    }
}
