/*
 * Holds one camera's connection record for Compose UI. Constructor values seed a set of
 * MutableState holders, and the mutable properties read and write those holders, so UI code that
 * reads a property recomposes when it is assigned. Fields with no holder (serial number, camera
 * ID, product name, the new-card flag and the USB-card flag) stay at their constructor values.
 * After any assignment, the live state and the constructor values can differ.
 */
package com.elsadex.xapp.repository.bleconnect

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.elsadex.xapp.common.LocationSyncSettingValue
import com.elsadex.xapp.model.entity.FWUpState
import com.elsadex.xapp.model.entity.ProvideFeatures

/**
 * The generated equals, hashCode, toString and copy use only the underscore constructor values.
 * Two instances therefore compare equal even when their state-backed properties differ, and copy()
 * starts from the original constructor values rather than the current ones.
 */
data class ConnectCameraInfo(
    val _name: String,
    val _isConnecting: Boolean = false,
    val _cameraImagePath: String,
    val _firmwareUpdateState: FWUpState = FWUpState.FWUp_None,
    val _serialNumber: String ="",
    val _cameraID: String ="",
    val _productName: String ="",
    val _locationSyncSetting : LocationSyncSettingValue = LocationSyncSettingValue.Off,
    val _newCameraCard: Boolean = false,
    val _provideFeatures: ProvideFeatures = ProvideFeatures(),
    val _isVitalMaintenance: Boolean = false,
    val _isStandbyState: Boolean = false,
    val _bUsbCard: Boolean = false,
    val _bisRedFWDetect: Boolean = false,
    val _redDeviceAddress : String = "",
    val _needsToUpdateApp: Boolean = false, // 앱 업데이트가 필요한지 여부.
) {
    // Observable Compose state, seeded from the constructor values
    private val nameState: MutableState<String> = mutableStateOf(_name)
    private val isConnectingState: MutableState<Boolean> = mutableStateOf(_isConnecting)
    private val cameraImagePathState: MutableState<String> = mutableStateOf(_cameraImagePath)
    private val firmwareUpdateStateState: MutableState<FWUpState> = mutableStateOf(_firmwareUpdateState)
    private val locationSyncSettingState: MutableState<LocationSyncSettingValue> = mutableStateOf(_locationSyncSetting)
    private val provideFeaturesState: MutableState<ProvideFeatures> = mutableStateOf(_provideFeatures)
    private val isVitalMaintenanceState: MutableState<Boolean> = mutableStateOf(_isVitalMaintenance)
    private val isStandbyStateState = mutableStateOf(_isStandbyState)
    private val isRedFWDetectState = mutableStateOf(_bisRedFWDetect)
    private val redDeviceAddressState = mutableStateOf(_redDeviceAddress)
    private val needsToUpdateAppState = mutableStateOf(_needsToUpdateApp)

    /**
     * Reading this inside a composable subscribes that scope to nameState, and assigning it
     * schedules recomposition of those readers; every property below follows the same pattern.
     */
    var name: String
        get() = nameState.value
        set(value) {nameState.value = value}

    var isConnecting: Boolean
        get() = isConnectingState.value
        set(value) {isConnectingState.value = value}

    var cameraImagePath: String
        get() = cameraImagePathState.value
        set(value) {cameraImagePathState.value = value}

    var firmwareUpdateState: FWUpState
        get() = firmwareUpdateStateState.value
        set(value) {firmwareUpdateStateState.value = value}

    var locationSyncSetting: LocationSyncSettingValue
        get() = locationSyncSettingState.value
        set(value) {locationSyncSettingState.value = value}

    var provideFeatures: ProvideFeatures
        get() = provideFeaturesState.value
        set(value) {provideFeaturesState.value = value}

    var isVitalMaintenance: Boolean
        get() = isVitalMaintenanceState.value
        set(value) {isVitalMaintenanceState.value = value}

    var isStandbyState: Boolean
        get() = isStandbyStateState.value
        set(value) {isStandbyStateState.value = value}
    var isRedFWDetect: Boolean
        get() = isRedFWDetectState.value
        set(value) {isRedFWDetectState.value = value}
    var redDeviceAddress: String
        get() = redDeviceAddressState.value
        set(value) {redDeviceAddressState.value = value}
    /**
     * As with the other properties, setting this changes only the state holder, so
     * _needsToUpdateApp keeps its constructor value and a copy() goes back to it.
     */
    var needsToUpdateApp: Boolean
        get() = needsToUpdateAppState.value
        set(value) {needsToUpdateAppState.value = value}
}
