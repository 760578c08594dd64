/*
 * Keeps the app's permission state for Compose and flow observers and answers permission queries
 * against the live system and the stored app settings. Each check method reads the current Android
 * grant state and writes its result into approvalStatusList at the PermissionType ordinal.
 * checkAppPermission runs all four checks, then copies the stored undetermined flags into
 * undeterminedList. The set methods write single keys through
 * AppSettingRepository.singleUpdateAppSettingInfo, and the get methods read
 * appSettingInfoRepository. Both Compose lists have four entries, indexed by PermissionType
 * ordinal.
 */
package com.elsadex.xapp.model.permit

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.LocationPermission
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.NearbyDevicesPermission
import com.elsadex.xapp.common.PermissionType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.bleconnect.BTCameraPermission
import com.elsadex.xapp.repository.appsetting.AppSettingInfoKeys
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.ui.common.UiUtils
import kotlinx.coroutines.flow.MutableStateFlow

object PermitAppModel {
    /**
     * Used as the log tag by outputLog and by getNearbyDevicesStateAndUnauthorizedPermissions.
     */
    private val className = PermitAppModel::class.java.simpleName

    // check app permission (app settings)
    var shouldShowAppPermissionSetting = MutableStateFlow(value = false)

    // check nearby devices permission (app settings)
    val shouldShowNearbyDevicePermissionSetting = MutableStateFlow(value = false)

    // approval status of each function (data:active/inactive list)
    var approvalStatusList = mutableStateListOf(*Array(size = 4) {
        // Every slot starts as not granted until a check method overwrites its own slot.
        false
    }
    )

    // undetermined status of each function (data:undetermined list), by PermissionType ordinal
    val undeterminedList = mutableStateListOf(*Array(size = 4) {
        // Every slot starts as undetermined; checkAppPermission replaces each one with the stored
        // flag from getOperatedPermission.
        true
    }
    )

    // check (close) permit screen confirmation
    var closePermitConfirmState = mutableStateOf(value = false)

    /**
     * Refreshes approvalStatusList for every function, and undeterminedList from the stored
     * settings.
     */
    fun checkAppPermission() {
        outputLog("start.")
        // Each check writes its own approvalStatusList slot, so the returned Booleans are not
        // needed here and the order of the four calls does not change the result.
        checkStoragePermission()
        checkLocationPermission()
        checkNearbyDevicesPermission()
        checkNotificationPermission()
        // These values come from persisted settings, not from the system, so a slot turns false
        // only after setOperatedPermission has stored it.
        PermissionType.values().forEach { undeterminedList[it.ordinal] = getOperatedPermission(it) }
        outputLog("end.")
    }

    fun checkStoragePermission(): Boolean {
        outputLog("start.")

        // On Android 14 and later the read-media-all check decides; earlier versions use the other
        // UiUtils check.
        val isGranted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            UiUtils.isGrantedReadMediaAllPermission()
        } else {
            UiUtils.isGrantedReadMediaPermission()
        }
        approvalStatusList[PermissionType.FileMedia.ordinal] = isGranted

        outputLog("isGranted[$isGranted]")

        return isGranted
    }

    /**
     * With the default true, background location is also required; passing false lets coarse
     * location alone count, e.g. coarse granted and background denied gives true with false but
     * false with the default.
     */
    fun checkLocationPermission(isOnlyAllTheTime: Boolean = true): Boolean {
        outputLog("start. containsAlways[${isOnlyAllTheTime}]")

        val checkLocationPermissionList = mutableListOf(
            Manifest.permission.ACCESS_COARSE_LOCATION
        )

        if (isOnlyAllTheTime) {
            checkLocationPermissionList.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        }

        // Starts as granted and flips on the first denied permission; the list is never empty
        // because coarse location is always added.
        var isGranted = true
        for (it in checkLocationPermissionList) {
            if (ContextCompat.checkSelfPermission(
                    MainApplication.context,
                    it
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                isGranted = false
                break
            }
        }

        approvalStatusList[PermissionType.Location.ordinal] = isGranted

        outputLog("isGranted[$isGranted]")

        return isGranted
    }

    fun getLocationPermission(): LocationPermission {
        outputLog("----->")
        // Stays DontAllow when neither permission is granted. Background is tested first, so a
        // granted background permission yields AllowAllTime whatever the coarse result is.
        var result: LocationPermission = LocationPermission.DontAllow
        val hasCoarseLocation = ContextCompat.checkSelfPermission(
            MainApplication.context,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        val hasBackgroundLocation = ContextCompat.checkSelfPermission(
            MainApplication.context,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        if (hasBackgroundLocation) {
            result = LocationPermission.AllowAllTime
        } else if (hasCoarseLocation) {
            result = LocationPermission.AllowOnlyWhileUsingApp
        }
        outputLog("<----- LocationPermissionType=${result.name}")
        return result
    }


    fun checkNearbyDevicesPermission(): Boolean {
        outputLog("start.")

        // Below Android 12 the Bluetooth checks are skipped and this stays true; the Android 13
        // Wi-Fi check also does not apply there, so the result is granted.
        var isListCheck = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val btCameraPermission = BTCameraPermission(MainApplication.context)
            val permissionListState = mutableListOf<Boolean>()
            permissionListState.add(
                btCameraPermission.checkPermissionMain(Manifest.permission.BLUETOOTH_CONNECT)
            )
            permissionListState.add(
                btCameraPermission.checkPermissionMain(Manifest.permission.BLUETOOTH_SCAN)
            )
            permissionListState.add(
                btCameraPermission.checkPermissionMain(Manifest.permission.BLUETOOTH_ADVERTISE)
            )

            // Exactly three results were just added, so this guard always passes on this path.
            if (permissionListState.isNotEmpty()) {
                loop@ for (it in permissionListState) {
                    if (!it) {
                        isListCheck = false
                        break@loop
                    }
                }
            }
        }

        var isGranted = false
        // On Android 13 and later, NEARBY_WIFI_DEVICES must also be granted on top of the three
        // Bluetooth permissions.
        if (isListCheck) {
            isGranted = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(
                        MainApplication.context,
                        Manifest.permission.NEARBY_WIFI_DEVICES
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    isGranted = false
                }
            }
        }

        approvalStatusList[PermissionType.NearbyDevice.ordinal] = isGranted

        outputLog("isGranted[$isGranted]")

        return isGranted
    }

    fun getNearbyDevicesStateAndUnauthorizedPermissions(): Pair<NearbyDevicesPermission, Array<String>> {
        // An anonymous object's enclosingMethod gives this method's own name for the log.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "begin.")
        var result = NearbyDevicesPermission.AllowAllPermissions
        var unauthorizedPermissions = arrayOf<String>()
        // Below Android 12 the method returns UnsupportedVersion with an empty array before
        // checking anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return Pair(NearbyDevicesPermission.UnsupportedVersion, arrayOf())
        }
        val permissionList = ArrayList<String>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionList.add(Manifest.permission.NEARBY_WIFI_DEVICES)
        }
        permissionList.add(Manifest.permission.BLUETOOTH_CONNECT)
        permissionList.add(Manifest.permission.BLUETOOTH_SCAN)
        permissionList.add(Manifest.permission.BLUETOOTH_ADVERTISE)

        // check nearby devices permission
        for (permission in permissionList) {
            val state = ContextCompat.checkSelfPermission(MainApplication.context, permission)
            if (state == PackageManager.PERMISSION_DENIED) {
                result = NearbyDevicesPermission.AllowPartialPermissions
                // Arrays have fixed size, so += builds a new array holding the added name.
                unauthorizedPermissions += permission
            }
        }

        // change permission state
        if (permissionList.size == unauthorizedPermissions.size) {
            result = NearbyDevicesPermission.DoNotAllow
        }
        LogUtil.log(
            className,
            methodName,
            "end. permissionState[$result], unauthorizedPermissions[${unauthorizedPermissions.toList()}]"
        )
        return Pair(result, unauthorizedPermissions)
    }

    // check permission (notification)
    fun checkNotificationPermission(containsChannelCheck: Boolean = true): Boolean {
        outputLog("start.")

        val notificationManager =
            MainApplication.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // disabled by user in channel
        val autoImageReceiveChannel =
            notificationManager.getNotificationChannel("AutoImageReceive")

        // Granted only if app notifications are enabled overall, the runtime permission holds,
        // and, unless containsChannelCheck is false, the "AutoImageReceive" channel is not set to
        // IMPORTANCE_NONE; a missing channel counts as granted.
        val isGranted =
            if (NotificationManagerCompat.from(MainApplication.instance).areNotificationsEnabled()) {
                // Before Android 13 there is no runtime notification permission, so only the
                // enabled switch matters.
                val isPermissionGranted: Boolean = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    true
                } else {
                    ContextCompat.checkSelfPermission(
                        MainApplication.context,
                        Manifest.permission.POST_NOTIFICATIONS
                    ) == PackageManager.PERMISSION_GRANTED
                }

                if (!isPermissionGranted) {
                    false
                } else if (!containsChannelCheck) {
                    true
                } else if (autoImageReceiveChannel != null) {
                    autoImageReceiveChannel.importance != NotificationManager.IMPORTANCE_NONE
                } else {
                    true
                }
            } else {
                false
            }
        approvalStatusList[PermissionType.Notification.ordinal] = isGranted

        outputLog("isGranted[$isGranted]")

        return isGranted
    }

    fun setOperatedPermission(type: PermissionType) {
        outputLog("start. type[$type]")

        // Works on a mutable copy, then writes the whole list back under one key.
        var tmpList = AppSettingRepository.appSettingInfoRepository.undeterminedPermissionList.toMutableList()

        // check if do update undetermined permission list flag
        if (tmpList[type.ordinal]) {
            // update flag
            tmpList[type.ordinal] = false

            // set setting table (undetermined permission list flag)
            AppSettingRepository.singleUpdateAppSettingInfo(
                AppSettingInfoKeys.KEY_UNDETERMINED_PERMISSION_LIST.rawValue,
                tmpList
            )
        } else {
            outputLog("it is not necessary to update database")
            return
        }

        outputLog("end.")
    }

    fun getOperatedPermission(type: PermissionType): Boolean {
        val tmpList = AppSettingRepository.appSettingInfoRepository.undeterminedPermissionList
        // An ordinal outside the stored list, for example when the list is shorter, is treated as
        // undetermined.
        return if (type.ordinal in tmpList.indices) {
            tmpList[type.ordinal]
        } else {
            true
        }
    }

    fun setNearbyDeviceOperationPermission() {
        // Stores false once the user has dealt with the nearby-device permission;
        // getNearbyDeviceOperationPermission returns this stored flag.
        AppSettingRepository.singleUpdateAppSettingInfo(
            AppSettingInfoKeys.KEY_NEARBY_DEVICE_UNDETERMINED_PERMISSION.rawValue,
            false
        )
    }

    fun getNearbyDeviceOperationPermission(): Boolean {
        return AppSettingRepository.appSettingInfoRepository.nearbyDeviceUndeterminedPermission
    }

    fun bFirstDisplayTimeline(): Boolean {
        // Reads the stored flag directly; setFirstDisplayTimelineFlag writes the same key.
        return AppSettingRepository.appSettingInfoRepository.bFirstDisplayTimeline
    }

    fun setFirstDisplayTimelineFlag(bFirstDisplayTimeline: Boolean) {
        AppSettingRepository.singleUpdateAppSettingInfo(
            AppSettingInfoKeys.KEY_FIRST_DISPLAY_TIMELINE.rawValue,
            bFirstDisplayTimeline
        )
    }

    fun setTermsAndConditionsRevision(termsAndConditionsRevision: Float) {
        // The revision is stored as given under its own key, with no comparison against the
        // earlier value.
        AppSettingRepository.singleUpdateAppSettingInfo(
            AppSettingInfoKeys.KEY_TERMS_AND_CONDITIONS_REVISION.rawValue,
            termsAndConditionsRevision
        )
    }

    fun setPrivacyPolicyRevision(privacyPolicyRevision: Float) {
        // Stored the same way as the terms revision, under the privacy-policy key.
        AppSettingRepository.singleUpdateAppSettingInfo(
            AppSettingInfoKeys.KEY_PRIVACY_POLICY_REVISION.rawValue,
            privacyPolicyRevision
        )
    }

    /**
     * Output log
     *
     * @param message Message
     */
    private fun outputLog(message: String) {
        // Frame 0 of a fresh Throwable's stack trace is outputLog itself, so frame 1 is the
        // caller, and entries are tagged with names such as checkStoragePermission.
        val methodName = Throwable().stackTrace[1].methodName
        LogUtil.log(className, methodName, message)
    }
}
