/*
 * Holds the state of the permission confirmation screen and answers questions that depend on its
 * current screen type. For most methods, screenType decides which PermitAppModel check counts as
 * granted, which manifest permissions to request on this OS level, and which entry of the stored
 * undetermined-permission list marks a first showing. It also decides which analytics screen kind
 * is logged. Fields backed by mutableStateOf cause recomposition when set; the two plain Boolean
 * fields do not.
 */
package com.elsadex.xapp.ui.permit

import android.os.Build

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.PermitConfirmScreenType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.permit.PermitAppModel
import com.elsadex.xapp.repository.appsetting.AppSettingRepository

// ===========================================================================================================
// =============================================== CLASS VARIABLES =======================================
// ===========================================================================================================

class PermitConfirmViewModel : ViewModel() {

    /**
     * Has no backing field: every read returns PermitAppModel.closePermitConfirmState, so setting
     * its value changes that shared model state.
     */
    val shouldClosePermitConfirm: MutableState<Boolean>
        get() = PermitAppModel.closePermitConfirmState

    /**
     * Starts as Bluetooth until a caller sets it. Nearly every method below branches on this
     * value.
     */
    var screenType: PermitConfirmScreenType by mutableStateOf(PermitConfirmScreenType.Bluetooth)
    var isRequestedPermissions by mutableStateOf(false)
    var isShownSettingsApp by mutableStateOf(false)
    /**
     * Unlike the delegated fields above, this holds the MutableState object itself, so readers and
     * writers go through .value.
     */
    var systemNavigationBarHeight = mutableStateOf(0)

    /**
     * These are plain fields, so Compose does not observe them, and changing them does not by
     * itself redraw the screen.
     */
    var isDisplayedOnConnectTab: Boolean = true
    var isShowCancelButton: Boolean = false


    // ===========================================================================================================
    // ============================================ CLASS VARIABLES ============================================
    // ===========================================================================================================

    private val className = "PermitConfirmViewModel"


    // ===========================================================================================================
    // ====================================================== METHODS ============================================
    // ===========================================================================================================

    fun checkPermission(): Boolean {

        // Checks the permission for the screen type currently set on this view model.
        return checkPermission(screenType = screenType)
    }

    /**
     * This overload ignores the stored screenType, so callers can check any type without changing
     * the screen.
     */
    fun checkPermission(screenType: PermitConfirmScreenType): Boolean {

        // permit:true
        // non-permit:false
        return when (screenType) {
            // From Android 12 (API 31, VERSION_CODES.S) Bluetooth counts as granted when the
            // nearby-devices check passes. Earlier versions fall back to the foreground location
            // check instead.
            PermitConfirmScreenType.Bluetooth ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PermitAppModel.checkNearbyDevicesPermission()
                } else {
                    PermitAppModel.checkLocationPermission(false)
                }

            PermitConfirmScreenType.LocationForWhileUsingTheApp ->
                PermitAppModel.checkLocationPermission(false)

            // The true argument selects the all-the-time location check, while the false above
            // selects the while-using-the-app check.
            PermitConfirmScreenType.LocationForAllTheTime ->
                PermitAppModel.checkLocationPermission(true)

            // Both file media types share one storage check, so they report the same result.
            PermitConfirmScreenType.FileMediaForWrite, PermitConfirmScreenType.FileMediaForRead ->
                PermitAppModel.checkStoragePermission()

            PermitConfirmScreenType.NotificationForAll, PermitConfirmScreenType.NotificationForTimeline ->
                PermitAppModel.checkNotificationPermission(false)

            // Only auto-image passes true to the notification check. The other two notification
            // types pass false and share one answer.
            PermitConfirmScreenType.NotificationForAutoImage ->
                PermitAppModel.checkNotificationPermission(true)
        }
    }

    /**
     * Records the permission type derived from screenType in PermitAppModel through
     * setOperatedPermission, with begin and end log lines around it.
     */
    fun setPermissionDisplayState() {

        // The anonymous object's enclosingMethod is this method, so reflection yields its name for
        // the log lines.
        val methodName = Utils.getMethodName(object : Any() {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "begin.")

        // 利用シーンを設定
        PermitAppModel.setOperatedPermission(screenType.toPermissionType())

        LogUtil.log(className, methodName, "end.")
    }

    fun isFirstTimeDisplay(): Boolean {

        // Uses the ordinal of the permission type as an index into undeterminedPermissionList and
        // casts that element to Boolean. For example, a type with ordinal 2 reads index 2. If that
        // element is not a Boolean, the cast throws.
        return (AppSettingRepository.appSettingInfoRepository.undeterminedPermissionList.get(screenType.toPermissionType().ordinal) as Boolean)
    }

    /**
     * Builds the list of runtime permissions to request for the current screen type, choosing them
     * by OS level.
     */
    fun getPermissionArray():Array<String>{

        return when(screenType){
            PermitConfirmScreenType.Bluetooth ->{
                // Array plus returns a new array, so each += below reassigns this var with one
                // more element.
                var permissionArray =  arrayOf<String>()
                // On API 33 the result has four entries: NEARBY_WIFI_DEVICES plus the three
                // Bluetooth permissions. On API 31 or 32 it has those three alone, and below API
                // 31 it has coarse and fine location.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissionArray += android.Manifest.permission.NEARBY_WIFI_DEVICES
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                    permissionArray += android.Manifest.permission.BLUETOOTH_CONNECT
                    permissionArray += android.Manifest.permission.BLUETOOTH_SCAN
                    permissionArray += android.Manifest.permission.BLUETOOTH_ADVERTISE
                } else {
                    permissionArray += android.Manifest.permission.ACCESS_COARSE_LOCATION
                    permissionArray += android.Manifest.permission.ACCESS_FINE_LOCATION
                }
                permissionArray
            }
            PermitConfirmScreenType.LocationForWhileUsingTheApp ->{
                arrayOf(
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.ACCESS_FINE_LOCATION
                )
            }
            PermitConfirmScreenType.LocationForAllTheTime ->{
                arrayOf(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            }
            PermitConfirmScreenType.FileMediaForWrite, PermitConfirmScreenType.FileMediaForRead ->{
                // From Android 13 the media permissions replace READ_EXTERNAL_STORAGE, so video
                // and images are requested separately.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    arrayOf(
                        android.Manifest.permission.READ_MEDIA_VIDEO,
                        android.Manifest.permission.READ_MEDIA_IMAGES
                    )
                } else{
                arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            }
            PermitConfirmScreenType.NotificationForAll, PermitConfirmScreenType.NotificationForTimeline, PermitConfirmScreenType.NotificationForAutoImage ->{
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    arrayOf( android.Manifest.permission.POST_NOTIFICATIONS)
                }
                else{
                    // Below Android 13 no runtime notification permission exists, so this returns
                    // an empty array.
                    arrayOf(  )
                }
            }

        }
    }

    /**
     * Logs the analytics screen view for the current type. The screen kind depends on the OS level
     * and, for some types, on whether isFirstTimeDisplay reports a first showing.
     */
    fun firebaseDisplayScreen() {

        when (screenType) {
            // Bluetooth splits at API 31. For example, on API 30 with a first showing, this logs
            // BluetoothAndroid11FirstTime.
            PermitConfirmScreenType.Bluetooth ->
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {

                    if (isFirstTimeDisplay()) {
                        AnalyticsDataCollector.displayScreen(ScreenKind.BluetoothAndroid11FirstTime)
                    } else {
                        AnalyticsDataCollector.displayScreen(ScreenKind.BluetoothAndroid11AfterSecond)
                    }
                } else {

                    if (isFirstTimeDisplay()) {
                        AnalyticsDataCollector.displayScreen(ScreenKind.BluetoothAndroid12OrLaterFirstTime)
                    } else {
                        AnalyticsDataCollector.displayScreen(ScreenKind.BluetoothAndroid12OrLaterAfterSecond)
                    }
                }

            PermitConfirmScreenType.LocationForWhileUsingTheApp ->

                if (isFirstTimeDisplay()) {
                    AnalyticsDataCollector.displayScreen(ScreenKind.LocationForWhileUsingTheAppFirstTime)
                } else {
                    AnalyticsDataCollector.displayScreen(ScreenKind.LocationForWhileUsingTheAppAfterSecond)
                }

            // The all-the-time location type logs a single kind and does not consult the
            // first-time flag.
            PermitConfirmScreenType.LocationForAllTheTime ->
                AnalyticsDataCollector.displayScreen(ScreenKind.LocationForAllTheTime)

            // The write type splits at API 33 and then by first showing, giving four possible
            // kinds.
            PermitConfirmScreenType.FileMediaForWrite ->
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {

                    if (isFirstTimeDisplay()) {
                        AnalyticsDataCollector.displayScreen(ScreenKind.FileMediaForWriteAndroid12OrEarlierFirstTime)
                    } else {
                        AnalyticsDataCollector.displayScreen(ScreenKind.FileMediaForWriteAndroid12OrEarlierAfterSecond)
                    }

                } else {

                    if (isFirstTimeDisplay()) {
                        AnalyticsDataCollector.displayScreen(ScreenKind.FileMediaForWriteAndroid13OrLaterFirstTime)
                    } else {
                        AnalyticsDataCollector.displayScreen(ScreenKind.FileMediaForWriteAndroid13OrLaterAfterSecond)
                    }
                }

            // The read type splits only at API 33 and does not consult the first-time flag.
            PermitConfirmScreenType.FileMediaForRead ->
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    AnalyticsDataCollector.displayScreen(ScreenKind.FileMediaForReadAndroid12OrEarlier)
                } else {
                    AnalyticsDataCollector.displayScreen(ScreenKind.FileMediaForReadAndroid13OrLater)
                }

            // The all and timeline notification types log the same kind, NotificationAll, with no
            // first-time split.
            PermitConfirmScreenType.NotificationForAll, PermitConfirmScreenType.NotificationForTimeline ->
                AnalyticsDataCollector.displayScreen(ScreenKind.NotificationAll)

            PermitConfirmScreenType.NotificationForAutoImage ->

                if (isFirstTimeDisplay()) {
                    AnalyticsDataCollector.displayScreen(ScreenKind.NotificationAutoImageFirstTime)
                } else {
                    AnalyticsDataCollector.displayScreen(ScreenKind.NotificationAutoImageAfterSecond)
                }
        }
    }
}
