package com.elsadex.xapp.ui.iptc

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.model.entity.IPTCInfo
import com.elsadex.xapp.model.iptc.IPTCProfileInfo
import com.elsadex.xapp.model.iptc.IPTCType
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp

@Composable
fun TransitionEditActivity(
    viewModel: IPTCInfoViewModel,
    translateIPTCProfileEditActivity: IPTCProfileEditActivityWithResult
) {
    // The launch uses the application context, not the composition's.
    val currentContext = MainApplication.getContext()

    // Keyed on isShowIPTCEdit, so the effect reruns only when the flag changes; the edit screen
    // launches on the change to true, and setting true again while it is already true launches
    // nothing.
    LaunchedEffect(viewModel.isShowIPTCEdit) {
        if (viewModel.isShowIPTCEdit) {
            translateIPTCProfileEditActivity.launch(currentContext)
        }
    }
}

/**
 * 移動アクション
 */
private fun moveAction(
    viewModel: IPTCInfoViewModel,
    iptcInfo: IPTCInfo,
    iptcType: IPTCType
) {
    // Selection is stored before the branch checks, so it changes even when the connection check
    // or the profile read returns early and no edit screen opens.
    viewModel.selectIPTCInfo = iptcInfo
    viewModel.selectIPTCType = iptcType

    when(iptcType) {
        IPTCType.Camera -> {
            if (!viewModel.isBLEConnected()) {
                return
            }

            // ボタン押下ロギング
            viewModel.loggingTappedEvent(ButtonKind.IPTC.Info.CameraProfile.id)
            // The camera branch edits the profile already held in cameraProfileInfo; any type
            // other than Camera or Mobile starts from an empty IPTCProfileInfo.
            viewModel.selectProfileInfo = viewModel.cameraProfileInfo
        }
        IPTCType.Mobile -> {
            // ボタン押下ロギング
            viewModel.loggingTappedEvent(ButtonKind.IPTC.Info.AppProfile.id)

            // Only a successful read fills mobileProfileInfo; on failure we return without logging
            // anything more and without opening the editor.
            if (viewModel.readMobileIPTCProfileInfo(iptcInfo.profileName, iptcInfo.fileName)) {
                viewModel.selectProfileInfo = viewModel.mobileProfileInfo
            } else {
                return
            }
        }
        else -> {
            // ボタン押下ロギング
            viewModel.loggingTappedEvent(ButtonKind.IPTC.Info.CreateProfile.id)

            // create
            viewModel.selectProfileInfo = IPTCProfileInfo()
        }
    }
    // Set last, after the branch's early returns, so the editor opens only when the camera is
    // connected or the mobile profile was read; that branch has already chosen selectProfileInfo.
    viewModel.isShowIPTCEdit = true
}

/**
 * 削除アクション
 */
private fun deleteAction(
    viewModel: IPTCInfoViewModel,
    iptcInfo: IPTCInfo,
    iptcType: IPTCType
) {
    when(iptcType) {
        IPTCType.Camera -> {
            if (!viewModel.isBLEConnected()) {
                return
            }

            // ボタン押下ロギング
            viewModel.loggingTappedEvent(ButtonKind.IPTC.Info.DeleteCameraProfile.id)
        }
        IPTCType.Mobile -> {
            // ボタン押下ロギング
            viewModel.loggingTappedEvent(ButtonKind.IPTC.Info.DeleteAppProfile.id)
        }
        else -> {}
    }
    // Selection is stored only after the camera connection check, so a disconnected camera leaves
    // the previous selection and no delete modal.
    viewModel.selectIPTCInfo = iptcInfo
    viewModel.selectIPTCType = iptcType
    viewModel.showDeleteModal()
}

@Composable
private fun IPTCInfoTitleRow(data: IPTCInfoTitleRowData, top: Dp) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        // Row padding and the image's own start padding add together, so the icon sits two
        // iptc_padding_16 steps in from the edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(id = R.dimen.iptc_padding_16),
                    top = top,
                    end = dimensionResource(id = R.dimen.iptc_padding_16),
                    bottom = 0.dp
                ),
            horizontalArrangement = Arrangement.Start, // 行の開始位置に左寄せ
            verticalAlignment = Alignment.Top // 垂直方向の位置を上端に設定
        ) {
            // Image
            Image(
                painter = painterResource(id = data.drawableId),
                // decorative image, empty contentDescription
                contentDescription = "",
                modifier = Modifier
                    .size(dimensionResource(id = R.dimen.iptc_image_size_32))
                    .padding(
                        start = dimensionResource(id = R.dimen.iptc_padding_16), 
                        top = 0.dp,
                        end = 0.dp,
                        bottom = 0.dp)
                    .align(Alignment.CenterVertically), // Rowの中で縦方向に中央揃え
                colorFilter = ColorFilter.tint(
                    colorResource(id = R.color.common_background_grey)
                ),
            )

            CustomText(
                title = data.title,
                modifier = Modifier
                    .padding(
                        start = dimensionResource(id = R.dimen.iptc_padding_4), 
                        top = 0.dp,
                        end = dimensionResource(id = R.dimen.iptc_padding_16), 
                        bottom = 0.dp)
                    .align(Alignment.CenterVertically), // Rowの中で縦方向に中央揃え
                color = colorResource(id = R.color.common_text_black4),
                fontSize = dimensionResource(id = R.dimen.iptc_font_size_14).dpToSp()
            )
        }
    }
}
