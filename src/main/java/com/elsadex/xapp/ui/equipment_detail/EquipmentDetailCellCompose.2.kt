package com.elsadex.xapp.ui.equipment_detail

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import com.elsadex.xapp.R
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.XAppCommon
import com.elsadex.xapp.model.common.EquipmentInfoModel
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.convertDpToPixel
import com.elsadex.xapp.ui.compose.GrayLineBox
import com.elsadex.xapp.ui.compose.dpToSp

import java.io.File
import java.nio.file.Files
import java.nio.file.Paths

// Camera info table cell: equipment image, equipment name and the section that depends on the display pattern.
@Composable
fun VitalCameraInfoTableViewCell(viewModel: EquipmentDetailViewModel) {
    // Null until equipmentDetailView first emits, so the image section renders nothing on that
    // first pass.
    val viewDetail =
        viewModel.equipmentDetailView.observeAsState()
    Column(
        modifier = Modifier
            .background(color = colorResource(id = R.color.common_background_white))
            .fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(modifier = Modifier.padding(top = dimensionResource(R.dimen.padding_24))) {
            val equipmentImageSize = dimensionResource(id = R.dimen.equipment_detail_equipment_image_width)
            val equipmentImageHeightSize = dimensionResource(id = R.dimen.equipment_detail_equipment_image_height)

            viewDetail.value?.also { view ->

                // 画像が無い場合はその他の画像をセット
                val imagePath =
                    if (view.imagePath.isEmpty()
                        || !(Files.exists(Paths.get(view.imagePath)))
                    ) {
                        // Fallback to the bundled placeholder for the equipment category, resolved
                        // under XAppCommon.appTopDir; used when imagePath is empty or names a file
                        // that no longer exists on disk.
                        val fileObject = File(XAppCommon.appTopDir)
                        // Reads the category through viewDetail.value rather than view; both refer
                        // to the same observed value inside this also block.
                        fileObject.resolve(EquipmentInfoModel.getOtherImagePath(viewDetail.value!!.equipmentCategory)).path
                    } else {
                        view.imagePath
                    }

                // Only the target width is converted from dp to pixels; the height is passed as -1
                // and the height argument is left to Utils.imageFileToBitmap.
                val imageBm = Utils.imageFileToBitmap(
                    imagePath,
                    convertDpToPixel(equipmentImageSize.value.toInt(), LocalContext.current),
                    -1
                )
                // If decoding fails, even for the fallback path, no image is drawn and the Box
                // keeps only its top padding.
                if (imageBm != null) {
                    val image = imageBm.asImageBitmap()
                    Image(
                        bitmap = image,
                        contentDescription = "",
                        modifier = Modifier
                            .width(equipmentImageSize)
                            .height(equipmentImageHeightSize),
                        contentScale = ContentScale.Fit,
                    )
                }
            }
        }

        // Shows an empty name until the LiveData has emitted a value.
        CustomText( viewDetail.value?.equipmentName ?: "",
            Modifier.padding(
                start = dimensionResource(R.dimen.padding_16),
                top = dimensionResource(R.dimen.padding_16),
                end = dimensionResource(R.dimen.padding_16)
            ),
            colorResource(R.color.common_text_black2),
            dpToSp(dimensionResource(R.dimen.equipment_detail_font_size_20)),
            fontWeight = FontWeight.Bold
        )

        // Pattern1 and Pattern2 both show the sync cell; only Pattern2 adds a gray divider under
        // it. Every other pattern replaces the sync cell with a 24-dimension white spacer followed
        // by the divider.
        when (viewModel.equipmentDisplayPattern) {
            EquipmentDetailDisplayPattern.Pattern1,
            EquipmentDetailDisplayPattern.Pattern2 -> {

                VitalSyncViewCell(
                    viewModel, Modifier.padding(
                        top = dimensionResource(R.dimen.padding_8),
                        bottom = dimensionResource(R.dimen.padding_24)
                    )
                )

                if (viewModel.equipmentDisplayPattern == EquipmentDetailDisplayPattern.Pattern2) {
                    GrayLineBox()
                }
            }
            else -> {
                Spacer(R.dimen.equipment_detail_spacer_height_24, R.color.common_background_white)
                GrayLineBox()
            }
        }
    }
}
