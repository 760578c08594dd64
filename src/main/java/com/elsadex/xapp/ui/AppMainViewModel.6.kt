package com.elsadex.xapp.ui

import android.app.Application
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.dp
import androidx.lifecycle.AndroidViewModel
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CAMERA_CARD_DEFAULT_WIDTH_TABLET
import com.elsadex.xapp.common.CurrentComposeType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.TerminalFunctionType
import com.elsadex.xapp.common.TooltipType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.common.XAppUpdateModelDelegate
import com.elsadex.xapp.model.permit.PermitAppModel
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.bleconnect.ConnectCameraInfo
import com.elsadex.xapp.repository.networkmonitor.NetworkMonitorRepository
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.WLANConnectViewModel
import com.elsadex.xapp.ui.common.convertPixelToDp
import com.elsadex.xapp.ui.compose.setTooltipOffset
import com.elsadex.xapp.ui.terminal_function.TerminalFunctionActivationViewListener
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class AppMainViewModel(application: Application) : AndroidViewModel(application),
    BTCameraEventManagement,
    TerminalFunctionActivationViewListener, CustomModalDelegate, WLANConnectViewModel,
    XAppUpdateModelDelegate {
    internal val className = "AppMainViewModel"

///region Traffic conditions now
    private val selectedIndex: MutableState<Int> = mutableStateOf(AppSettingRepository.getSelectedIndex())

    private var apConnectSSID: String? = null
    private var lastSelectedCompose: CurrentComposeType? = null
///endregion

///region overlay WaitView
    private var reconnectCameraFWVersion: String? = null
    private var reconnectCameraProductName: String? = null
    private var waitStartFunctionTimer: Handler? = null
    private var waitStatus: MutableStateFlow<WaitFunctionStatus>
    private var waitType: WaitFunctionType? = null
///endregion

///region Function Overrides
    fun removeCustomEventBus() {
        removeCustomEvent()
    }
///endregion

///region Setup AppPermission
    fun checkNearbyDevicePermission() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "start.")
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R){
            PermitAppModel.shouldShowNearbyDevicePermissionSetting.value = !PermitAppModel.checkLocationPermission(false)
        }else{
            PermitAppModel.shouldShowNearbyDevicePermissionSetting.value = !PermitAppModel.checkNearbyDevicesPermission()
        }
        LogUtil.log(className, methodName, "end.")
    }

    fun needsAppPermissionAndTerminalFunction(): Boolean {
        return selectedIndex.value in listOf(MenuIndex.Connect.value, MenuIndex.Equipment.value)
    }

    fun shouldCloseAppPermissionSetting(): Boolean {
        val scopeValue = selectedIndex.value
        return if (approvalStatusList.any { !it}) false
        else if (!needsAppPermissionAndTerminalFunction()) true
        else if (scopeValue == MenuIndex.Connect.value
            && lastSelectedCompose == CurrentComposeType.Equipment) true
        else scopeValue == MenuIndex.Equipment.value
            && lastSelectedCompose == CurrentComposeType.Connect
    }

    fun closeAppPermissionSetting() {
        PermitAppModel.shouldShowAppPermissionSetting.value = false
    }
///endregion

///region Setup Camera List
    private val cardItems: StateFlow<List<ConnectCameraInfo>>
    private var waitFunctionTargetCamera: String? = null

    fun isCameraAttributed(): Boolean {
        val value = cardItems.value
        LogUtil.log(className, "isCameraAttributed", "currentIndex=$currentCardIndex")
        val cameraId = if (value.isNotEmpty() && value.size > currentCardIndex) {
            value[currentCardIndex]._cameraID
        } else {
            ""
        }
        if (cameraId.isEmpty()) {
            return false
        }
        val cameraSSID = BTEntryCameraRepository.getCameraSSID(cameraId)
        if (cameraSSID.isEmpty()) {
            return false
        }
        val isConnected = NetworkMonitorRepository.ssid.trim(*charArrayOf()) == cameraSSID
        if (isConnected) {
            apConnectSSID = cameraSSID.trim(*charArrayOf()).replace("", "")
        }
        return isConnected
    }

    private fun getCardItems_2() {
        BTEntryCameraRepository.getCardItems()
    }
///endregion

///region Camera List
    private var isPhoneUsed = false //スマートフォン判定
    private var terminalScreenWidth = 0.dp
    private var cardDisplayAreaHeight = 0.dp
    private var itemSpacing = 0.dp    //add space between card
    private var contentPadding = 0.dp //space between screen and first card
///endregion

///region wait timer
    fun showWaitView(
        targetProductName: String,
        targetFWVersion: String,
        waitType: WaitFunctionType,
        cameraId: String
    ) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]：waitType->$waitType")
        waitFunctionTargetCamera = cameraId
        this.waitType = waitType
        waitStatus.value = WaitFunctionStatus.Waiting
        if (waitType == WaitFunctionType.WaitType_NotConnected) {
            reconnectCameraProductName = targetProductName
            reconnectCameraFWVersion = targetFWVersion
        }

        waitStartFunctionTimer?.removeCallbacksAndMessages(null)
        waitStartFunctionTimer = null
        val timeoutTime = 60000L
        waitStartFunctionTimer = Handler(Looper.getMainLooper()).apply {
            postDelayed({
                waitStartFunctionTimer = null
                setWaitStatusWhenWaiting(WaitFunctionStatus.Timeout)
            }, timeoutTime)
        }
    }
///endregion

///region camera card layout
    private fun updateLayoutItems() {
        updateHeaderHeight()
        calcCameraCardHeight()
        calcMargin()
    }

    private fun updateHeaderHeight() {
        val terminalFunctionType = disableTerminalFunction
        val property = if (terminalFunctionType == TerminalFunctionType.Bluetooth || terminalFunctionType == TerminalFunctionType.Location)
            R.dimen.screen_title_view_height_type_black else R.dimen.screen_title_view_height_regular
        headerHeightDimenId = property
    }

    private fun calcCameraCardHeight() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [START]")
        if (terminalScreenWidth == 0.dp) {
            cardHeight = cardDisplayAreaHeight
            LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: cant calc camera card")
            return
        }
        val context = getContext(this)
        if (!isPhoneUsed) {
            cameraImageWidth = UiUtils.getDimension(context, R.dimen.camera_control_camera_image_width)
            cameraImageHeight = UiUtils.getDimension(context, R.dimen.camera_control_camera_image_height)
            cardWidth = UiUtils.getDimension(context, R.dimen.camera_card_width)
            cardHeight = UiUtils.getDimension(context, R.dimen.camera_card_height)
            return
        } else {
            val cardSubViewSizeTop =
                UiUtils.getDimension(context, R.dimen.camera_control_camera_setting_btn_area_top_padding) +
                UiUtils.getDimension(context, R.dimen.camera_control_camera_image_top_margin) +
                UiUtils.getDimension(context, R.dimen.camera_control_camera_card_name_top_padding) +
                UiUtils.getDimension(context, R.dimen.camera_control_connected_status_padding_top) +
                UiUtils.getDimension(context, R.dimen.camera_control_communicating_button_top_padding) +
                UiUtils.getDimension(context, R.dimen.camera_control_function_button_padding_top) +
                UiUtils.getDimension(context, R.dimen.camera_control_camera_contents_bottom_padding)
            val cardSubViewSizeBottom =
                UiUtils.getDimension(context, R.dimen.camera_control_camera_setting_area_height) +
                UiUtils.getDimension(context, R.dimen.camera_control_camera_name_font_size) +
                UiUtils.getDimension(context, R.dimen.camera_control_connected_status_area_height) +
                UiUtils.getDimension(context, R.dimen.camera_control_height_in_communicating_button) +
                UiUtils.getDimension(context, R.dimen.camera_control_function_button_height)
            val spaceBetweenCameraCard = UiUtils.getDimension(context, R.dimen.camera_control_camera_card_item_spacing)
            val spaceCameraCardToBorder = UiUtils.getDimension(context, R.dimen.camera_control_camera_card_contents_padding)
            cardWidth = terminalScreenWidth - (spaceBetweenCameraCard + spaceCameraCardToBorder) * 2
            val spaceCameraNameToBorder = UiUtils.getDimension(context, R.dimen.camera_control_camera_image_horizontal_margin) + UiUtils.getDimension(context, R.dimen.camera_control_camera_contents_start_padding)
            cameraImageWidth = cardWidth - spaceCameraNameToBorder * 2
            val cameraImageRatio = 0.7
            cameraImageHeight = (cameraImageWidth.value * cameraImageRatio).dp
            cardHeight = cameraImageHeight + cardSubViewSizeBottom + cardSubViewSizeTop
        }
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ] cardHeight->$cardHeight")
    }

    private fun calcMargin() {
        val context = getContext(this)
        var margin = UiUtils.getDimension(context, R.dimen.camera_control_camera_card_item_spacing)
        val spaceBetweenCameraCard = UiUtils.getDimension(context, R.dimen.camera_control_camera_card_contents_padding)
        if (!isPhoneUsed && (terminalScreenWidth - (margin * 2 + spaceBetweenCameraCard * 2) > CAMERA_CARD_DEFAULT_WIDTH_TABLET)) {
            margin = (terminalScreenWidth - CAMERA_CARD_DEFAULT_WIDTH_TABLET - spaceBetweenCameraCard * 2) / 2
        }
        itemSpacing = margin
        contentPadding = margin + spaceBetweenCameraCard
    }
///endregion

///region Key: Tooltip
    private var offsetCameraSettingHollow = Offset.Zero
    private var radiusCameraSettingHollow = 0f

    fun setCameraSettingTooltipArea(positionInRoot: Offset) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [START]")

        TooltipType.ConnectActivityLogSettingButton.info.baseOffset = positionInRoot
        TooltipType.ConnectFWUpdate.info.baseOffset = positionInRoot

        val context = getContext(this)

        val imageSize = context.resources.getDimension(R.dimen.camera_control_camera_setting_transition_img_size)
        val baseSize = imageSize + context.resources.getDimension(R.dimen.camera_control_hollow_padding)
        radiusCameraSettingHollow = baseSize / 2f
        TooltipType.ConnectActivityLogSettingButton.info.radius = convertPixelToDp(radiusCameraSettingHollow, context).dp
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: radius->$radiusCameraSettingHollow")
        val baseOffset = imageSize / 2f
        TooltipType.ConnectActivityLogSettingButton.info.baseSize = Size(baseSize, baseSize)

        offsetCameraSettingHollow = Offset(positionInRoot.x + baseOffset, positionInRoot.y + baseOffset)
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: offset->$offsetCameraSettingHollow")

        setTooltipOffset(context, TooltipType.ConnectActivityLogSettingButton)
        setTooltipOffset(context, TooltipType.ConnectFWUpdate)

        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
    }
///endregion

    enum class MenuIndex(val value: Int) {
        Other(-1),
        Connect(0),
        Equipment(1),
        Timeline(2),
        Activity(3),
        Setting(4);

        companion object {
            fun fromInt(value: Int): MenuIndex? = MenuIndex.values().firstOrNull { it.value == value }
        }
    }
}
