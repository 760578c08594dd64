/*
 * Describes one row of the camera settings list as a data class. Only rowType has no default, so a
 * row can be built by naming just the fields it needs. The other fields rely on their defaults,
 * such as zero string resource ids, false flags, null links, and a resize rate of
 * ImageResizeRateValue.RateNone.value.
 */
package com.elsadex.xapp.ui.camera_setting

import android.net.Uri
import androidx.annotation.StringRes
import androidx.core.net.toUri
import com.elsadex.xapp.common.ImageResizeRateValue
import com.elsadex.xapp.model.entity.ResizeRateInfo
import com.elsadex.xapp.ui.common.UiUtils

/**
 * Most fields are var, so a row can be changed in place after it is built. The val fields, such as
 * isSwitch, isValid and isConnectCamera, are fixed at creation and can only be changed through
 * copy(). Equality and hashing use every field.
 */
data class CameraSettingRowItem(
    var rowType: CameraSettingRowType,
    var cameraImagePath: Uri = "".toUri(),
    var cameraName: String = "",
    var cameraProductName: String = "",
    @StringRes var itemId: Int = 0,
    @StringRes var itemArgId: Int = 0,
    @StringRes var descriptionId: Int = 0,
    @StringRes var descriptionArgId: Int = 0,
    var descriptionWithLinkList: List<Pair<Int, Boolean>> = listOf(),
    var switchValue: Boolean = false,
    var isFWUpdate: Boolean = false,
    val isRelateActivityLog: Boolean = false,
    val isShowBottomLine: Boolean = false,
    var uri: Uri? = null,
    var imageResizeRate: UShort = ImageResizeRateValue.RateNone.value,
    var resizeRateInfo: ResizeRateInfo? = null,
    var bSupportImageResizeRate: Boolean = false,
    var bSupportIPTCSetting: Boolean = false,
    var bSupportRemoteBoot: Boolean = false,
    var topMargin: Int = 0,
    var cornerType: UiUtils.CornerType? = null,
    val isConnectCamera: Boolean = false,
    val isSwitch: Boolean = false,
    val isValid: Boolean = false,
    val isAvailableInternetWifiConnection: Boolean = false,
    val isFirmwareInfoRetrieved: Boolean = false
)
