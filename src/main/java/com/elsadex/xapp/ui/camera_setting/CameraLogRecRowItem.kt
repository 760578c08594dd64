/*
 * Mutable data for one row of a log-recording settings list: its row type, text resource ids, the
 * LogSettingBit it controls, parent and check state, and drawing options such as corner style and
 * height.
 */
package com.elsadex.xapp.ui.camera_setting

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.common.LogSettingBit
import com.elsadex.xapp.ui.common.UiUtils

data class CameraLogRecRowItem(
    var rowType : CameraSettingLogRecRowType,
    var itemId : Int,
    var logSettingBit : LogSettingBit,
    var itemIdArg : Int = 0,
    var descriptionId : Int = 0,
    var parentItemId : Int = 0,
    var isChecked : Boolean = false,
    var isCheckedParent : Boolean = true,
    var isShowTopLine : Boolean = true,
    var cornerType : UiUtils.CornerType? = null,
    var height: Dp = 0.dp
)
