/*
 * Builds a full-screen view for one camera's update flow and hands its state and user actions to
 * FWUpdateViewModel. onCreate reads the camera ID and transition source from the intent, passes
 * them to the ViewModel and reports an analytics view event. It then draws a Compose scaffold with
 * a header, content and bottom area, plus full-screen modal and indicator overlays switched by
 * ViewModel flags. The system back button goes through one callback that checks those same flags
 * before it falls back to the header's back action.
 */
package com.elsadex.xapp.ui.fw_update

import android.os.Build
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Scaffold
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.ViewModelProvider
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ActivityType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.TransitionSource
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.ui.common.BaseComponentActivity
import com.elsadex.xapp.ui.common.BulletedLabels
import com.elsadex.xapp.ui.common.CustomIndicator
import com.elsadex.xapp.ui.common.CustomModal
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.compose.FunctionFWUpdate
import com.elsadex.xapp.ui.compose.HeaderWhite
import com.elsadex.xapp.ui.compose.SystemNavigationAreaView
import com.elsadex.xapp.ui.theme.XAppTheme

class FWUpdateActivity : BaseComponentActivity() {
    //region ---variable
    private val className = this.javaClass.name
    //endregion

    //region ---ViewModel
    lateinit var viewModel: FWUpdateViewModel
    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //region +++viewSetting
        val methodName = Utils.getMethodName(object : Any() {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [START]")
        // ModelViewの取得
        viewModel = ViewModelProvider(this)[FWUpdateViewModel::class.java]
        // onBackPressAction is a property initializer, so it already exists here even though it is
        // declared later; it only reads viewModel when invoked, after the assignment above.
        onBackPressedDispatcher.addCallback(onBackPressAction)

        val cameraID = intent.getStringExtra("CAMERA_ID")
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: camera ID is $cameraID")
        // With no CAMERA_ID extra, confirmIsUpdate is skipped and the ViewModel gets no camera to
        // check.
        if (null != cameraID) {
            viewModel.confirmIsUpdate(cameraID)
        }
        // API 33 and later use the typed overload; older releases use the deprecated call with a
        // safe cast, so a missing or non-ActivityType extra leaves activityType null.
        viewModel.activityType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("TRANSITION_SOURCE", ActivityType::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("TRANSITION_SOURCE") as? ActivityType
        }

        // Only EquipmentDetail maps to TransitionSource.Equipment; null and every other type are
        // reported as Connect.
        AnalyticsDataCollector.fwUpdateView(if (viewModel.activityType == ActivityType.EquipmentDetail) { TransitionSource.Equipment } else { TransitionSource.Connect })

        //region +++***** JC 画面描画 *****+++
        setContent {
            XAppTheme {
                Scaffold(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(colorResource(R.color.color_common_clear)),
                    topBar = {
                        HeaderWhite(
                            stringResource(R.string._16_01A_001),
                            didBtnBack = {viewModel.onBtnBack()}
                        )
                    },
                    bottomBar = {SystemNavigationAreaView(viewModel.bottomViewHeight)},
                ) {
                    // The scaffold's padding is passed on so the content stays clear of the header
                    // and bottom bar.
                    FunctionFWUpdate(viewModel = viewModel, paddingValues = it)
                }
                // The overlays come after the Scaffold in the same theme block, so they are drawn
                // over it, and the indicator is drawn over the modal when both show.
                if (viewModel.isShowModal) {
                    AndroidView(
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight(),
                        factory = { context ->
                            CustomModal(context).apply {
                                // Making the ViewModel the delegate lets the modal's own events
                                // reach the ViewModel; update then copies the type, title and
                                // messages into the existing view whenever this block recomposes.
                                delegate = viewModel
                            }
                        },
                        update = { modal ->
                            modal.type = viewModel.customModalType
                            modal.setTitle(viewModel.modalTitle)
                            modal.setMsg(BulletedLabels.BulletedType.WithoutBulleted, viewModel.modalMessages)
                        }
                    )
                }
                // The indicator has no update block, so it is only created and never changed while
                // shown.
                if (viewModel.isShowIndicator) {
                    AndroidView(
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight(),
                        factory = { context ->
                            CustomIndicator(context)
                        }
                    )
                }
            }
        }
        //endregion----- jc 画面描画 -----
        //endregion ---viewSetting

        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [END]")
    }

    override fun onStart() {
        super.onStart()
        val methodName = Utils.getMethodName(object : Any() {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [START]")

        // This runs on every start, not just on creation, so the bottom area height is measured
        // again each time the screen comes back into view.
        UiUtils.updateBottomAreaHeight(this, viewModel.bottomViewHeight)

        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
    }

    //region +++オーバーライドメソッド
    override fun onDestroy() {
        super.onDestroy()
        val methodName = Utils.getMethodName(object : Any() {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: ")
        // Listeners are removed only when the activity is really finishing, so a recreated
        // activity keeps them through the retained ViewModel.
        if (this.isFinishing){
            viewModel.removeCustomEvent()
        }
    }
    //endregion ---オーバーライドメソッド

    //region +++Extend
    private val onBackPressAction = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            val methodName = Utils.getMethodName(object : Any() {}.javaClass.enclosingMethod)
            LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [START]")
            // While the indicator is showing, back presses are consumed and do nothing.
            if (viewModel.isShowIndicator) {
                LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
                return
            }
            if (viewModel.isShowModal) {
                // An open modal gets priority over normal back handling and is given this
                // callback.
                viewModel.onBtnBlack(this)
                LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
                return
            }
            // With no overlay showing, back does the same as the header's back button.
            viewModel.onBtnBack()
            LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
        }
    }
    //endregion ---Extend
}
