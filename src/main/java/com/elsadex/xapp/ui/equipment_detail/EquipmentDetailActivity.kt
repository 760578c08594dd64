/*
 * Hosts the equipment detail screen. onCreate builds the view model, registers the back handler
 * and sets the Compose content. The result of the add/edit screen and the back action both steer
 * the screen only through view-model fields. Leaving is deferred: code sets navigationResult and
 * isFinishActivity, and FinishActivity, when composed with the flag set, builds the result intent,
 * finishes with a matching animation and clears the flag. Stay-time measurement for the VitalView
 * screens opens on resume and closes on pause, and custom events are removed only when the
 * activity is really finishing.
 */
package com.elsadex.xapp.ui.equipment_detail

import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.ViewModelProvider
import com.elsadex.xapp.R
import com.elsadex.xapp.common.EquipmentNavigationResult
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.ui.WaitFunctionStatus
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.CustomModal
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.theme.XAppTheme

/**
 * カメラ登録編集画面からの戻り処理用コールバック登録
 */
@Composable
fun rememberEquipmentAddEditActivityResult(viewModel: EquipmentDetailViewModel): EquipmentAddEditActivityWithResult {
    val fileName = ""
    // Gives the log the name of the enclosing method without a literal string.
    val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)

    // The launcher is remembered by the composition, so its registration and this callback survive
    // recomposition; the callback runs each time the add/edit screen returns.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = {
            try {
                LogUtil.log(fileName, methodName, "----->")
                // When the result has no data intent, only the log lines run and no view-model
                // field changes.
                val data: Intent? = it.data
                data?.let { intent ->
                    val result = intent.getIntExtra(
                        "Result",
                        0
                    )
                    // A missing Result extra reads as 0 and is then compared like any other value.
                    // For DELETE only the finish flag is set, so navigationResult keeps its
                    // current value for the result sent back to this screen's caller.
                    if (result == EquipmentNavigationResult.DELETE.value) {
                        //解除が実行された場合はアクティビティを閉じる
                        viewModel.isFinishActivity = true
                    } else if (result == EquipmentNavigationResult.SYSTEM_ERROR.value) {
                        // The error and SYSTEM_ERROR are stored together because FinishActivity
                        // forwards the error to the caller and skips the slide animation only for
                        // that result.
                        val systemError =
                            intent.getParcelableExtra<SystemError>("SystemError")
                        viewModel.systemError = systemError
                        viewModel.navigationResult = result
                        viewModel.isFinishActivity = true
                    } else {
                        /**
                         * アクティビティ復帰後のトラッキング送信
                         */
                        viewModel.loggingDisplayEvent(viewModel.getDisplayScreen())

                        /**
                         * 滞在時間計測開始
                         */
                        AnalyticsDataCollector.startDisplayStayTimeMeasure()
                    }
                }
            } finally {
                // The finally block writes the exit log even if reading the extras or the tracking
                // calls throw.
                LogUtil.log(fileName, methodName, "<-----")
            }
        }
    )
    // The wrapper is keyed on the launcher only, so the viewModel captured on first composition is
    // kept until the launcher itself changes.
    return remember(launcher) {
        EquipmentAddEditActivityWithResult(launcher, viewModel)
    }
}

class EquipmentDetailActivity : BaseAppCompatActivity() {

    /**
     * This is assigned in onCreate. onStart, onResume, onBack, onDestroy and the composables all
     * read it, so none of them may run before that assignment.
     */
    lateinit var viewModel: EquipmentDetailViewModel

    val className: String = this::class.java.simpleName

    // 呼び出し元から渡された機器ID（未指定時は-1）
    private val equipmentId by lazy { intent.getLongExtra("EquipmentId", -1) }

    /**
     * 端末のバックボタンが押下された場合など
     */
    private val onBackPressAction = object : OnBackPressedCallback(true) {
        // The callback is enabled from construction, so every system back press goes through
        // onBack instead of finishing the activity directly.
        override fun handleOnBackPressed() {
            onBack()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val funName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, funName, "----->")
        // Measurement restarts on every creation, including re-creation, before the view model or
        // content exists.
        AnalyticsDataCollector.startDisplayStayTimeMeasure()

        try {
            // 変数の初期化
            viewModel = ViewModelProvider(this)[EquipmentDetailViewModel::class.java]

            // The callback is added without a lifecycle owner, so it stays registered for as long
            // as the dispatcher lives.
            onBackPressedDispatcher.addCallback(onBackPressAction)

            // この画面内で実行する各種機能の初期設定
            viewModel.initialize(equipmentId)

            // The result launcher is created inside setContent because it must be registered by
            // the composition that hosts OnCreateContent.
            setContent {
                // マイ機器追加・変更画面の戻り値を処理するための変数を定義する。
                val result = rememberEquipmentAddEditActivityResult(viewModel)

                XAppTheme {
                    // 本画面のレイアウト表示
                    OnCreateContent(this, result)
                }
            }
        } finally {
            LogUtil.log(className, funName, "<-----")
        }
    }

    override fun onStart() {
        super.onStart()
        val funName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, funName, "----->")
        // 画面下部エリアの高さをシステムナビゲーションの高さに合わせる
        UiUtils.updateBottomAreaHeight(this, viewModel.systemNavigationViewHeight )
        LogUtil.log(className, funName, "<-----")
    }

    override fun onResume() {
        super.onResume()

        // This call runs on every resume, including returns from screens this activity launched.
        viewModel.deleteBleREDFW()
        // VitalView画面の場合は表示時間の計測を開始する
        val screenId = AnalyticsDataCollector.currentScreenID
        // Only the three VitalView screen IDs restart measurement; any other current screen ID
        // leaves it untouched.
        if (screenId == ScreenKind.VitalViewDisconnected.id
            || screenId == ScreenKind.VitalViewConnected.id || screenId == ScreenKind.VitalView1.id) {
            AnalyticsDataCollector.startDisplayStayTimeMeasure()
        }
    }

    override fun onPause() {
        super.onPause()

        // VitalView画面の場合は計測した表示時間を記録させる
        val screenId = AnalyticsDataCollector.currentScreenID
        if (screenId == ScreenKind.VitalViewDisconnected.id
            || screenId == ScreenKind.VitalViewConnected.id || screenId == ScreenKind.VitalView1.id) {
            // For the same three screens, each pause closes the interval that the matching resume
            // opened.
            val time = AnalyticsDataCollector.stopDisplayStayTimeMeasure()
            // A time of 0.0 is treated as nothing measured, so no VitalDetailStayTime entry is
            // written for it.
            if (time != 0.0) {
                // 計測時間がある場合のみ書き込む
                AnalyticsDataCollector.displayStayTime("VitalDetailStayTime", time)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        val functionName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, functionName, "----->")

        // 画面終了時はカスタムイベントを解除する
        if (isFinishing) {
            // isFinishing is false when the activity is destroyed for re-creation, so the custom
            // events stay registered across configuration changes.
            viewModel.removeCustomEvent()
        }

        LogUtil.log(className, functionName, "<-----")
    }

    /****************************************************
    イベント処理
     ****************************************************/

    /**
     * ヘッダー部　戻るボタンがタップされ時の処理
     */
    internal fun onBack(){
        val funName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, funName, "----->")

        // インジケーターのくるくるが処理中のとき戻るボタンは無効化
        if (viewModel.isShowIndicator &&
            viewModel.waitStatus.value != WaitFunctionStatus.Waiting) {
            // Back does nothing while the indicator shows for anything other than a waited
            // function. When waitStatus is Waiting, the press goes on and ends the wait below.
            return
        }

        // モーダル表示されている場合は先にそっちの処理
        if(viewModel.isShowCustomModal){
            // With a modal open, back acts like the modal's black button with an empty argument,
            // and the screen stays open.
            viewModel.onBtnBlack("")
            return
        }
        // インジケータの消去待ちをしていたら消す。
        if (viewModel.waitStatus.value == WaitFunctionStatus.Waiting) {
            // The wait is ended before leaving so that no indicator is still pending when the
            // finish flag is set.
            viewModel.finishWaitIndicator()
        }

        // 戻るボタンのタップを記録する。
        viewModel.loggingTappedEvent(ButtonKind.EquipmentDetail.Entrance.Back.id)
        // 画面を終了する。
        viewModel.navigationResult = EquipmentNavigationResult.NONE.value
        // Nothing finishes here: FinishActivity does so the next time it is composed with this
        // flag set, returning NONE to the caller.
        viewModel.isFinishActivity = true

        LogUtil.log(className, funName, "<-----")
    }

    /****************************************************
        Compose関連
     ****************************************************/

    /**
     * カスタムモーダルの表示
     */
    @Composable

    fun ShowCustomModal(viewModel: EquipmentDetailViewModel) {
        // When no modal is shown nothing is composed, so the CustomModal view is dropped and is
        // built again by the factory each time a modal opens.
        if(viewModel.isShowCustomModal){
            Box(
                modifier = Modifier
                    .fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ){
                AndroidView(
                    factory = {context -> CustomModal(context).apply {
                        // The delegate is set in the factory and set again in update, so a
                        // delegate replaced later in the view model still reaches the view.
                        delegate = viewModel.modalDelegate
                    }
                    },
                    modifier = Modifier.fillMaxSize(),
                    update = {modal ->
                        modal.type = viewModel.modalType
                        modal.setTitle(viewModel.modalTitle)
                        if (viewModel.modalMessages.isNotEmpty()) {
                            // The message and the subtitle are pushed only when they are
                            // non-empty; with an empty list or string, the view keeps whatever it
                            // showed before.
                            modal.setMsg(viewModel.modalBulletedType, viewModel.modalMessages)
                        }
                        if(viewModel.modalSubTitle.isNotEmpty()){
                            modal.setSubTitle(viewModel.modalSubTitle)
                        }
                        modal.delegate = viewModel.modalDelegate
                        // モーダルタイプがBlackButtonの場合のみ
                        if(viewModel.modalType.ordinal >= ModalType.BlackButton1.ordinal && viewModel.modalType.ordinal <=ModalType.BlackButton4.ordinal ) {
                            // This test relies on ModalType declaring BlackButton1 through
                            // BlackButton4 as one contiguous ordinal range.
                            modal.setButtonBlackText(viewModel.modalButtonTitle)
                        }
                    }
                )
            }
        }
    }
    /**
     * この画面終了処理
     */
    @Composable
    fun FinishActivity(activity: EquipmentDetailActivity, viewModel: EquipmentDetailViewModel) {
        // All of the work happens during composition and only while the flag is set, so every code
        // path that closes the screen has to go through isFinishActivity.
        if (viewModel.isFinishActivity) {
            // トーストを非表示にする
            isShowToast.value = false
            viewModel.loggingStayTime()

            // 戻り値を作成する
            val intent = Intent()
            // The keys Result and SystemError match what rememberEquipmentAddEditActivityResult
            // reads, and SystemError is added only for a SYSTEM_ERROR result.
            intent.putExtra("Result", viewModel.navigationResult)
            if (viewModel.navigationResult == EquipmentNavigationResult.SYSTEM_ERROR.value) {
                intent.putExtra("SystemError", viewModel.systemError)
            }
            // 呼び出し元へ戻る
            activity.setResult(RESULT_OK, intent)
            // finish() does not stop this composable, so the transition and the flag reset below
            // still run.
            activity.finish()

            // アニメーション設定
            // エラーが発生した場合はアニメーションを実行しない。
            if (viewModel.navigationResult == EquipmentNavigationResult.SYSTEM_ERROR.value) {
                // The transition follows navigationResult. SYSTEM_ERROR shows no movement,
                // CONFIGRATION plays only the close exit, and any other value, for example NONE
                // from onBack, plays both close animations.
                UiUtils.overrideTransition(activity, 1,
                                           R.anim.anim_horizontal_no_move,
                                           R.anim.anim_horizontal_no_move)
            } else if (viewModel.navigationResult ==
                EquipmentNavigationResult.CONFIGRATION.value
            ) {
                UiUtils.overrideTransition(
                    activity,
                    1,
                    R.anim.anim_horizontal_no_move,
                    R.anim.anim_horizontal_close_exit
                )
            } else {
                UiUtils.overrideTransition(
                    activity,
                    1,
                    R.anim.anim_horizontal_close_enter,
                    R.anim.anim_horizontal_close_exit
                )
            }
            // The flag is cleared so that a later recomposition does not log the stay time, set
            // the result or call finish a second time.
            viewModel.isFinishActivity = false
        }
    }
}
