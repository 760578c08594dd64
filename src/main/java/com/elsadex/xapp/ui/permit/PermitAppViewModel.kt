/*
 * Backs the app-permission screen: it forwards permission checks to PermitAppModel and turns taps
 * on the permission buttons into either an OS permission request or a custom modal that points to
 * the OS settings. A button tap arrives in didUpdateState, which picks a request method. Each
 * request method records the permission in pushedButtonType, then either raises
 * shouldRequestPermission or stages modal texts and shows the modal. The modal's buttons call back
 * into onBtnWhiteDo or onBtnWhiteCancel, which read pushedButtonType and hide the modal again. The
 * modal texts must be set before setVisibilityCustomModal(true), because that call copies them
 * into the shared compose-level modal state.
 */
package com.elsadex.xapp.ui.permit

import android.widget.Button

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.PermissionType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.firebase.analytics.FirebaseAnalyticsDataCollector
import com.elsadex.xapp.common.firebase.analytics.ScreenKind
import com.elsadex.xapp.model.permit.PermitAppModel
import com.elsadex.xapp.repository.appsetting.AppSettingInfoKeys
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.compose.isShowCustomModal
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp
import com.elsadex.xapp.ui.compose.modalButtonTitle
import com.elsadex.xapp.ui.compose.modalCancelButtonTitle
import com.elsadex.xapp.ui.compose.modalDelegate
import com.elsadex.xapp.ui.compose.modalSubTitle
import com.elsadex.xapp.ui.compose.modalTitle
import com.elsadex.xapp.ui.compose.modalType

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Acts as both the modal delegate and the not-granted view listener, so every modal button press
 * and complete tap lands here.
 */
class PermitAppViewModel : ViewModel(), CustomModalDelegate, PermitNotGrantViewListener {
    private val className = PermitAppViewModel::class.java.simpleName
    /**
     * Analytics screen passed with every tap event; changeScreenIDFromPermit updates it from the
     * approval list.
     */
    var screenID = ScreenKind.Unspecified

    /**
     * Chooses which visibility flag the modal uses and which screen IDs are logged. It also
     * decides whether confirming a Location modal opens OS settings or raises isLocationAccess.
     */
    var isFirstStep = false
    /**
     * Both lists are PermitAppModel's own SnapshotStateList instances and are indexed by
     * PermissionType.ordinal. A true entry in undeterminedList sends a request to the OS dialog
     * instead of the custom modal.
     */
    var approvalStatusList: SnapshotStateList<Boolean> = PermitAppModel.approvalStatusList
    val undeterminedList: SnapshotStateList<Boolean> = PermitAppModel.undeterminedList

    // PermitApp
    var shouldRequestPermission = MutableStateFlow(false)
    /**
     * The permission that the last handled button concerned. The modal callbacks read it, so each
     * request method sets it before showing anything. If the permission is already granted, the
     * request method returns early and the previous value stays.
     */
    var pushedButtonType = PermissionType.FileMedia

    var shouldRequestAccessBackgroundLocation = MutableStateFlow(false)

    /**
     * Used instead of the global isShowCustomModal while isFirstStep is true.
     */
    var isShownConfirmModal = MutableStateFlow(false)

    /**
     * Raised only on the first completion, while the first-boot setting is still unset in the
     * repository.
     */
    val isPushedComplete = MutableStateFlow(false)

    /**
     * Raised when the Location modal is confirmed during the first step, in place of opening the
     * OS settings.
     */
    val isLocationAccess = MutableStateFlow(false)

    // CustomModal
    var title = ""
    /**
     * Staging texts for the modal; they reach the screen only when setVisibilityCustomModal(true)
     * copies them.
     */
    var subTitle = ""
    var buttonTitle = ""
    private var cancelButtonTitle = ""

    fun checkAppPermission() {
        outputLog("start.")
        PermitAppModel.checkAppPermission()
        outputLog("end.")
    }

    /**
     * The model's check result is not returned from here. The private request methods call the
     * model directly so they can use the result.
     */
    fun checkStoragePermission() {
        outputLog("start.")
        PermitAppModel.checkStoragePermission()
        outputLog("end.")
    }

    fun checkLocationPermission() {
        outputLog("start.")
        PermitAppModel.checkLocationPermission()
        outputLog("end.")
    }

    fun checkNearbyDevicesPermission() {
        outputLog("start.")
        PermitAppModel.checkNearbyDevicesPermission()
        outputLog("end.")
    }

    /**
     * Resolves through the application instance, so no Activity context is needed.
     */
    private fun getString(resId: Int): String {
        return MainApplication.instance.getString(resId)
    }

    // Logs with the name of the calling method.
    private fun outputLog(text: String) = LogUtil.log(className, Throwable().stackTrace[1].methodName, text)

    /*****************
     *   CustomModal
     ****************/
    private fun setVisibilityCustomModal(isVisible: Boolean) {
        // Showing configures the shared modal and then sets a flag; hiding only clears the flag
        // and leaves the staged texts in place.
        outputLog("start. isVisible[$isVisible], isFirstStep[$isFirstStep]")

        if (isVisible) {
            // Every modal from this class uses the WhiteButton3 layout, whose two buttons map to
            // onBtnWhiteDo and onBtnWhiteCancel.
            modalType = ModalType.WhiteButton3
            modalTitle = title
            modalSubTitle.value = subTitle
            modalButtonTitle = buttonTitle
            modalCancelButtonTitle = cancelButtonTitle
            // Without this assignment, the modal's button presses would reach whichever delegate
            // was set last.
            modalDelegate = this
            // A pending finishing-app state is cleared and its toast hidden whenever this modal
            // appears.
            if (isValidFinishingApp) {
                isShowToast.value = false
                isValidFinishingApp = false
            }
        }
        // The first step shows the modal through isShownConfirmModal; later steps use the global
        // isShowCustomModal.
        if (isFirstStep) {
            isShownConfirmModal.value = isVisible
        } else {
            isShowCustomModal.value = isVisible
        }

        outputLog("end.")
    }

    fun setOperatedPermission(type: PermissionType) {
        outputLog("start. type[$type]")
        PermitAppModel.setOperatedPermission(type)
        outputLog("end.")
    }


    /**
     * The tag holds a string resource ID, so the cast throws if a button has a null or non-Int
     * tag.
     */
    override fun didUpdateState(button: Button) {
        val buttonTag = button.tag as Int
        outputLog("start. type:" + buttonTag)

        // Two resource IDs each lead to the storage and location actions. Any other tag is logged
        // and ignored.
        when (buttonTag) {
            // Storage Permit Button
            R.string._A00_08A_002,
            R.string._A00_08A_029 -> {
                // The tap is logged before the request, so it is recorded even when the permission
                // turns out to be granted already.
                loggingTappedEvent(screenID, ButtonKind.PermitApp.Entrance.TapFileMedia.id)
                requestStoragePermission()
            }

            // Location Permit Button
            R.string._A00_08A_006,
            R.string._A00_08A_050 -> {
                loggingTappedEvent(screenID, ButtonKind.PermitApp.Entrance.TapLocation.id)
                requestLocationPermission()
            }

            // Notification Permit Button
            R.string._A00_08A_011 -> {
                loggingTappedEvent(screenID, ButtonKind.PermitApp.Entrance.TapNotification.id)
                requestNotificationPermission()
            }

            // Nearby Devices Permit Button
            R.string._A10_16A_020 -> {
                loggingTappedEvent(screenID, ButtonKind.PermitApp.Entrance.TapNearbyDevice.id)
                requestBluetoothPermission()
            }

            else -> { /* ignore. */
            }
        }
        outputLog("end.")
    }

    /********** Other **********/

    private fun requestStoragePermission() {
        outputLog("start.")

        // An already granted permission changes no state: no flag, no modal, and pushedButtonType
        // is left unchanged.
        if (PermitAppModel.checkStoragePermission()) {
            outputLog("This permission is valid.")
            return
        }
        pushedButtonType = PermissionType.FileMedia

        // An undetermined permission goes to the OS dialog through the flow the view observes;
        // otherwise the modal explains how to grant it in settings.
        if (undeterminedList[PermissionType.FileMedia.ordinal]) { // not showing dialog.
            outputLog("show OS Dialog")
            shouldRequestPermission.value = true
        } else {
            outputLog("show Custom Modal")
            // for Sub Title Message.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) { //TIRAMISU: 33
                title = String.format(
                    getString(R.string._A00_08H_005),
                    getString(R.string._Glossary_011)
                )
                subTitle = String.format(
                    getString(R.string._A00_08H_006),
                    getString(R.string._Glossary_050),
                    getString(R.string._Glossary_006),
                    getString(R.string._Glossary_052),

                    getString(R.string._Glossary_071),
                    getString(R.string._Glossary_006),
                    getString(R.string._Glossary_002)
                )
                buttonTitle = getString(R.string._A00_08H_007)
                cancelButtonTitle = getString(R.string._A00_08H_008)
            } else {
                title = String.format(getString(R.string._A00_08H_001), getString(R.string._Glossary_070))
                subTitle = String.format(
                    getString(R.string._A00_08H_002),
                    getString(R.string._Glossary_050),
                    getString(R.string._Glossary_006),
                    getString(R.string._Glossary_052),

                    getString(R.string._Glossary_070),
                    getString(R.string._Glossary_006),
                    getString(R.string._Glossary_002)
                )
                buttonTitle = getString(R.string._A00_08H_003)
                cancelButtonTitle = getString(R.string._A00_08H_004)
            }
            // Shown only on the modal branch, after all four texts are set.
            setVisibilityCustomModal(true)
        }
    }

    private fun requestLocationPermission() {
        outputLog("start.")
        if (PermitAppModel.checkLocationPermission()) {
            outputLog("This permission is valid.")
            return
        }
        pushedButtonType = PermissionType.Location

        // Same decision as for storage: undetermined means OS dialog, otherwise the custom modal.
        if (undeterminedList[PermissionType.Location.ordinal]) {
            outputLog("show OS Dialog")
            shouldRequestPermission.value = true
        } else {
            outputLog("show Custom Modal")
            showLocationCustomModal()
        }
        outputLog("end.")
    }

    /**
     * Public so the view can reopen this modal directly. It does not set pushedButtonType, so the
     * modal callbacks act on whatever permission that field already holds.
     */
    fun showLocationCustomModal() {
        outputLog("start.")
        // for Sub Title Message.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) { //S: 31
            title = String.format(
                getString(R.string._A00_09J_005),
                getString(R.string._Glossary_012)
            )
            subTitle = String.format(
                getString(R.string._A00_09J_006),
                getString(R.string._Glossary_050),
                getString(R.string._Glossary_006),
                getString(R.string._Glossary_052),

                getString(R.string._Glossary_062),
                getString(R.string._Glossary_090),
                getString(R.string._Glossary_063),
                getString(R.string._Glossary_006)
            )
            buttonTitle = getString(R.string._A00_09J_007)
            cancelButtonTitle = getString(R.string._A00_09J_008)
        } else {
            title = String.format(getString(R.string._A00_09J_001), getString(R.string._Glossary_062))
            subTitle = String.format(
                getString(R.string._A00_09J_002),
                getString(R.string._Glossary_050),
                getString(R.string._Glossary_006),
                getString(R.string._Glossary_052),

                getString(R.string._Glossary_062),
                getString(R.string._Glossary_090),
                getString(R.string._Glossary_006)
            )
            buttonTitle = getString(R.string._A00_09J_003)
            cancelButtonTitle = getString(R.string._A00_09J_004)
        }
        // Must follow the text assignments, because visibility is what copies them into the shared
        // modal state.
        setVisibilityCustomModal(true)
        outputLog("end.")
    }

    private fun requestBluetoothPermission() {
        outputLog("start.")
        if (PermitAppModel.checkNearbyDevicesPermission()) {
            outputLog("This permission is valid.")
            return
        }
        pushedButtonType = PermissionType.NearbyDevice

        // Undetermined nearby-device permission goes to the OS dialog; otherwise the settings
        // modal is built below.
        if (undeterminedList[PermissionType.NearbyDevice.ordinal]) {
            outputLog("show OS Dialog")
            shouldRequestPermission.value = true
        } else {
            outputLog("show Custom Modal")
            // for Sub Title Message.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) { //TIRAMISU: 33

                title = String.format(
                    getString(R.string._A00_08F_001),
                    getString(R.string._Glossary_080)
                )

                subTitle = String.format(
                    getString(R.string._A00_08F_002),
                    getString(R.string._Glossary_050),
                    getString(R.string._Glossary_006),
                    getString(R.string._Glossary_052),

                    getString(R.string._Glossary_080),
                    getString(R.string._Glossary_081),
                    getString(R.string._Glossary_006)
                )
                buttonTitle = getString(R.string._A00_08F_003)
                cancelButtonTitle = getString(R.string._A00_08F_004)

            } else {

                title = String.format(
                    getString(R.string._A00_08F_001),
                    getString(R.string._Glossary_080)
                )
                subTitle = String.format(
                    getString(R.string._A00_08F_002),
                    getString(R.string._Glossary_050),
                    getString(R.string._Glossary_006),
                    getString(R.string._Glossary_052),

                    getString(R.string._Glossary_080),
                    getString(R.string._Glossary_081),
                    getString(R.string._Glossary_006)
                )
                buttonTitle = getString(R.string._A00_08F_003)
                cancelButtonTitle = getString(R.string._A00_08F_004)

            }
            // Shows the modal for either SDK branch once the texts are staged.
            setVisibilityCustomModal(true)
        }
        outputLog("end.")
    }

    private fun requestNotificationPermission() {
        outputLog("start.")
        if (PermitAppModel.checkNotificationPermission()) {
            outputLog("This permission is valid.")
            return
        }
        pushedButtonType = PermissionType.Notification

        // Like the other requests, the custom modal is built and shown here only when the OS
        // request flag was not set.
        if (undeterminedList[PermissionType.Notification.ordinal]) { // not showing dialog.
            // The OS path returns early, so the modal setup below runs only for a permission that
            // is not undetermined.
            shouldRequestPermission.value = true
            outputLog("end.")
            return
        }
        outputLog("show Custom Modal")
        // for Sub Title Message.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) { //TIRAMISU: 33
            title = String.format(
                getString(R.string._A00_09K_005),
                getString(R.string._Glossary_051)
            )
            subTitle = String.format(
                getString(R.string._A00_09K_006),
                getString(R.string._Glossary_050),
                getString(R.string._Glossary_006),
                getString(R.string._Glossary_051),

                getString(R.string._Glossary_053)
            )
            buttonTitle = getString(R.string._A00_09K_007)
            cancelButtonTitle = getString(R.string._A00_09K_008)
        } else {
            title = String.format(getString(R.string._A00_09K_001), getString(R.string._Glossary_051))
            subTitle = String.format(
                getString(R.string._A00_09K_002),
                getString(R.string._Glossary_050),
                getString(R.string._Glossary_006),
                getString(R.string._Glossary_051),

                getString(R.string._Glossary_053)
            )
            buttonTitle = getString(R.string._A00_09K_003)
            cancelButtonTitle = getString(R.string._A00_09K_004)
        }
        // Shows the notification modal with the staged texts.
        setVisibilityCustomModal(true)
        outputLog("end.")
    }

    /**
     * PermitNotGrantViewListener
     */
    override fun didTapCompleteButton() {
        // Runs when the user finishes the permission screen.
        outputLog("start.")
        // Only the first completion persists the first-boot flag and raises isPushedComplete.
        // Later completions just close the setting view and log the tap.
        if (!AppSettingRepository.appSettingInfoRepository.firstBootSettingComplete) {
            AppSettingRepository.singleUpdateAppSettingInfo(AppSettingInfoKeys.KEY_FIRST_BOOT_SETTING_COMPLETE.rawValue, true)
            isPushedComplete.value = true
        }
        // Cleared on every completion, whether or not this was the first boot.
        PermitAppModel.shouldShowAppPermissionSetting.value = false

        loggingTappedEvent(screenID, ButtonKind.PermitApp.Entrance.TapComplete.id)
        outputLog("end.")
    }

    /**
     * CustomModalDelegate
     */
    override fun onBtnWhiteDo(sender: Any) {
        outputLog("start.")
        // During the first step, a Location confirm is handed to the view through
        // isLocationAccess. Every other case opens the OS app settings for pushedButtonType.
        if (pushedButtonType == PermissionType.Location && isFirstStep) {
            isLocationAccess.value = true
        } else {
            Utils.showOSAppPermissionSetting(MainApplication.context, pushedButtonType)
        }
        // The modal is hidden before the permission is marked as operated, and that happens on
        // both paths.
        setVisibilityCustomModal(false)
        setOperatedPermission(pushedButtonType)
        outputLog("end.")
    }

    /**
     * Cancel shares didPushCancelButton with callers outside the modal.
     */
    override fun onBtnWhiteCancel(sender: Any) {
        outputLog("start.")
        didPushCancelButton()
        outputLog("end.")
    }

    /**
     * Marks pushedButtonType as operated and hides the modal. The order here is the reverse of
     * onBtnWhiteDo.
     */
    fun didPushCancelButton() {
        outputLog("start.")
        setOperatedPermission(pushedButtonType)
        setVisibilityCustomModal(false)
        outputLog("end.")
    }

    /**
     * Logs a screen view only when the derived screen changes. For example, with isFirstStep false
     * and approvals [true, false], screenID becomes PermitNG; if it was already PermitNG, nothing
     * is logged.
     */
    fun loggingScreenIDFromPermit() {
        val beforeScreenID = screenID
        changeScreenIDFromPermit()
        if (beforeScreenID != screenID) FirebaseAnalyticsDataCollector.displayScreen(screenID.id)
    }

    private fun changeScreenIDFromPermit() {
        // Any false entry in the approval list selects the NG variant. The first step has its own
        // pair of screen IDs.
        if (isFirstStep) {
            screenID =
                if (approvalStatusList.contains(false)) ScreenKind.FirstPermitNG else ScreenKind.FirstPermitOK
        } else {
            screenID =
                if (approvalStatusList.contains(false)) ScreenKind.PermitNG else ScreenKind.PermitOK
        }
    }

    /**
     * Takes the screen as a parameter, but every call in this class passes the current screenID.
     */
    private fun loggingTappedEvent(screenID: ScreenKind, buttonID: Int) {
        FirebaseAnalyticsDataCollector.tapped(screenID.id, buttonID)
    }
}
