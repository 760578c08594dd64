package com.elsadex.xapp.ui.camera_setting

import androidx.compose.ui.unit.dp

import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogSettingBit
import com.elsadex.xapp.ui.common.UiUtils

/**
 * Row order here is display order except the Header and Footer entries, whose type marks where
 * they belong; rows of type Other are placeholders whose bit is never meant as a real log setting.
 */
var cameraLogRecRowItems: List<CameraLogRecRowItem> = listOf(
    CameraLogRecRowItem(
        type = CameraSettingLogRecRowType.Header,
        titleId = R.string._10_14A_002,
        logSettingBit = LogSettingBit.Other, // Dummy
        descriptionId = R.string._Glossary_019,
        cornerType = UiUtils.CornerType.TopCorner,
    ),
    CameraLogRecRowItem(
        type = CameraSettingLogRecRowType.Footer,
        titleId = R.string._10_14A_017,
        logSettingBit = LogSettingBit.Other, // Dummy
        descriptionId = R.string._Glossary_019,
    ),
    CameraLogRecRowItem(
        type = CameraSettingLogRecRowType.ItemAll,
        titleId = R.string._10_14A_020,
        logSettingBit = LogSettingBit.AllItems,
        isGroupLeader = false,
        cornerType = UiUtils.CornerType.AllCorner,
    ),
    CameraLogRecRowItem(
        type = CameraSettingLogRecRowType.Separator,
        titleId = 0,
        logSettingBit = LogSettingBit.Other, // Dummy
        separatorHeight = 16.dp,
    ),
    CameraLogRecRowItem(
        type = CameraSettingLogRecRowType.Item,
        titleId = R.string._10_14A_021,
        logSettingBit = LogSettingBit.CameraId,
        subDescriptionId = R.string._10_14A_016,
        cornerType = UiUtils.CornerType.TopCorner,
    ),
    CameraLogRecRowItem(
        type = CameraSettingLogRecRowType.Item,
        titleId = R.string._10_14A_006,
        logSettingBit = LogSettingBit.PowerOnOffEvent,
    ),
    CameraLogRecRowItem(
        type = CameraSettingLogRecRowType.Item,
        titleId = R.string._10_14A_007,
        logSettingBit = LogSettingBit.ShootingEvent,
    ),
    CameraLogRecRowItem(
        type = CameraSettingLogRecRowType.Item,
        subTitleId = R.string._10_14A_007,
        titleId = R.string._10_14A_023,
        logSettingBit = LogSettingBit.ShootingEventLensId,
        subDescriptionId = R.string._10_14A_024,
    ),
    CameraLogRecRowItem(
        type = CameraSettingLogRecRowType.Item,
        subTitleId = R.string._10_14A_007,
        titleId = R.string._10_14A_008,
        logSettingBit = LogSettingBit.ShootingEventLocation,
    ),
    CameraLogRecRowItem(
        type = CameraSettingLogRecRowType.Item,
        subTitleId = R.string._10_14A_007,
        titleId = R.string._10_14A_009,
        logSettingBit = LogSettingBit.ShootingEventSetting,
    ),
    CameraLogRecRowItem(
        type = CameraSettingLogRecRowType.Item,
        titleId = R.string._10_14A_011,
        logSettingBit = LogSettingBit.FnKeyOperation,
    ),
    CameraLogRecRowItem(
        type = CameraSettingLogRecRowType.Item,
        titleId = R.string._10_14A_013,
        logSettingBit = LogSettingBit.ImageTransfer,
    ),
    CameraLogRecRowItem(
        type = CameraSettingLogRecRowType.Item,
        titleId = R.string._10_14A_014,
        logSettingBit = LogSettingBit.Thumbnail,
        cornerType = UiUtils.CornerType.BottomCorner,
    ),
    CameraLogRecRowItem(
        type = CameraSettingLogRecRowType.Separator,
        titleId = 0,
        logSettingBit = LogSettingBit.Other, // Dummy
        separatorHeight = 24.dp,
    ),
)
