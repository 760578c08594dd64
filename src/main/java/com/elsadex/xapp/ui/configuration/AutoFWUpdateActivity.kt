/*
 * Shows a Compose screen for an automatic firmware update setting, backed by
 * AutoFWUpdateViewModel, and hands a result back to the caller when it closes. onCreate registers
 * the back handler, creates and initializes the view model, starts collecting its events, sets the
 * content and reports the screen display to analytics. onStart then passes the bottom navigation
 * height to UiUtils. The system back action and the header back arrow both go through didBackBtn,
 * which logs the tap and closes only when setAutoFWUpdateMode returns true. A SystemError event
 * closes the screen and puts the error in the result intent.
 */
package com.elsadex.xapp.ui.configuration

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberScaffoldState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.UserInfoKey
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.CustomHeaderType
import com.elsadex.xapp.ui.common.CustomBlackHeader
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.compose.SystemNavigationAreaView
import com.elsadex.xapp.ui.theme.XAppTheme
import kotlinx.coroutines.launch

class AutoFWUpdateActivity : BaseAppCompatActivity() {
    private val className = javaClass.name

    /**
     * Enabled from the start, so it replaces the default back behaviour and the screen can leave
     * only through didBackBtn.
     */
    private val onBackPressAction = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            didBackBtn()
        }
    }

    /**
     * Assigned in onCreate; onStart, the composables and didBackBtn all read it, so they depend on
     * onCreate having run first.
     */
    lateinit var viewModel: AutoFWUpdateViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onBackPressedDispatcher.addCallback(onBackPressAction)

        // initialize runs once per activity creation, and lifecycleStateFlow is added as an
        // observer so it receives this activity's lifecycle changes.
        viewModel = ViewModelProvider(this).get(AutoFWUpdateViewModel::class.java).also {
            it.initialize()
            lifecycle.addObserver(it.lifecycleStateFlow)
        }

        // Collection runs in lifecycleScope, so it ends when the activity is destroyed; each
        // collected event goes to handleEvent.
        lifecycleScope.launch {
            viewModel.event.collect { collectedValue ->
                handleEvent(collectedValue)
            }
        }

        setContent {
            XAppTheme {
                Scaffold(
                    scaffoldState = rememberScaffoldState(),
                    topBar = {
                        val title = MainApplication.context.getString(R.string._50_18A_001)
                        CustomBlackHeader(
                            type = CustomHeaderType.Title,
                            title = title,
                            onBack = {
                                didBackBtn()
                            }
                        )
                    },
                    bottomBar = {
                        SystemNavigationAreaView(viewModel.systemNavigationViewHeight)
                    },
                    content = {
                        Box(
                            modifier = Modifier
                                .padding(it)
                                .background(colorResource(id = R.color.common_background_white2))
                                .fillMaxSize()
                        ){
                            AutoFWUpdateCompose(viewModel = viewModel)
                        }
                    }
                )
            }
        }

        AnalyticsDataCollector.displayScreen(ScreenKind.AutoFWUpdate.id)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, not only the first, with the same systemNavigationViewHeight that
        // the bottomBar reads.
        UiUtils.updateBottomAreaHeight(activity = this, bottomViewHeight = viewModel.systemNavigationViewHeight)
    }

    internal fun handleEvent(event: CustomEvent) {
        // Only SystemError is acted on; every other event type is ignored.
        when (event.type) {
            CustomEvent.Type.SystemError -> { noticeSystemError(event = event) }
            else -> {}
        }
    }

    /**
     * システムエラー終了通知
     */
    private fun noticeSystemError(event: CustomEvent) {
        // The logged line number comes from the Exception created on the next line.
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: ")

        // Without userInfo nothing happens and the screen stays open; if the Item entry is missing
        // or is not a SystemError, the cast throws.
        event.userInfo?.let {
            val systemError: SystemError = it.get(UserInfoKey.Item) as SystemError
            closeView(systemError)
        }
    }

    private fun closeView(systemError: SystemError? = null) {
        val intent = Intent()
        systemError?.let {
            intent.putExtra("SystemError", it)
        }
        // The result is always RESULT_OK, so a caller tells an error close from a normal one only
        // by the "SystemError" extra, present only when systemError is non-null.
        setResult(Activity.RESULT_OK, intent)
        finish()
        // 1 = close transition
        if (systemError == null) {
            UiUtils.overrideTransition(
                this,
                1,
                R.anim.anim_horizontal_close_enter,
                R.anim.anim_horizontal_close_exit
            )
        } else {
            UiUtils.overrideTransition(
                this,
                1,
                R.anim.anim_horizontal_no_move,
                R.anim.anim_horizontal_no_move
            )
        }
    }

    private fun loggingBackEvent() {
        loggingTappedEvent(buttonID = ButtonKind.Configuration.AutoFWUpdateButtonID.ButtonBack.id)
    }

    private fun loggingTappedEvent(buttonID: Int) {
        AnalyticsDataCollector.tapped(screenID = ScreenKind.AutoFWUpdate.id, buttonID = buttonID)
    }

    internal fun didBackBtn() {
        // The tap is logged before saving, so it is recorded even when setAutoFWUpdateMode returns
        // false and the screen stays open.
        loggingBackEvent()
        if (viewModel.setAutoFWUpdateMode()) {
            // Called with no argument, so the result carries no SystemError extra and the close
            // animation is used.
            closeView()
        }
    }
}
