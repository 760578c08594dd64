/*
 * Draws one timeline card announcing a new camera or lens and logs an analytics tap event when the
 * card is clicked. The card stacks an owner header, a gear-type background drawable, and a
 * model-name label. When the gear photo file exists, it is decoded at half the box width and
 * centred over the drawable. When the file is absent, the card asks the TimelineViewModel for the
 * card's details. getBackGroundImageSource picks the drawable from newGearType, and the same field
 * picks which label string is shown.
 */
package com.elsadex.xapp.ui.timeline

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.R
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.timeline.NewGearType
import com.elsadex.xapp.model.timeline.TimelineCard
import com.elsadex.xapp.model.timeline.TimelineCardType
import com.elsadex.xapp.model.timeline.TimelineNewCameraLensInfo
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp
import com.elsadex.xapp.ui.common.convertPixelToDp
import com.elsadex.xapp.ui.common.onClick
import java.io.File

/**
 * isLastOfSection only drops the card's bottom padding. gearInfo supplies every value shown and
 * the UID used for the detail request.
 */
@Composable
fun TimelineNewCameraLensInfoCell(
    gearInfo: TimelineNewCameraLensInfo,
    timelineViewModel: TimelineViewModel,
    isLastOfSection: Boolean
) {
    // The outer full-width row centres an inner row capped at tl_content_max_width, so on wide
    // screens the card keeps that width and sits in the middle.
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
        Row(modifier = Modifier.widthIn(max = dimensionResource(R.dimen.tl_content_max_width)), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
            // Start and end padding both use the end-padding dimension. The last card in a section
            // gets zero bottom padding, so no gap is added before whatever follows.
            Card(modifier = Modifier
                .padding(
                    start = dimensionResource(R.dimen.tl_card_common_end_padding),
                    end = dimensionResource(R.dimen.tl_card_common_end_padding),
                    bottom = if (isLastOfSection) 0.dp else dimensionResource(R.dimen.tl_card_common_bottom_padding)
                )
                .fillMaxWidth()
                .onClick {
                    // A date that convertDateTimeToDate cannot convert is sent as an empty string.
                    // The final argument is always an empty string for this card type.
                    AnalyticsDataCollector.tappedTimelineCard(
                        TimelineCardType.TIMELINE_TYPE_NEW_CAMERA_LENS,
                        Utils.convertDateTimeToDate(gearInfo.timelineBaseInfo.date) ?: "",
                        gearInfo.timelineBaseInfo.priority,
                        ""
                    )
                }, shape = RoundedCornerShape(dimensionResource(R.dimen.tl_card_shape_size)), border = null, elevation = dimensionResource(R.dimen.tl_card_drop_shadow_size)) {
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    TimelineCardHeaderOwnerImgName(timelineBaseInfo = gearInfo.timelineBaseInfo)
                    // The source is resolved before the box, so the drawable always matches
                    // newGearType on each recomposition.
                    val backGroundImageSource = getBackGroundImageSource(gearInfo)
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                        BoxWithConstraints {
                            // constraints.maxWidth is already in pixels; the density scope does
                            // not rescale it. For example, a 1080 px wide box gives boxWidthPx
                            // 1080.
                            val boxWidthPx: Int = LocalDensity.current.run { constraints.maxWidth }
                            // The drawable fills the width with FillWidth, so its scaled height
                            // sets the box height that the gear photo is centred within.
                            Image(
                                painter = painterResource(backGroundImageSource as Int),
                                contentDescription = "",
                                modifier = Modifier.fillMaxWidth(),
                                contentScale = ContentScale.FillWidth
                            )
                            // The existence check runs on the file path on each composition of
                            // this block. The path is forced non-null here and again when
                            // decoding.
                            val isImageLoaded by rememberUpdatedState(mutableStateOf(File(gearInfo.imagePath!!).exists()))
                            // While the file is absent, requestTimelineDetail is called once when
                            // this branch enters composition.
                            if (!isImageLoaded.value) {
                                // Gear image is not on disk yet, so ask for the card details
                                LaunchedEffect(gearInfo.imagePath) {
                                    // The request carries the card's timelineUID and the raw value
                                    // of the camera/lens card type, the same type reported to
                                    // analytics.
                                    timelineViewModel.requestTimelineDetail(TimelineCard(gearInfo.timelineBaseInfo.timelineUID, TimelineCardType.TIMELINE_TYPE_NEW_CAMERA_LENS.rawValue))
                                }
                            } else {
                                // Half the box width, in pixels. A 1080 px box gives 540f, which
                                // becomes 540 for the decoder and is converted to dp through
                                // convertPixelToDp for the Image width.
                                val imageWidthPx = boxWidthPx * 0.5f
                                // The -1 is passed as the height argument next to the computed
                                // width. A file that cannot be decoded leaves the gear image out.
                                Utils.imageFileToBitmap(
                                    gearInfo.imagePath!!,
                                    imageWidthPx.toInt(),
                                    -1
                                )?.let { bitmap ->
                                    Image(
                                        bitmap = bitmap.asImageBitmap(),
                                        contentDescription = "",
                                        modifier = Modifier
                                            .width(imageWidthPx.convertPixelToDp(LocalContext.current).dp)
                                            .align(Alignment.Center))
                                }
                            }
                        }
                    }

                    // The label row keeps its padding even when no label is drawn, so a card with
                    // a null model name still reserves that space.
                    Row(modifier = Modifier
                        .padding(
                            start = dimensionResource(R.dimen.tl_camera_lens_text_padding),
                            end = dimensionResource(R.dimen.tl_camera_lens_text_padding),
                            top = dimensionResource(R.dimen.tl_camera_lens_text_padding),
                            bottom = dimensionResource(R.dimen.tl_camera_lens_text_padding_bottom)
                        )
                        .fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                        // A null model name shows no label at all. The exact string "Unknown"
                        // shows a fixed label that does not include the name.
                        if (gearInfo.modelName != null) {
                            val txt = when {
                                gearInfo.modelName != "Unknown" -> {
                                    // Only the camera type uses the camera wording. Lens and any
                                    // other gear type fall through to the second string, with the
                                    // model name filled in.
                                    if (gearInfo.newGearType == NewGearType.CAMERA.value) {
                                        stringResource(id = R.string._31_01_200, gearInfo.modelName ?: "")
                                    } else {
                                        stringResource(id = R.string._31_01_201, gearInfo.modelName ?: "")
                                    }
                                }
                                else -> {
                                    stringResource(id = R.string._32_01_067)
                                }
                            }
                            // The font size comes from a dimension resource converted to sp with
                            // dpToSp, and the text is always bold in the
                            // timeline_point_label_black2 colour.
                            CustomText(
                                modifier = Modifier
                                    .fillMaxWidth(),
                                text = txt,
                                color = colorResource(id = R.color.timeline_point_label_black2),
                                fontSize = dimensionResource(id = R.dimen.tl_camera_lens_font_size).dpToSp(),
                                fontWeight = FontWeight.Bold,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Returns a drawable resource Int for the camera and lens types and an empty string for any other
 * type, which is why the return type is Any.
 */
private fun getBackGroundImageSource(gearInfo: TimelineNewCameraLensInfo): Any {
    return when {
        gearInfo.newGearType == NewGearType.CAMERA.value -> R.drawable.ic_31_1_01d_camera
        gearInfo.newGearType == NewGearType.LENS.value -> R.drawable.ic_31_1_01d_lens
        else -> ""
    }
}
