/*
 * Holds the equipment list screen's state and routes user actions to shared singletons. Dialog,
 * indicator and error flags are backed by Compose state. The list, the selected category and the
 * drag index live in EquipmentRepository, so they are shared with any other user of that
 * repository. Custom events are registered in init and removed in onCleared, and SystemError
 * events turn into the system error screen. Reordering writes through the repository: a full
 * database becomes a toast, and any other failure becomes a system error. The nearby-device popup
 * checks depend on selectedEquipmentId being set first.
 */
package com.elsadex.xapp.ui.equipment

import android.database.sqlite.SQLiteFullException
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.EquipmentCategory
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.UserInfoKey
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1
import com.elsadex.xapp.model.common.X_APP_SYSTEM_ERROR_VIEW
import com.elsadex.xapp.model.dao.EquipmentInfoCell
import com.elsadex.xapp.model.entity.EquipmentInfo
import com.elsadex.xapp.model.permit.PermitAppModel
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.equipment.EquipmentRepository
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.setToastMessage
import kotlinx.coroutines.launch

class EquipmentListViewModel : ViewModel(), BTCameraEventManagement {
    private val className = this::class.java.simpleName

    /**
     * Each private mutableStateOf backs a plain Boolean property, so callers read and write it
     * normally while Compose readers recompose when the value changes.
     */
    private val isShowSelectEquipmentListState = mutableStateOf(false)
    var isShowSelectEquipmentList: Boolean
        get() = isShowSelectEquipmentListState.value
        set(value) {
            isShowSelectEquipmentListState.value = value
        }

    private val isShowEquipmentDetailState = mutableStateOf(false)
    var isShowEquipmentDetail: Boolean
        get() = isShowEquipmentDetailState.value
        set(value) {
            isShowEquipmentDetailState.value = value
        }

    private val isShowSystemErrorState = mutableStateOf(false)
    var isShowSystemError: Boolean
        get() = isShowSystemErrorState.value
        set(value) {
            isShowSystemErrorState.value = value
        }

    private val isShowIndicatorState = mutableStateOf(false)
    var isShowIndicator: Boolean
        get() = isShowIndicatorState.value
        set(value) {
            isShowIndicatorState.value = value
        }

    /**
     * Starts false and is changed only by the delayed callback in setDraggingCellIndex, so cells
     * become clickable only after a drag has ended with null.
     */
    var isClickableCell: Boolean = false
        private set

    /**
     * セルドラッグ開始・終了記録：ドラッグ中のセルインデックスをセットする
     * nullはドラッグ終了としてセットする。
     */
    fun setDraggingCellIndex(value: Int?) {
        // The index is stored on the repository singleton rather than on this ViewModel, so
        // getDraggingCellIndex returns it at once, before the clickability change below.
        EquipmentRepository.draggingCellIndex = value

        var model = this
        // The change is posted 100 ms later on the main looper. For example,
        // setDraggingCellIndex(2) at t=0 makes cells unclickable at t=100 ms, and null at t=500
        // makes them clickable at t=600 ms. A tap that lands in that window still sees the old
        // value.
        Handler(Looper.getMainLooper()).postDelayed({
            model.isClickableCell = if (value == null) {
                true
            } else {
                false
            }
        }, 100)
    }

    /**
     * セルドラッグ中記録：ドラッグ中のセルインデックスを取得する
     */
    fun getDraggingCellIndex(): Int? = EquipmentRepository.draggingCellIndex

    /**
     * Both come straight from the repository. Writing to selectedCategory changes the repository's
     * own LiveData, not a copy held by this screen.
     */
    val equipmentInfoList: LiveData<List<EquipmentInfoCell>> =
        EquipmentRepository.equipmentInfoList
    var selectedCategory: MutableLiveData<EquipmentCategory> =
        EquipmentRepository.selectedCategory

    /**
     * Set by a SystemError event or by a failed reorder, read while isShowSystemError is true, and
     * cleared by resetSystemError.
     */
    var systemError: SystemError? = null

    //***************************************************************
    // StartUp
    //***************************************************************
    init {
        // Pairs with removeCustomEvent in onCleared, so this instance stops receiving events once
        // it is cleared.
        registerCustomEvent()

        // The collection runs in viewModelScope and ends when the ViewModel is cleared. The
        // indicator mirrors whether a secure camera deletion is in progress.
        viewModelScope.launch {
            BTEntryCameraRepository.isDeletingSecureCamera
                .collect {
                    this@EquipmentListViewModel.isShowIndicator = it
                }
        }
    }

    override fun onCleared() {
        removeCustomEvent()
    }

    override fun notifyAllEvent(event: CustomEvent) {
        // The enclosingMethod of an anonymous object gives this function's reflective Method,
        // which is used only to log its name.
        val func = object {}.javaClass.enclosingMethod
        val funcName = Utils.getMethodName(func)
        LogUtil.log(
            className,
            funcName,
            "type:${event.type}, hashCode:${this.hashCode()}"
        )

        when (event.type) {
            CustomEvent.Type.SystemError -> {
                // Events without userInfo are ignored. The ID and Item entries are cast to String,
                // so the casts fail if either entry is missing or has another type.
                event.userInfo?.let {
                    systemError = SystemError(
                        errorCode = it[UserInfoKey.ID] as String,
                        errorDetail = it[UserInfoKey.Item] as String
                    )

                    isShowSystemError = true
                }
            }

            else -> {} // Nothing
        }
    }

    //***************************************************************
    // Affect the appearance of EquipmentCellView
    //***************************************************************
    // Equipment cell line (need top line)
    fun needsTopLine(info: EquipmentInfoCell): Boolean {
        // True only for the cell equal to the first one in the current list; a null or empty list
        // gives false.
        return if (equipmentInfoList.value?.isNotEmpty() == true) {
            equipmentInfoList.value?.first() == info
        } else false
    }

    // Equipment cell corner
    fun setCorner(
        info: EquipmentInfoCell,
        equipmentList: List<EquipmentInfoCell>
    ): Modifier {
        // The radius is 8.dp / 2 = 4.dp. A one-cell list rounds all corners. Otherwise the first
        // cell rounds its top and the last cell its bottom, so with three cells index 0 gets the
        // top, index 1 nothing and index 2 the bottom. Matching uses equals, so a middle cell
        // equal to the first or last cell gets that cell's shape.
        return if (equipmentList.isNotEmpty()) {
            if (equipmentList.size == 1) {
                Modifier.clip(
                    RoundedCornerShape(8.dp / 2)
                )
            } else if (equipmentList.first() == info) {
                Modifier.clip(
                    RoundedCornerShape(
                        topStart = 8.dp / 2,
                        topEnd = 8.dp / 2,
                        bottomEnd = 0.dp / 2,
                        bottomStart = 0.dp / 2
                    )
                )
            } else if (equipmentList.last() == info) {
                Modifier.clip(
                    RoundedCornerShape(
                        topStart = 0.dp / 2,
                        topEnd = 0.dp / 2,
                        bottomEnd = 8.dp / 2,
                        bottomStart = 8.dp / 2
                    )
                )
            } else {
                Modifier
            }
        } else {
            Modifier
        }
    }

    //#***************************************************************
    //# Equipment List
    //#***************************************************************
    fun changeDisplayOrder(equipmentInfoCellList: List<EquipmentInfoCell>) {
        val func = object {}.javaClass.enclosingMethod
        val funcName = Utils.getMethodName(func)
        LogUtil.log(className, funcName, "------>")
        try {
            // The repository persists the new order. On failure the list keeps whatever state the
            // repository left it in.
            EquipmentRepository.changeDisplayOrder(equipmentInfoCellList)
        } catch (e: SQLiteFullException) {
            LogUtil.log(
                className,
                funcName,
                e.stackTraceToString(),
                logLevel = LogUtil.LogLevel.ERROR
            )

            AnalyticsDataCollector.generalError(ErrorCode.ERROR_DB_CAPACITY_TOAST)

            val message = MainApplication.context.getString(
                R.string._EquipmentStatus_01_T1_001
            )

            setToastMessage(message)

            isShowToast.value = true
        } catch (e: Exception) {
            LogUtil.log(
                className,
                funcName,
                e.stackTraceToString(),
                logLevel = LogUtil.LogLevel.ERROR
            )

            systemError = SystemError(
                errorCode = ErrorCode.ERROR_COMMON_UNEXPECTED.rawValue.toString(),
                errorDetail = String.format(
                    SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1,
                    X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_EQUIPMENT_LIST_VIEW.rawValue,
                )
            )

            isShowSystemError = true

            setDraggingCellIndex(null)
        }

        LogUtil.log(className, funcName, "<------")
    }

    //#***************************************************************
    //# System Error
    //#***************************************************************
    fun resetSystemError() {
        // Clears the error content together with the flag, so a later error starts with no
        // leftover detail.
        systemError = null
        isShowSystemError = false
    }

    //#***************************************************************
    //# Analytics Data Collection
    //#***************************************************************
    /** 遷移元画面の判定用フラグ */
    var isFromConnect: Boolean = false

    /** 初期表示画面ID */
    var screenID: ScreenKind = ScreenKind.GearAddNoGear

    /** カメラ詳細画面表示変数 */
    var connectToEquipmentDetail = false

    /** 初期表示Analytics取得 */
    fun loggingDisplayEvent() {
        // 登録済みカメラの有無で表示されるカメラ設定一覧の画面が変わるため、表示条件を切り替える
        screenID = if (equipmentInfoList.value?.isNotEmpty() == true) {
            // 登録済みカメラ1台以上
            ScreenKind.GearList
        } else {
            // 登録済みカメラ0台
            ScreenKind.GearAddNoGear
        }
        // The screenID chosen here is kept. Later loggingTappedEvent calls report taps against
        // this screen; taps before this call use the default GearAddNoGear.
        AnalyticsDataCollector.displayScreen(screenID)
    }

    /** タップイベントログ取得 */
    fun loggingTappedEvent(buttonID: Int) {
        // Uses whatever screenID holds at the moment of the tap.
        AnalyticsDataCollector.tapped(screenID, buttonID)
    }

    //#***************************************************************
    //# Permission
    //#***************************************************************
    /**
     * 近隣デバイス事前説明ポップアップ表示判定
     *
     * true の場合、説明ポップアップを表示する
     *
     * @return true 表示, false 非表示
     */
    fun isShowNearbyDevicePermissionPreAlert(): Boolean {
        // Both checks must pass. With no selected equipment, or equipment without vital support,
        // the result is false whatever the permission flag says.
        if (!isVitalSupport()) {
            return false
        }

        if (!getNearbyDeviceOperationPermission()) {
            return false
        }

        return true
    }

    /**
     * 近隣デバイスの機能選択ダイアログの表示判定
     *
     * true の場合、機能選択ダイアログを表示する
     *
     * @return true 表示, false 非表示
     */
    fun isShowNearbyDeviceFunctionActivation(): Boolean {
        // Four checks run in this order: Bluetooth must be off, the selected equipment must
        // support vital, the operation flag must be true, and the permission for this API level
        // must be granted.
        if (Utils.isEnabledBluetooth()) {
            return false
        }

        if (!isVitalSupport()) {
            return false
        }

        if (!getNearbyDeviceOperationPermission()) {
            return false
        }

        if (!isAllowedNearbyDevicesPermission()) {
            return false
        }

        return true
    }

    /**
     * 権限が許可されているか
     *
     * android 12 (API Level 31) 以降かどうかで権限チェック処理を変更
     *
     * @return true 許可, false 未許可
     */
    private fun isAllowedNearbyDevicesPermission() =
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // android 12 (API Level 31) 以降
            PermitAppModel.checkNearbyDevicesPermission()
        } else {
            // android 12 (API Level 31) 未満
            PermitAppModel.checkLocationPermission(isOnlyAllTheTime = false)
        }

    /** 近隣デバイスの機能を使用する設定選択ダイアログを表示しない かチェック */
    private fun getNearbyDeviceOperationPermission() =
        PermitAppModel.getNearbyDeviceOperationPermission()

    /** 近隣デバイスの機能を使用する設定選択ダイアログを表示しない をONにする */
    fun setNearbyDeviceOperationPermission() =
        PermitAppModel.setNearbyDeviceOperationPermission()

    //#***************************************************************
    //# Equipment List
    //#***************************************************************
    private fun isVitalSupport(): Boolean {
        // Gives false when selectedEquipmentId is null, when the repository returns no record, or
        // when isSupportVital is false.
        val equipmentInfo = getLocalEquipmentInfo()

        return equipmentInfo?.isSupportVital ?: false
    }

    /**
     * Must be set before the nearby-device checks run; while it is null they return false.
     */
    var selectedEquipmentId: Long? = null

    private fun getLocalEquipmentInfo(): EquipmentInfo? {
        val func = object {}.javaClass.enclosingMethod
        val funcName = Utils.getMethodName(func)
        LogUtil.log(className, funcName, "-----> equipmentId=$selectedEquipmentId")
        // A lookup failure is logged with null fields and then rethrown, so exceptions reach the
        // permission checks and their callers.
        val equipmentInfo = try {
            selectedEquipmentId?.let {
                EquipmentRepository.getEquipmentInfo(it)
            }
        } catch (e: Throwable) {
            LogUtil.log(
                className,
                funcName,
                "<----- category=${null} productName=${null}"
            )
            throw e
        }
        LogUtil.log(
            className,
            funcName,
            "<----- category=${equipmentInfo?.equipmentCategory} productName=${equipmentInfo?.modelName}"
        )

        return equipmentInfo
    }
}
