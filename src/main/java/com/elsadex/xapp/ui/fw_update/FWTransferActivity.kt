/*
 * Shows the FW transfer progress screen in Compose and hands its state and actions to
 * FWTransferViewModel. onCreate gets the view model, stores the previous screen name from the
 * intent, registers back handling and then builds the UI, so the view model must exist before the
 * callback or the Compose content use it. onStart keeps the screen awake and sizes the bottom
 * area, and onStop turns the screen lock back on. While isShowModal is true, a CustomModal view is
 * laid over the transfer content with the view model as its delegate.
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.ViewModelProvider
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.BulletedLabels
import com.elsadex.xapp.ui.common.CustomModal
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.compose.FunctionFWTransfer
import com.elsadex.xapp.ui.compose.SystemNavigationAreaView
import com.elsadex.xapp.ui.theme.XAppTheme

class FWTransferActivity : BaseAppCompatActivity() {

    val className = this.javaClass.simpleName

    /**
     * Holds this instance so the back callback can pass it to didTapCancelButton; it is assigned
     * in onCreate before the callback is registered.
     */
    private lateinit var activity: BaseAppCompatActivity
    lateinit public var viewModel: FWTransferViewModel

    //FWデータ転送画面ボトム
    var fwTransferBottomHeight: MutableState<Int> = mutableStateOf(0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.log(className, "onCreate", "----->")

        // Scoped to this activity, so a recreated activity gets the same view model instance and
        // its state.
        viewModel = ViewModelProvider(this).get(FWTransferViewModel::class.java)

        /* ▼ インテントから値を受け取る ----------- */
        //前の画面を変数に保存
        intent.getStringExtra("BEFORE_SCREEN")?.let {
            // Only written when the extra is present; otherwise beforeScreen keeps whatever value
            // the view model already has.
            viewModel.beforeScreen = it.toString()
        }
        /* ▲ インテントから値を受け取る ----------- */

        activity = this

        //戻るボタンの押下を検知
        onBackPressedDispatcher.addCallback(onBackPressAction)

        initCompose()

        LogUtil.log(className, "onCreate", "<-----")
    }

    override fun onStart() {
        super.onStart()

        LogUtil.log(className, "onStart", "----->")

        keepScreen(true) // FWダウンロード中は画面ロックOFF

        //ボタンエリアの高さを設定（これがないとSystemNavigationAreaViewのheightが0.dpで反映されてしまう）
        UiUtils.updateBottomAreaHeight(this, fwTransferBottomHeight)

        // Set on every onStart, so it is true again each time the screen comes back to the
        // foreground, not only on the first start.
        viewModel.isNeedMovieUpdate = true

        LogUtil.log(className, "onStart", "<-----")
    }

    override fun onStop() {
        super.onStop()

        LogUtil.log(className, "onStop", "----->")

        keepScreen(false) // 画面ロックを有効に戻す

        LogUtil.log(className, "onStop", "<-----")
    }

    //戻るボタンを押下した際の処理
    private val onBackPressAction = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            LogUtil.log(className, "onBackPressed", "----->")

            // While a modal is shown, Back only closes it through onBtnBlack with a placeholder
            // argument, so a second press is needed to cancel; the early return also skips the
            // exit log.
            if (viewModel.isShowModal) {
                //一旦モーダルが表示されていたら消す
                viewModel.onBtnBlack(Any())
                return
            }
            //キャンセルボタンを押下したときと同じ動きにする
            viewModel.didTapCancelButton(activity)

            LogUtil.log(className, "onBackPressed", "<-----")
        }
    }

    //Composeを初期化する
    private fun initCompose() {
        LogUtil.log(className, "initCompose", "----->")
        setContent {
            XAppTheme {
                Scaffold(
                    topBar = `ComposableSingletons$FWTransferActivityKt`.lambda_1,
                    bottomBar = { SystemNavigationAreaView(fwTransferBottomHeight) },
                ) { innerPadding ->

                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .fillMaxWidth(), contentAlignment = Alignment.TopCenter
                    ) {
                        // The transfer content gets the scaffold padding so it is not drawn under
                        // the bottom bar.
                        FunctionFWTransfer(innerPadding = innerPadding, viewModel)

                        if (viewModel.isShowModal) {
                            // The factory builds the CustomModal once, and update sets type, title
                            // and messages again on each recomposition, so changed view model
                            // values reach the existing view.
                            AndroidView(factory = { context ->
                                CustomModal(context).apply {
                                    this.delegate = viewModel
                                }
                            }, modifier = Modifier
                                .fillMaxWidth()
                                .fillMaxHeight()
                                .padding(bottom = innerPadding.calculateBottomPadding()),
                                update = {
                                    it.type = viewModel.customModalType
                                    it.setTitle(viewModel.modalTitle)
                                    it.setMsg(
                                        BulletedLabels.BulletedType.WithoutBulleted,
                                        viewModel.modalMessages
                                    )
                                })
                        }
                    }
                }
            }
        }
        //解析データ送信（*Composeは、初回1度のみ実行される）
        AnalyticsDataCollector.displayScreen(ScreenKind.FWDownloadProgress)
        LogUtil.log(className, "initCompose", "<-----")
    }

    //アクティビティの終了時に行う処理
    override fun onDestroy() {
        super.onDestroy()
        // The anonymous object's enclosingMethod resolves to onDestroy, and the top frame of a new
        // Exception gives the line number for the log.
        var methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: ")

        // isFinishing is false when the activity is destroyed only to be recreated; the view model
        // survives that case, so its custom events are removed only on a real finish.
        if (isFinishing) {
            viewModel.removeCustomEvent()
        }
    }
}
