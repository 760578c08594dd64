/*
 * Provides the content for the camera roll setting button: a single centered white label whose
 * size comes from a dimension resource converted to sp.
 */
package com.elsadex.xapp.ui.timeline_detail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextAlign
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp

/**
 * Declared as a RowScope extension so it can fill a row-based content slot, such as a button's;
 * the label is fetched through the current Context on every composition.
 */
internal val cameraRollSettingButtonContent: @Composable RowScope.() -> Unit = {
    val context = LocalContext.current
    val settingText = context.resources.getString(R.string._31_02_304)
    CustomText(
        settingText, color = colorResource(R.color.common_white), fontSize = dpToSp(dimensionResource(R.dimen.tl_detail_camera_roll_setting_font_size)),
        textAlign = TextAlign.Center
    )
}
