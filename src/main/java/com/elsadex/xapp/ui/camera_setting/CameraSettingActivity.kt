package com.elsadex.xapp.ui.camera_setting

import android.content.Context
import android.view.MotionEvent
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.lifecycle.lifecycleScope
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CameraBleResult
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.TooltipType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.repository.AppTempInfoRepository
import com.elsadex.xapp.ui.WaitFunctionStatus
import com.elsadex.xapp.ui.compose.setTooltipOffset
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class CameraSettingActivity{

    private inner class OnCreateCollector: FlowCollector<CameraBleResult> {
        override suspend fun emit(value: CameraBleResult) {
            handleNotification(value)
        }
    }

    /**
     * BLE結果検知
     */
    private fun bleConnectedStatusNotice(result: CameraBleResult) {
        val methodName = object { }.javaClass.enclosingMethod!!.name
        lifecycleScope.launch {
            // Expects the device address as a String. Any other payload makes the cast throw
            // inside the coroutine.
            val bleDeviceAddress = result.data as String
            if (bleDeviceAddress == cameraId) {
                // Reads the status cached before `changeBleConnectedStatus` runs. Comparing it
                // with `isBLEConnect()` afterwards shows whether this notice actually changed the
                // state.
                val previousBleStatus = isBLEConnect()
                val currentBleStatus = viewModel.isBLEConnect()
                if (currentBleStatus) {
                    changeBleConnectedStatus(true)
                    indicatorView.visibility = View.VISIBLE
                    bleDisconnectView.visibility = View.GONE
                    createDisplayCellInfoList()
                } else {
                    // BLE接続失敗
                    if (viewModel.logNavigationState == AppTempInfoRepository.DisplayState.Displaying) {
                        goneLogNavigationCompose()
                    }
                    changeBleConnectedStatus(false)
                    LogUtil.log(className, methodName, "[${ Exception().stackTrace[0].lineNumber }]: ")
                    indicatorView.visibility = View.GONE
                    bleDisconnectView.visibility = View.VISIBLE
                    // The wait indicator is ended only when one is active, because a disconnect
                    // can arrive while nothing is pending.
                    if (viewModel.waitStatus.value == WaitFunctionStatus.Waiting) {
                        viewModel.finishWaitIndicator()
                    }
                }

                adapter.setConnected1(currentBleStatus)
                viewModel.displayContentVerification()

                //BLEステータスが変化した場合は、ログ取得
                if (previousBleStatus != isBLEConnect()) {
                    if(screenID == ScreenKind.CameraSettingEntranceDisconnected
                        || screenID == ScreenKind.CameraSettingEntranceConnected){
                        //imageTransferを経由したcameraSetting Screenでは、Screenログを送信しない。
                        setEntranceScreenEvent()
                        loggingScreenEvent(screenID)
                    }
                }

                // BLE切断時にIPTC設定中であればエラーを表示
                if (!currentBleStatus) {
                    // The running flag is cleared after the error dialog, so a second disconnect
                    // notice does not show the dialog again.
                    if (viewModel.isRunningSetIPTCSetting()) {
                        val dialogType = ModalType.BlackButton3
                        val titleText = Utils.stringFormatCustom(
                            applicationContext.getString(R.string._10_13K_001),
                            getIPTCSettingOnOffStr(!viewModel.getIPTCSetting())
                        )
                        val leftBtnLabel = MainApplication.context.getString(R.string._10_13K_002)
                        val rightBtnLabel = MainApplication.context.getString(R.string._10_13K_003)
                        showModal(
                            dialogType, titleText,
                            null, leftBtnLabel, null,
                            null, rightBtnLabel
                        )
                        this@CameraSettingActivity.dialogType = DialogType.IPTCSettingError.rowValue
                        viewModel.setRunningSetIPTCSetting(false)
                    }
                }
            }
        }
    }
    private inner class CameraSettingLogNavigationTouchListener: (MotionEvent) -> Boolean {
        override fun invoke(event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_UP -> {
                    tapLogNavigationGreyArea(event)
                }
            }
            // Returns true for every action so the overlay consumes all touches. Only ACTION_UP is
            // acted on.
            return  true
        }
    }

    private inner class CameraSettingLogNavigationDrawBlock(private val context: Context,
                                                            private val blendColor: Color,
                                                            private val blendMode: BlendMode,
                                                            private val isStartDisplay: MutableState<Boolean>): (DrawScope) -> Unit {
        override fun invoke(drawScope: DrawScope) {
            drawScope.drawIntoCanvas { canvas ->
                val checkPoint = canvas.nativeCanvas.saveLayer(null, null)

                drawScope.drawRect(Color(context.getColor(R.color.camera_setting_navigation_background_translucent_black)))

                // Returns -1 when no row has this label, and `getChildAt(-1)` then returns null,
                // so the `!!` on the next line throws.
                val targetIndex = displayCellList.indexOfFirst {
                    it.itemId == R.string._10_13B_013 //ログ情報の設定
                }
                // Finds the row for the log settings item and takes its child view; the `!!`
                // throws if that row is not attached to the recycler at this moment.
                val targetViewHolder = recyclerView.getChildAt(targetIndex)!!

                val hollowSize =
                    this@CameraSettingActivity.getHollowSize(targetViewHolder)
                val hollowStartOffset =
                    this@CameraSettingActivity.getHollowOffset(targetViewHolder)

                //ツールチップの表示位置設定
                TooltipType.CameraSettingLogNavigation.info.baseOffset = hollowStartOffset
                TooltipType.CameraSettingLogNavigation.info.baseSize = hollowSize

                isStartDisplay.value = true
                setTooltipOffset(context, TooltipType.CameraSettingLogNavigation)

                //hollow
                val topLeft = hollowStartOffset
                val size = hollowSize

                // Punches the hollow over the target row. With a clearing blend mode the dark
                // backdrop becomes see-through there, so the row shows through the overlay.
                drawScope.drawRect(
                    color = blendColor,
                    topLeft = topLeft,
                    size = size,
                    blendMode = blendMode
                )
                // Restores to the count taken before the layer, so the layer merges onto the
                // canvas exactly once, however many saves happened in between.
                canvas.nativeCanvas.restoreToCount(checkPoint)
            }
        }
    }

}
