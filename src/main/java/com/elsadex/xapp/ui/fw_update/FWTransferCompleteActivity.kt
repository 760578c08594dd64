/*
 * Shows a completion screen after a firmware transfer and returns a result to the activity that
 * started it. onCreate registers a back handler, builds the Compose UI and records a screen-view
 * event. onStart refreshes the bottom-area height state that the bottom bar reads. Both the OK
 * button and the system back action go through didTapOKButton, which logs the tap, sets RESULT_OK
 * with an intent marking the source as FWTransferComplete, and finishes.
 */
package com.elsadex.xapp.ui.fw_update

import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Scaffold
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.elsadex.xapp.common.ActivityType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.compose.FunctionFWTransferComplete
import com.elsadex.xapp.ui.compose.SystemNavigationAreaView
import com.elsadex.xapp.ui.theme.XAppTheme

class FWTransferCompleteActivity : BaseAppCompatActivity() {
    // クラス名表示
    val className = javaClass.simpleName

    /** ボトム領域（[SystemNavigationAreaView]）の高さ保持*/
    private var fwUpdateCompleteBottomHeight = mutableStateOf(0)

    /**
     * The callback is enabled from construction, so a back press never runs the default finish
     * without a result; it always takes the OK path.
     */
    private val onBackPressAction = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // 戻る操作はOKボタン押下と同じ扱い
            didTapOKButton()
        }
    }

    /**
     * onCreateイベント
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.log(className, "onCreate", "----->")

        // Added without a lifecycle owner, so the callback stays registered for as long as this
        // activity exists.
        onBackPressedDispatcher.addCallback(onBackPressAction)

        // setContent
        initCompose()

        // tracking
        AnalyticsDataCollector.displayScreen(ScreenKind.FWTransferComplete)

        LogUtil.log(className, "onCreate", "<-----")
    }

    /**
     * onStartイベント
     */
    override fun onStart() {
        // The height is recomputed on every onStart, so returning to this screen updates the
        // shared state that SystemNavigationAreaView reads in the bottom bar.
        super.onStart()
        LogUtil.log(className, "onStart", "----->")

        // ボトム領域の高さ保持
        UiUtils.updateBottomAreaHeight(this, fwUpdateCompleteBottomHeight)

        LogUtil.log(className, "onStart", "<-----")
    }

    /**
     * OKボタン押下ハンドリング
     */
    private fun didTapOKButton() {
        // Logging and setResult happen before finish, so the caller always receives RESULT_OK
        // together with the source extra.
        LogUtil.log(className, "didTapOKButton", "----->")


        // Log
        loggingTappedEvent(ButtonKind.FWUpdate.FwTransferComplete.OK.id)


        // 操作結果をセット
        var intent = Intent()
        // 遷移元情報セット
        intent.putExtra("TRANSITION_SOURCE", ActivityType.FWTransferComplete)

        // OKが押された際の結果返し
        setResult(RESULT_OK, intent)

        // 画面消す
        finish()

        // This still runs after finish(), because finish only schedules the activity's teardown
        // and does not leave the method.
        LogUtil.log(className, "didTapOKButton", "<-----")
    }

    /** 操作イベントログ発行*/
    private fun loggingTappedEvent(buttonID :Int) {
        // The screen ID is read from the collector at tap time rather than passed in, so the event
        // is tagged with whatever screen the collector currently holds.
        val screenID = AnalyticsDataCollector.currentScreenID
        AnalyticsDataCollector.tapped(screenID, buttonID)
    }

    ///////////////////////////////////////////
    // private
    ///////////////////////////////////////////
    /**
     * Compose初期化
     */
    private fun initCompose() {
        LogUtil.log(className, "setContent", "----->")

        setContent {
            XAppTheme {

                // Hierarchicalであることに注意する
                // Scaffold > content area
                Scaffold(
                    topBar = `ComposableSingletons$FWTransferCompleteActivityKt`.lambda_1,
                    content = {
                        // Scaffold以下 > content area
                        Box(
                            modifier = Modifier
                                .fillMaxHeight()
                                .fillMaxWidth(),
                            contentAlignment = Alignment.TopCenter
                        ) {
                            // `it` is the Scaffold's content padding. The OK callback is the same
                            // method the back handler uses.
                            FunctionFWTransferComplete(it, ::didTapOKButton)
                        }
                    },
                    bottomBar = {
                        // ナビゲーションバーの高さ取得Viewの配置
                        SystemNavigationAreaView(fwUpdateCompleteBottomHeight)
                    }
                )
            }
        }

        LogUtil.log(className, "setContent", "<-----")
    }
}
