package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.elsadex.xapp.R
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.repository.bleconnect.ConnectCameraInfo
import com.elsadex.xapp.repository.equipment.EquipmentRepository
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.convertDpToPixel
import com.elsadex.xapp.ui.theme.oswaldFontFamily
import com.google.accompanist.pager.PagerState

/**
 * リストカード
 */
@Composable
private fun CameraCard(model: AppMainViewModel, index: Int, state: PagerState,list: MutableList<ConnectCameraInfo>) {
    // This is derived from the header height plus the title extension area and the new-camera
    // image padding, minus cardTopPadding. For example, 56 + 24 + 16 - 40 gives 56 dp. It is
    // stored on the model on every recomposition.
    model.newAddCameraCardTopPadding = (model.headerHeight + dimensionResource(R.dimen.screen_title_extension_area_height) +
            dimensionResource(R.dimen.new_camera_image_top_padding)) - model.cardTopPadding
    Card(
        modifier = Modifier
            .width(model.cardWidth),
        elevation = dimensionResource(R.dimen.camera_card_shadow_height)) {
        // Any composition of a card while the equipment flag is set clears it. The check first
        // means the flag is written only when it is true.
        if(EquipmentRepository.isExistEquipment().value) {
            EquipmentRepository.isExistEquipment().value = false
        }
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            //カメラ設定ボタンエリア
            CameraSettingButtonArea(
                model,
                list,
                index,
                state
            )

            Column(
                modifier = Modifier.padding(
                    start = dimensionResource(R.dimen.camera_control_camera_contents_start_padding),
                    end = dimensionResource(R.dimen.camera_control_camera_contents_end_padding),
                    bottom = dimensionResource(R.dimen.camera_control_camera_contents_bottom_padding)
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // index must be within list, or every list[index] here throws.
                val thumbnailPath = model.getThumbnailImageFile(list[index]._cameraID)
                // Both bitmaps are sized in pixels converted from the dp image size. The resource
                // bitmap is used only when the thumbnail file yields null.
                val bitmap = Utils.imageFileToBitmap(thumbnailPath.toString(),
                        convertDpToPixel(model.cameraImageWidth.value.toInt(), LocalContext.current),
                        convertDpToPixel(model.cameraImageHeight.value.toInt(), LocalContext.current)
                ) ?: Utils.resourceToBitmap(
                    convertDpToPixel(model.cameraImageWidth.value.toInt(),LocalContext.current),
                        convertDpToPixel(model.cameraImageHeight.value.toInt(),LocalContext.current)
                )
                // The !! throws if both the thumbnail and the resource bitmap come back null.
                Image(
                    bitmap = bitmap!!.asImageBitmap(),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(
                            top = dimensionResource(R.dimen.camera_control_camera_image_top_margin),
                            bottom = dimensionResource(R.dimen.camera_control_camera_card_name_top_padding)
                        )
                        .height(model.cameraImageHeight)
                        .width(model.cameraImageWidth)
                        .align(Alignment.CenterHorizontally)
                )

                //カメラ名称エリア
                CustomText(
                    text =   stringResource(R.string._10_09A_014,"ACME", list[index].name),
                    modifier = Modifier.fillMaxWidth(),
                    color = colorResource(R.color.common_text_black2),
                    fontSize = dpToSp(
                        dimensionResource(R.dimen.camera_control_camera_name_font_size)
                    ),
                    fontWeight = FontWeight.Medium,
                    fontFamily = oswaldFontFamily,
                    textAlign = TextAlign.Center
                )

                // アプリアップデートのお知らせエリア
                if(list[index].needsToUpdateApp) {
                    // The branches are ordered by priority. The app update notice wins over the
                    // secure-connect prompt, and both replace the status and control areas.
                    AppVerUpNotificationArea(model, index, state)
                } else if (list[index].isRedFWDetect() && list[index].redDeviceAddress.isEmpty()) {
                    // The secure-connect prompt is shown only when isRedFWDetect() holds and no
                    // redDeviceAddress is stored yet.
                    CameraNeedSecureConnectArea(model, index, state)
                } else {
                    // 接続状態・位置情報同期エリア
                    ConnectionAndLocationSyncStatusDisplayArea(
                        model,
                        list,
                        index
                    )

                    CameraConnectButtonArea(model, index, state)
                    CameraControlFunctionButtonArea(model, index, state)
                }
            }
        }
    }
}
