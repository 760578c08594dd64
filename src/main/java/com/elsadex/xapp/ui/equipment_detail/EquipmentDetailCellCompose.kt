/*
 * Builds the Jetpack Compose cells of the equipment detail screen: a notice banner, the camera
 * header, a tappable overview, model info, memo, detailed shutter counts, the mechanical shutter
 * graph, battery deterioration, sensor cleaning and the maintenance button. Most public cells take
 * an EquipmentDetailViewModel, observe its equipmentDetailView LiveData with observeAsState, and
 * turn nullable fields into display strings, using "-" when a value is absent. They lay rows out
 * through two private CommonRowItemCell overloads, and Kotlin picks between them by the arguments
 * passed. Overview boxes log a tap and then scroll a shared LazyListState. isShowIndicator is read
 * to disable actions, and the memo cell writes isOverMemoDefaultLines back from its text layout
 * callback.
 */
package com.elsadex.xapp.ui.equipment_detail

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentAlpha
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.EquipmentCategory
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.XAppCommon
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.model.common.EquipmentInfoModel
import com.elsadex.xapp.model.equipment_detail.EquipmentDetailGraphInfo
import com.elsadex.xapp.model.equipment_detail.EquipmentDetailGraphType
import com.elsadex.xapp.model.equipment_detail.EquipmentDetailModel
import com.elsadex.xapp.ui.WaitFunctionStatus
import com.elsadex.xapp.ui.common.CustomButtonElevationNull
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.convertDpToPixel
import com.elsadex.xapp.ui.common.onClick
import com.elsadex.xapp.ui.compose.GrayLineBox
import com.elsadex.xapp.ui.common.dpToSp
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 共通お知らせ画面セルビュー（タップで一覧内の該当お知らせへジャンプ）
 */
@Composable
fun CommonNoticeViewCell(
    state: LazyListState,
    scope: CoroutineScope,
    index: Int,
    text: String,
    isSupportMaintenance: Boolean,
    isTopLine: Boolean = false,
    onTapNotice: (() -> Unit)? = null,
    onClickNoticeClose: (() -> Unit)? = null
) {
    // 表示時に一覧の先頭へスクロール
    LaunchedEffect(Unit) {
        // LaunchedEffect keyed on Unit runs this scroll once each time the cell enters
        // composition, not on every recomposition, so showing the banner again moves the list back
        // to its first item.
        state.scrollToItem(0)
    }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The green separator above the banner is drawn only when the caller passes isTopLine =
        // true. By default the banner starts directly with the green row.
        if (isTopLine) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(colorResource(id = R.color.common_line_green))
            )
        }
        // The whole green row is the tap target. onTapNotice is invoked before the scroll is
        // launched, so it runs while the list is still at its current position. The scroll then
        // runs in the caller's coroutine scope and brings item `index` to the top of the list.
        Row(modifier = Modifier.onClick {
            if (isSupportMaintenance) { // メンテナンス対応時のみタップを受け付ける
                onTapNotice?.invoke()
                scope.launch {
                    state.scrollToItem(index)
                }
            }
        }.height(dimensionResource(id = R.dimen.equipment_detail_item_height_64)).
        background(colorResource(id = R.color.common_green)).fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,//端へ
            verticalAlignment = Alignment.CenterVertically//中央揃え
        ) {
            //情報アイコン
            Box(modifier = Modifier.width(dimensionResource(id = R.dimen.equipment_detail_item_width_42)), contentAlignment = Alignment.TopStart){
                // The information icon sits in a fixed-width box with a 12 start inset and a white
                // tint, so the title always starts at the same offset.
                Icon(painterResource(id = R.drawable.icon_infomation_circle_green), null,
                    modifier = Modifier
                        .padding(start = dimensionResource(id = R.dimen.padding_12))
                        .wrapContentWidth(Alignment.CenterHorizontally)
                        .size(dimensionResource(id = R.dimen.equipment_detail_icon_size_18)), colorResource(id = R.color.equipment_detail_icon_white)
                )
            }
            //タイトル
            Box(modifier = Modifier.weight(1f),
                contentAlignment = Alignment.TopStart){
                // The title box uses weight(1f) and takes the width left over by the fixed icon
                // box and the optional close box. Long notice text therefore wraps inside it
                // instead of pushing the close icon out of the row.
                CustomText(text,
                    color = colorResource(id = R.color.common_white),
                    fontSize = dpToSp(dimensionResource(id = R.dimen.equipment_detail_font_size_14))

                )
            }
            //閉じるボタン
            onClickNoticeClose?.let { onClickClose ->
                Box(modifier = Modifier.width(dimensionResource(id = R.dimen.equipment_detail_item_width_48)), contentAlignment = Alignment.Center){
                    // The close box is composed only when onClickNoticeClose is non-null. Its
                    // handler is attached to the icon itself, not to the whole row, which keeps
                    // the row handler for the notice tap.
                    Icon(painterResource(id = R.drawable.icon_xmark_circle), null,
                        modifier = Modifier
                            .wrapContentWidth(Alignment.CenterHorizontally)
                            .size(dimensionResource(id = R.dimen.equipment_detail_icon_size_24))
                            .onClick {
                                onClickClose.invoke()
                            }, colorResource(id = R.color.equipment_detail_icon_black)
                    )
                }
            }
        }
    }
}

// Camera info table cell: equipment image, equipment name and the section that depends on the display pattern.
@Composable
fun VitalCameraInfoTableViewCell(viewModel: EquipmentDetailViewModel) {
    // observeAsState starts with the LiveData's current value, which can be null before a detail
    // is posted. In that case the image box stays empty and the name falls back to an empty
    // string.
    val viewDetail =
        viewModel.equipmentDetailView.observeAsState()
    Column(
        modifier = Modifier
            .background(color = colorResource(id = R.color.common_background_white))
            .fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(modifier = Modifier.padding(top = dimensionResource(R.dimen.padding_24))) {
            // Both image sizes come from dimension resources. The width also sets the pixel size
            // requested from the bitmap decoder below.
            val equipmentImageSize = dimensionResource(id = R.dimen.equipment_detail_equipment_image_width)
            val equipmentImageHeightSize = dimensionResource(id = R.dimen.equipment_detail_equipment_image_height)

            viewDetail.value?.also { view ->

                // 画像が無い場合はその他の画像をセット
                val imagePath =
                    if (view.imagePath.isEmpty()
                        || !(Files.exists(Paths.get(view.imagePath)))
                    ) {
                        // The fallback is the category's stock image from
                        // EquipmentInfoModel.getOtherImagePath, resolved against
                        // XAppCommon.appTopDir. It is used both when imagePath is empty and when
                        // Files.exists reports no file at that path.
                        val fileObject = File(XAppCommon.appTopDir)
                        // Inside this also block viewDetail.value is the same non-null object as
                        // `view`, so the !! cannot fail here.
                        fileObject.resolve(EquipmentInfoModel.getOtherImagePath(viewDetail.value!!.equipmentCategory)).path
                    } else {
                        view.imagePath
                    }

                // The requested width is the Dp value truncated to an Int and then converted to
                // pixels for the current context. For example, 120.7dp becomes 120 before
                // conversion. The third argument is passed as -1.
                val imageBm = Utils.imageFileToBitmap(
                    imagePath,
                    equipmentImageSize.value.toInt().convertDpToPixel(LocalContext.current),
                    -1
                )
                // When decoding returns null no Image is emitted. The box keeps its 24 top padding
                // but has no picture.
                if (imageBm != null) {
                    val image = imageBm.asImageBitmap()
                    // ContentScale.Fit keeps the bitmap's aspect ratio inside the fixed width and
                    // height. It leaves blank bands when the two ratios differ.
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

        // The name is taken from equipmentName with no formatting. It is bold and padded on the
        // start, top and end so it sits below the image.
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

        // The section under the name depends on equipmentDisplayPattern. Pattern1 and Pattern2
        // show the sync cell, and every other pattern shows only a 24 spacer followed by a gray
        // line.
        when (viewModel.equipmentDisplayPattern) {
            EquipmentDetailDisplayPattern.Pattern1,
            EquipmentDetailDisplayPattern.Pattern2 -> {

                VitalSyncViewCell(
                    viewModel, Modifier.padding(
                        top = dimensionResource(R.dimen.padding_8),
                        bottom = dimensionResource(R.dimen.padding_24)
                    )
                )

                // Only Pattern2 adds a divider under the sync cell. Pattern1 ends with the sync
                // cell's 24 bottom padding.
                if (viewModel.equipmentDisplayPattern == EquipmentDetailDisplayPattern.Pattern2) {
                    GrayLineBox()
                }
            }
            else -> {
                // This is the file's public Spacer(heightId, colorId) overload: a full-width white
                // box, not the foundation Spacer.
                Spacer(R.dimen.equipment_detail_spacer_height_24, R.color.common_background_white)
                GrayLineBox()
            }
        }
    }
}

// The vital overview table: the shot count, shutter count, battery
// deterioration and sensor cleaning rows, drawn with the helper row cells.
@Composable
fun VitalOverviewTableViewCell(
    viewModel: EquipmentDetailViewModel,
    lazyListState: LazyListState
) {
    // Every value below is formatted from model.value during composition, so each row is rebuilt
    // whenever the LiveData posts a new detail.
    val model = viewModel.equipmentDetailView.observeAsState()
    // rememberCoroutineScope ties the scroll jobs launched by the four taps to this composable. If
    // it leaves composition, any scroll still running is cancelled.
    val coroutineScope = rememberCoroutineScope()
    Box(
        modifier = Modifier
            .background(colorResource(id = R.color.common_background_white))
            .fillMaxWidth()
    ) {
        Column(
            modifier = Modifier
                .padding(
                    start = dimensionResource(id = R.dimen.padding_16),
                    end = dimensionResource(id = R.dimen.padding_16),
                    bottom = dimensionResource(id = R.dimen.padding_24)
                )
                .fillMaxWidth()
        ) {
            // Box1 - 撮影枚数
            val totalShotCount = model.value?.totalShotCount
            // %,d groups digits using the default locale, so 1234567 shows as 1,234,567 in an
            // English locale. A null count shows the dash instead.
            val valueTotalShotCount = if (totalShotCount != null) {
                String.format("%,d", totalShotCount)
            } else {
                "-"
            }

            // Every overview box handles a tap in the same order. It logs its ButtonKind id
            // synchronously first and only then launches the scroll, so the event is logged even
            // if the scroll is later cancelled.
            Box(
                modifier = Modifier
                    .padding(
                        bottom = dimensionResource(id = R.dimen.padding_4)
                    )
                    .background(
                        color = colorResource(id = R.color.equipment_detail_overview_background_gray),
                        shape = RoundedCornerShape(
                            dimensionResource(id = R.dimen.equipment_detail_shape_4)
                        )
                    )
                    .onClick {
                        viewModel.loggingTappedEvent(
                            ButtonKind.EquipmentDetail.Entrance.VitalOverviewTotalShutterCount.id
                        )

                        coroutineScope.launch {
                            scrollToDetailedInfo(lazyListState)
                        }
                    }
            ) {
                // The named itemMiddlePaddingId, itemHorizonPaddingId and unit arguments select
                // the 15-parameter CommonRowItemCell. It draws the icon and label on the first
                // line, with the bold value and unit right-aligned on the second.
                CommonRowItemCell(
                    itemTopPaddingId = R.dimen.padding_12,
                    itemMiddlePaddingId = R.dimen.padding_4,
                    itemBottomPaddingId = R.dimen.padding_12,
                    itemHorizonPaddingId = R.dimen.padding_12,
                    iconId = R.drawable.icon_vital_camera,
                    iconSizeId = R.dimen.equipment_detail_icon_size_28,
                    item = MainApplication.context.getString(
                        R.string._EquipmentStatus_01_010
                    ),
                    itemFontSizeId = R.dimen.equipment_detail_font_size_14,
                    itemFontColorId = R.color.common_text_black2,
                    value = valueTotalShotCount,
                    valueFontSizeId = R.dimen.equipment_detail_font_size_20,
                    valueFontColorId = R.color.common_text_black,
                    unit = MainApplication.context.getString(
                        R.string._EquipmentStatus_01_011
                    ),
                    unitFontSizeId = R.dimen.equipment_detail_font_size_14,
                    unitFontColorId = R.color.common_text_black
                )
            }
            // Box2 - シャッター回数
            val rearCurtainShutterCount = model.value?.rearCurtainShutterCount
            // This uses the same formatting as the total shot count: the rear-curtain count with
            // locale grouping, or a dash when the detail has no such count.
            val valueRearCurtainshutterCount = if (rearCurtainShutterCount != null) {
                String.format("%,d", rearCurtainShutterCount)
            } else {
                "-"
            }

            Box(
                modifier = Modifier
                    .padding(
                        bottom = dimensionResource(id = R.dimen.padding_4)
                    )
                    .background(
                        color = colorResource(id = R.color.equipment_detail_overview_background_gray),
                        shape = RoundedCornerShape(
                            dimensionResource(id = R.dimen.equipment_detail_shape_4)
                        )
                    )
                    .onClick {
                        viewModel.loggingTappedEvent(
                            ButtonKind.EquipmentDetail.Entrance.VitalOverviewShutterCount.id
                        )

                        coroutineScope.launch {
                            scrollToMechanicalShutter(lazyListState)
                        }
                    }
            ) {
                CommonRowItemCell(
                    itemTopPaddingId = R.dimen.padding_12,
                    itemMiddlePaddingId = R.dimen.padding_4,
                    itemBottomPaddingId = R.dimen.padding_12,
                    itemHorizonPaddingId = R.dimen.padding_12,
                    iconId = R.drawable.icon_shutter_unit,
                    iconSizeId = R.dimen.equipment_detail_icon_size_28,
                    item = MainApplication.context.getString(
                        R.string._EquipmentStatus_01_020
                    ),
                    itemFontSizeId = R.dimen.equipment_detail_font_size_14,
                    itemFontColorId = R.color.common_text_black2,
                    value = valueRearCurtainshutterCount,
                    valueFontSizeId = R.dimen.equipment_detail_font_size_20,
                    valueFontColorId = R.color.common_text_black,
                    unit = MainApplication.context.getString(
                        R.string._EquipmentStatus_01_021
                    ),
                    unitFontSizeId = R.dimen.equipment_detail_font_size_14,
                    unitFontColorId = R.color.common_text_black
                )
            }
            // Box3 - バッテリー劣化度
            // Shown when never synced, or when any battery age is known.
            if ((model.value?.syncDateTime ?: 0L) == 0L ||
                listOf(
                    model.value?.batteryAgeBody,
                    model.value?.batteryAgeBodyRight,
                    model.value?.batteryAgeBodyLeft,
                    model.value?.batteryAgeGrip,
                    model.value?.batteryAgeGripRight,
                    model.value?.batteryAgeGripLeft
                ).any { it != null }
            ) {
                // With syncDateTime null or 0 this box is shown even if all six ages are null, and
                // BatteryDeteriorationRowItemCell then shows a dash. With a non-zero sync time and
                // all ages null the box is left out, and the sensor cleaning box follows the
                // shutter box directly.
                Box(
                    modifier = Modifier
                        .padding(
                            bottom = dimensionResource(id = R.dimen.padding_4)
                        )
                        .background(
                            color = colorResource(id = R.color.equipment_detail_overview_background_gray),
                            shape = RoundedCornerShape(
                                dimensionResource(id = R.dimen.equipment_detail_shape_4)
                            )
                        )
                        .onClick {
                            viewModel.loggingTappedEvent(
                                ButtonKind.EquipmentDetail.Entrance.VitalOverviewBatterAge.id
                            )

                            coroutineScope.launch {
                                scrollToBatteryDeterioration(lazyListState)
                            }
                        }
                ) {
                    // The row cell receives the whole view model and observes equipmentDetailView
                    // again on its own, rather than reusing the values read here.
                    BatteryDeteriorationRowItemCell(
                        model = viewModel
                    )
                }
            }
            // Box4 - センサークリーニングからの経過時間
            val sensorDustCheckDatetime = model.value?.sensorDustCheckDatetime
            // ChronoUnit.DAYS.between counts whole elapsed days and truncates, so a check 2 days
            // and 23 hours ago shows 2. The text must match yyyy-MM-dd'T'HH:mm:ssXXX with an
            // offset such as Z or +09:00, otherwise ZonedDateTime.parse throws. A timestamp later
            // than now gives a negative count.
            val valueSensorCleaning = if (!sensorDustCheckDatetime.isNullOrEmpty()) {
                String.format(
                    "%,d",
                    ChronoUnit.DAYS.between(
                        ZonedDateTime.parse(
                            sensorDustCheckDatetime,
                            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX")
                        ),
                        ZonedDateTime.now()
                    )
                )
            } else {
                "-"
            }

            // Unlike the three boxes above, the last box has no bottom padding. Only the column's
            // own 24 bottom padding separates it from the divider that follows.
            Box(
                modifier = Modifier
                    .background(
                        color = colorResource(id = R.color.equipment_detail_overview_background_gray),
                        shape = RoundedCornerShape(
                            dimensionResource(id = R.dimen.equipment_detail_shape_4)
                        )
                    )
                    .onClick {
                        viewModel.loggingTappedEvent(
                            ButtonKind.EquipmentDetail.Entrance.VitalOverviewSensorCleaning.id
                        )

                        coroutineScope.launch {
                            scrollToSensorCleaning(lazyListState)
                        }
                    }
            ) {
                CommonRowItemCell(
                    itemTopPaddingId = R.dimen.padding_12,
                    itemMiddlePaddingId = R.dimen.padding_4,
                    itemBottomPaddingId = R.dimen.padding_12,
                    itemHorizonPaddingId = R.dimen.padding_12,
                    iconId = R.drawable.icon_vital_clean,
                    iconSizeId = R.dimen.equipment_detail_icon_size_28,
                    item = MainApplication.context.getString(
                        R.string._EquipmentStatus_01_040
                    ),
                    itemFontSizeId = R.dimen.equipment_detail_font_size_14,
                    itemFontColorId = R.color.common_text_black2,
                    value = valueSensorCleaning,
                    valueFontSizeId = R.dimen.equipment_detail_font_size_20,
                    valueFontColorId = R.color.common_text_black,
                    unit = MainApplication.context.getString(
                        R.string._EquipmentStatus_01_041
                    ),
                    unitFontSizeId = R.dimen.equipment_detail_font_size_14,
                    unitFontColorId = R.color.common_text_black
                )
            }
        }
    }
    // This divider is emitted outside the white Box, so it lands in the caller's layout directly
    // after the overview block.
    GrayLineBox()
}

// Card listing the model name, serial number and firmware version; values fall back to "-"
// while no equipment detail is available.
@Composable
fun VitalModelInfoTableViewCell(viewModel: EquipmentDetailViewModel) {
    // The outer column paints the off-white background inside its 16 side padding. The rounded
    // white card is the inner column further down.
    Column(
        modifier = Modifier
            .padding(
                start = dimensionResource(id = R.dimen.padding_16),
                top = dimensionResource(id = R.dimen.padding_24),
                end = dimensionResource(id = R.dimen.padding_16),
                bottom = 0.dp
            )
            .background(color = colorResource(id = R.color.common_background_white2))
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The State is delegated with `by`, so each equipmentDetailView!! below reads the observed
        // value. The null check at the top of the block covers all those reads within one
        // composition.
        val equipmentDetailView by viewModel.equipmentDetailView.observeAsState()
        CustomText(
            text = MainApplication.context.getString(R.string._EquipmentStatus_01_100),
            modifier = Modifier
                .padding(
                    start = dimensionResource(id = R.dimen.padding_16),
                    top = 0.dp,
                    end = dimensionResource(id = R.dimen.padding_16),
                    bottom = dimensionResource(id = R.dimen.padding_8)
                )
                .fillMaxWidth(),
            color = colorResource(id = R.color.common_text_black2),
            fontSize = dimensionResource(R.dimen.equipment_detail_font_size_14).dpToSp()
        )
        Column(
            Modifier
                .background(
                    color = colorResource(id = R.color.common_background_white),
                    shape = RoundedCornerShape(4.dp)
                )
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            GrayLineBox()

            // Each value starts as a dash and is replaced only when a detail is present. A null
            // detail therefore renders three dash rows.
            var equipmentName = "-"
            var inscription = "-"
            var version = "-"
            if (equipmentDetailView != null) {
                // EquipmentCategory.valueOf needs equipmentCategory to match a constant name
                // exactly, including case. Any other string throws IllegalArgumentException during
                // composition.
                val category = EquipmentCategory.valueOf(equipmentDetailView!!.equipmentCategory)
                equipmentName = EquipmentInfoModel.getEquipmentProductName(
                    category,
                    equipmentDetailView!!.seriesName,
                    equipmentDetailView!!.modelName
                )
                // A non-empty inscriptionSerialNumber is shown as is. An empty one shows the
                // _EquipmentStatus_02_001 text for Pattern1 and Pattern2, and stays a dash for
                // every other pattern.
                if (equipmentDetailView!!.inscriptionSerialNumber.isNotEmpty()) {
                    inscription = equipmentDetailView!!.inscriptionSerialNumber
                } else if (viewModel.equipmentDisplayPattern == EquipmentDetailDisplayPattern.Pattern1 || viewModel.equipmentDisplayPattern == EquipmentDetailDisplayPattern.Pattern2) {
                    inscription = MainApplication.context.getString(R.string._EquipmentStatus_02_001)
                }

                // One leading zero is dropped from the firmware version: "01.20" shows as "1.20",
                // "001" as "01", and "1.20" is unchanged. An empty version keeps the dash.
                if (equipmentDetailView!!.fwVersion.isNotEmpty()) {
                    if (equipmentDetailView!!.fwVersion.startsWith("0", false)) {
                        version = equipmentDetailView!!.fwVersion.substring(1)
                    } else {
                        version = equipmentDetailView!!.fwVersion
                    }
                }
            }

            // Named arguments here select the 11-parameter CommonRowItemCell. With no icon, the
            // label takes the spare width and the value is kept to one ellipsized line within
            // set_value_max_width_in_cells.
            CommonRowItemCell(
                itemTopPaddingId = R.dimen.padding_16,
                item = MainApplication.context.getString(R.string._EquipmentStatus_01_110),
                itemFontSizeId = R.dimen.equipment_detail_font_size_16,
                itemFontColorId = R.color.common_text_black2,
                value = equipmentName,
                valueFontSizeId = R.dimen.equipment_detail_font_size_14,
                valueFontColorId = R.color.common_text_black4,
                itemBottomPaddingId = R.dimen.padding_16

            )
            GrayLineBox()
            CommonRowItemCell(
                itemTopPaddingId = R.dimen.padding_16,
                item = MainApplication.context.getString(R.string._EquipmentStatus_01_120),
                itemFontSizeId = R.dimen.equipment_detail_font_size_16,
                itemFontColorId = R.color.common_text_black2,
                value = inscription,
                valueFontSizeId = R.dimen.equipment_detail_font_size_14,
                valueFontColorId = R.color.common_text_black4,
                itemBottomPaddingId = R.dimen.padding_16
            )
            GrayLineBox()
            // Only Pattern1 and Pattern2 make the firmware row interactive. There it is clickable
            // when BLE is connected and waitStatus is not Waiting, and dimmed to
            // ContentAlpha.disabled otherwise. Every other pattern gets a bare Modifier, with no
            // click handling and no dimming.
            val modifier: Modifier =
                if (viewModel.equipmentDisplayPattern == EquipmentDetailDisplayPattern.Pattern1 || viewModel.equipmentDisplayPattern == EquipmentDetailDisplayPattern.Pattern2) {
                    // collectAsState is called inside the pattern branch, so waitStatus is
                    // collected only while the pattern is Pattern1 or Pattern2.
                    val waitStatus by viewModel.waitStatus.collectAsState()
                    if (viewModel.isBLEConnected && waitStatus != WaitFunctionStatus.Waiting) {
                        // While the indicator is shown the row stays clickable but its handler
                        // does nothing. indication is set to null so no ripple appears either.
                        Modifier
                            .alpha(LocalContentAlpha.current)
                            .clickable(
                                onClick = {
                                    if (!viewModel.isShowIndicator) {
                                        // firmwareUpdateAction(viewModel) is evaluated at tap
                                        // time, and its result is handed to
                                        // MainApplication.debounceClicks.
                                        MainApplication.debounceClicks(
                                            firmwareUpdateAction(
                                                viewModel
                                            )
                                        )
                                    }
                                },
                                interactionSource = MutableInteractionSource(),
                                indication = if (viewModel.isShowIndicator) null else LocalIndication.current
                            )
                    } else {
                        Modifier.alpha(ContentAlpha.disabled)
                    }
                } else {
                    Modifier
                }
            // FWVersionRowItemCell receives the version text with any leading zero already
            // dropped, plus isNewFWExists and the pattern. The modifier chosen above wraps it, so
            // the whole box is the tap target.
            Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
                FWVersionRowItemCell(
                    isNewFWExists = viewModel.isNewFWExists,
                    fwVersion = version,
                    displayPattern = viewModel.equipmentDisplayPattern
                )
            }

            GrayLineBox()
        }
    }
}

// Vital memo table cell: draws the memo text with gray lines above and below it.
@Composable
fun VitalMemoTableViewCell(viewModel: EquipmentDetailViewModel) {
    Column(
        modifier = Modifier
            .padding(
                start = dimensionResource(R.dimen.padding_16),
                top = dimensionResource(R.dimen.padding_32),
                end = dimensionResource(R.dimen.padding_16),
                bottom = 0.dp
            )
            .background(colorResource(R.color.common_background_white2))
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val equipmentDetailView by viewModel.equipmentDetailView.observeAsState()
        
        // セクションタイトル
        CustomText(
            text = MainApplication.context.getString(R.string._EquipmentStatus_01_200)!!,
            modifier = Modifier
                .padding(
                    start = dimensionResource(R.dimen.padding_16),
                    end = dimensionResource(R.dimen.padding_16),
                    bottom = dimensionResource(R.dimen.padding_8)
                )
                .fillMaxWidth(),
            color = colorResource(R.color.common_text_black4),
            fontSize = dpToSp(dimensionResource(R.dimen.equipment_detail_font_size_14))
        )
        
        // メモの白背景ボックス
        Column(
            modifier = Modifier
                .background(colorResource(R.color.common_background_white), RoundedCornerShape(4.dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            GrayLineBox()
            
            // メモ内容
            val padding = if (viewModel.isOverMemoDefaultLines) {
                // Both branches use the same 16/12 padding. The short-memo branch also fixes the
                // height to equipment_detail_item_height_88, so memos of up to three lines keep
                // one box height while longer memos grow with their text.
                Modifier
                    .padding(
                        start = dimensionResource(R.dimen.padding_16),
                        top = dimensionResource(R.dimen.padding_12),
                        end = dimensionResource(R.dimen.padding_16),
                        bottom = dimensionResource(R.dimen.padding_12)
                    )
            } else {
                Modifier
                    .padding(
                        start = dimensionResource(R.dimen.padding_16),
                        top = dimensionResource(R.dimen.padding_12),
                        end = dimensionResource(R.dimen.padding_16),
                        bottom = dimensionResource(R.dimen.padding_12)
                    )
                    .height(dimensionResource(R.dimen.equipment_detail_item_height_88))
            }
            
            val context = LocalContext.current
            // The grey placeholder _EquipmentStatus_01_201 is shown when the detail is null or its
            // memo is empty. Only a non-empty memo switches to the memo text in black.
            var memoText = context.getString(R.string._EquipmentStatus_01_201)
            var textColorResId = R.color.common_grey2
            
            equipmentDetailView?.let { view ->
                if (view.equipmentMemo.isNotEmpty()) {
                    memoText = view.equipmentMemo
                    textColorResId = R.color.common_text_black2
                }
            }
            
            val textColor = colorResource(id = textColorResId)
            
            // The flag is set from the measured line count. Four or more lines set
            // isOverMemoDefaultLines to true, and the next composition that reads it drops the
            // fixed height. Three or fewer lines set it back to false.
            CustomText(
                text = memoText,
                modifier = padding,
                color = textColor,
                fontSize = dpToSp(dimensionResource(R.dimen.equipment_detail_font_size_16)),
                onTextLayout = { result ->
                    // 3行を超えたら高さ固定を外す
                    viewModel.isOverMemoDefaultLines = result.lineCount > 3
                }
            )
            
            GrayLineBox()
        }
    }
}

// Title row of the vital detailed info section, with its padding,
// background and status text.
@Composable
internal fun VitalDetailedInfoTitleViewCell() {

    Column(modifier = Modifier
        .padding(
            start = dimensionResource(R.dimen.padding_16),
            top = dimensionResource(R.dimen.padding_32),
            end = dimensionResource(R.dimen.padding_16)
        )
        .background(color = colorResource(R.color.common_background_white2))
        .fillMaxWidth()
        , verticalArrangement = Arrangement.Top
        , horizontalAlignment = Alignment.Start
    ) {
        // The title is bold at size 22. The column already supplies the 32 gap above it, so the
        // text has only start, end and bottom padding.
        CustomText(
            modifier = Modifier.padding(
                start = dimensionResource(R.dimen.padding_16),
                bottom = dimensionResource(R.dimen.padding_16),
                end = dimensionResource(R.dimen.padding_16),
            ).fillMaxWidth(),
            text = MainApplication.context.getString(R.string._EquipmentStatus_01_300),
            color = colorResource(R.color.common_text_black2),
            fontSize = dpToSp(dimensionResource(R.dimen.equipment_detail_font_size_22)),
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Builds the detailed shot table: total shots in a large row, then the mechanical, electronic and
 * curtain-difference rows. Missing counts read as 0 in the arithmetic, but each row checks its raw
 * nullable field before choosing between a number and a dash.
 */
@Composable
fun VitalDetailedInfoTableViewCell(viewModel: EquipmentDetailViewModel) {
    val equipmentView = viewModel.equipmentDetailView.observeAsState()

    val rear: Long = equipmentView.value?.rearCurtainShutterCount ?: 0
    val front: Long = equipmentView.value?.frontCurtainShutterCount ?: 0
    // curtainDiff is rear minus front: rear 12,500 and front 12,000 give 500. It is shown only
    // when both counts exist, so the 0 defaults never reach the screen through it.
    val curtainDiff = rear - front
    // Without a front-curtain count the value is derived from total minus electronic shots
    val mechanicalShutterCount = if(equipmentView.value?.frontCurtainShutterCount == null) {
        // When the front count is missing, the value is total shots minus electronic shots,
        // clamped at 0. For example, 10,000 total and 3,000 electronic give 7,000, while 2,000
        // total and 3,000 electronic give 0 rather than -1,000.
        val tsc = equipmentView.value?.totalShotCount ?: 0
        val esc = equipmentView.value?.electronicShutterCount ?: 0
        val v = (tsc - esc)
        if (v > 0) v else 0
    } else {
        // Since curtainDiff is rear - front, rear - curtainDiff works out to the front count: rear
        // 12,500 and front 12,000 give 12,000. A negative result is clamped to 0.
        val cc = rear - curtainDiff
        if(cc > 0) cc else 0
    }

    Column(
        modifier = Modifier
            .padding(start = dimensionResource(R.dimen.padding_16), end = dimensionResource(R.dimen.padding_16))
            .background(colorResource(R.color.common_background_white), RoundedCornerShape(4.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        GrayLineBox()

        // This is a positional call into the 15-parameter overload. The first four ids are top,
        // middle, bottom and horizontal padding, all 16 here. They are followed by icon, icon
        // size, label, label style, value, value style, unit and unit style.
        CommonRowItemCell(R.dimen.padding_16, R.dimen.padding_16, R.dimen.padding_16, R.dimen.padding_16,
            R.drawable.icon_vital_camera, R.dimen.equipment_detail_icon_size_28,
            MainApplication.context.getString(R.string._EquipmentStatus_01_310),
            R.dimen.equipment_detail_font_size_16, R.color.common_text_black2,
            equipmentView.value?.totalShotCount?.let{String.format("%,d", it)} ?: "-",
            R.dimen.equipment_detail_font_size_28, R.color.common_text_black2,
            MainApplication.context.getString(R.string._EquipmentStatus_01_311),
            R.dimen.equipment_detail_font_size_16, R.color.common_text_black2
        )
        GrayLineBox()

        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // From here the 11-parameter overload is called positionally: top padding, bottom
            // padding, icon, icon size, label, label style, value, value style. The paddings 16/8,
            // 8/8 and 8/16 across the three rows give the group 16 at its outer edges and 8 + 8 =
            // 16 between rows.
            CommonRowItemCell(R.dimen.padding_16, R.dimen.padding_8,
                R.drawable.icon_shutter_ms, R.dimen.equipment_detail_icon_size_20,
                MainApplication.context.getString(R.string._EquipmentStatus_01_320),
                R.dimen.equipment_detail_font_size_14, R.color.common_text_black2,
                if(equipmentView.value?.rearCurtainShutterCount != null) {
                    // This row depends on the rear count being present, but the figure shown is
                    // mechanicalShutterCount, which may come from the total-minus-electronic fallback.
                    String.format("%,d", mechanicalShutterCount)
                } else {
                    "-"
                }
                , R.dimen.equipment_detail_font_size_14, R.color.common_text_black4
            )

            // The electronic shutter count is shown with grouping exactly as stored, independent
            // of the curtain counts.
            CommonRowItemCell(R.dimen.padding_8, R.dimen.padding_8,
                R.drawable.r_shutter_es, R.dimen.equipment_detail_icon_size_20,
                MainApplication.context.getString(R.string._EquipmentStatus_01_330),
                R.dimen.equipment_detail_font_size_14, R.color.common_text_black2,
                equipmentView.value?.electronicShutterCount?.let{String.format("%,d", it)} ?: "-",
                R.dimen.equipment_detail_font_size_14, R.color.common_text_black4
            )

            CommonRowItemCell(R.dimen.padding_8, R.dimen.padding_16,
                R.drawable.icon_shutter_ef, R.dimen.equipment_detail_icon_size_20,
                MainApplication.context.getString(R.string._EquipmentStatus_01_340),
                R.dimen.equipment_detail_font_size_14, R.color.common_text_black2,
                if(equipmentView.value?.frontCurtainShutterCount != null && equipmentView.value?.rearCurtainShutterCount != null) {
                    String.format("%,d", curtainDiff)
                } else {
                    "-"
                }
                , R.dimen.equipment_detail_font_size_14, R.color.common_text_black4
            )
        }
        GrayLineBox()

    }

}

// 機器詳細 - 拡張情報項目（連写）
fun converNumberOfReleases(c: NumberOfReleases?) : String {
    // The mapping uses the enum ordinal, not a property. Ordinals 0 to 15 give "1" to "16", and 16
    // to 21 give 20, 24, 30, 36, 45 and 72, so ordinal 17 gives "24". A null argument or any
    // ordinal from 22 up gives the dash. Reordering the NumberOfReleases constants changes the
    // results.
    var returnStr = "-"
    returnStr = when(c?.ordinal) {
        0 -> "1"
        1 -> "2"
        2 -> "3"
        3 -> "4"
        4 -> "5"
        5 -> "6"
        6 -> "7"
        7 -> "8"
        8 -> "9"
        9 -> "10"
        10 -> "11"
        11 -> "12"
        12 -> "13"
        13 -> "14"
        14 -> "15"
        15 -> "16"
        16 -> "20"
        17 -> "24"
        18 -> "30"
        19 -> "36"
        20 -> "45"
        21 -> "72"
        else -> "-"
    }

    return returnStr
}

// 機器詳細 - 拡張情報項目（アイピースカップ）
fun converCup(c: Cup?) : String {
    var returnStr = "-"
    // The mapping is keyed on Cup.value, not the ordinal. Values 1, 2 and 3 pick three resource
    // strings; null input or any other value gives the dash.
    returnStr = when(c?.value) {
        1 -> MainApplication.context.getString(R.string._EquipmentStatus_04_104)     //画面 14
        2 -> MainApplication.context.getString(R.string._EquipmentStatus_04_105)     //画面 15
        3 -> MainApplication.context.getString(R.string._EquipmentStatus_04_106)     //画面 16
        else -> "-"
    }
    return returnStr
}

// 機器詳細 - 拡張情報項目（パワーブースター）
fun converPowerBooster(c: PowerBooster?) : String {
    var returnStr = "-"
    // The mapping is keyed on PowerBooster.value. For value 3 the text depends on overcurrentFlag:
    // only an explicit true picks _EquipmentStatus_04_107, while false and null both pick
    // _EquipmentStatus_04_108. Null input or any other value gives the dash.
    returnStr = when(c?.value) {
        1 -> MainApplication.context.getString(R.string._EquipmentStatus_01_242)     /* ON */
        2 -> MainApplication.context.getString(R.string._EquipmentStatus_01_243)     /* OFF */
        3 -> if(c.overcurrentFlag == true) {                    /* 過電流が発生したためOFF */
                MainApplication.context.getString(R.string._EquipmentStatus_04_107)
            } else {                                            /* 電池交換のため OFF */
                MainApplication.context.getString(R.string._EquipmentStatus_04_108)
            }
        else -> "-"
    }
    return returnStr
}

// 機器詳細 - 拡張情報項目（表示中央電池残量）
fun converIntegratedBatteryRemaining(c: IntegratedBatteryRemaining?, s: Int) : String {
    var returnStr = "-"
    // The mapping is keyed on IntegratedBatteryRemaining.value. Values 2 and 3 share the prefix
    // _EquipmentStatus_04_102 + "/" + _EquipmentStatus_04_103. Value 2 appends s in decimal, so s
    // = 80 adds "80", while value 3 appends ")" and ignores s. Value 1 is a single string, and
    // anything else gives the dash.
    returnStr = when(c?.value) {
        1 -> MainApplication.context.getString(R.string._EquipmentStatus_04_101)     //画面 11
        2 -> MainApplication.context.getString(R.string._EquipmentStatus_04_102) + "/" + MainApplication.context.getString(R.string._EquipmentStatus_04_103) + s  //画面 13
        3 -> MainApplication.context.getString(R.string._EquipmentStatus_04_102) + "/" + MainApplication.context.getString(R.string._EquipmentStatus_04_103) + ")"    //画面 12
        else -> "-"
    }
    return returnStr
}

/***
 *  バイタル機械シャッタ情報テーブル
 */

@Composable
fun VitalMechanicalShutterTableViewCell(viewModel : EquipmentDetailViewModel) {
    val state by viewModel.equipmentDetailView.observeAsState()
    // This divider is emitted before the padded column, in the caller's layout, so it spans the
    // full width above the card.
    GrayLineBox()
    Column(
        modifier = Modifier
            .padding(
                start = dimensionResource(id = R.dimen.padding_16),
                end = dimensionResource(id = R.dimen.padding_16)
            )
            .background(colorResource(R.color.common_background_white2))
            .fillMaxWidth()
    ) {

        //　セル
        Column(
            modifier = Modifier
                .background(colorResource(R.color.common_background_white), RoundedCornerShape(4.dp))
        ) {


            // - - - - - - - - - - - - - - - - - - - - -- - - - - - - - - - - -
            // 後幕シャッタ回数
            // - - - - - - - - - - - - - - - - - - - - -- - - - - - - - - - - -
            val value: String = if (state?.rearCurtainShutterCount != null) {
                String.format("%,d", state?.rearCurtainShutterCount)
            }else {
                "-"
            }


            // The rear-curtain row uses the 15-parameter overload with a 24 bottom padding, and
            // the Box adds 8 more below to leave room above the graph.
            Box(modifier = Modifier.padding(bottom = dimensionResource(id = R.dimen.padding_8))) {
                CommonRowItemCell(
                    R.dimen.padding_16,
                    R.dimen.padding_16,
                    R.dimen.padding_24,
                    R.dimen.padding_16,
                    R.drawable.icon_shutter_unit,
                    R.dimen.equipment_detail_icon_size_28,
                    MainApplication.context.getString(R.string._EquipmentStatus_01_350),
                    R.dimen.equipment_detail_font_size_16,
                    R.color.common_text_black2,
                    value,
                    R.dimen.equipment_detail_font_size_28,
                    R.color.common_text_black2,
                    MainApplication.context.getString(R.string._EquipmentStatus_01_351),
                    R.dimen.equipment_detail_font_size_16,
                    R.color.common_text_black2
                )
            }


            // - - - - - - - - - - - - - - - - - - - - -- - - - - - - - - - - -
            // シャッタ回数グラフ（上限回数がある場合のみ）
            // - - - - - - - - - - - - - - - - - - - - -- - - - - - - - - - - -
            val shutterExchangeGraph = state?.shutterUpperLimitCount ?: 0L
            // A null or 0 upper limit hides the graph, and any positive limit shows it. The
            // divider and the exchange row below are drawn either way.
            if (shutterExchangeGraph > 0L) {

                Box(modifier = Modifier.padding(bottom = dimensionResource(id = R.dimen.padding_16))) {

                    // 後幕シャッタ回数からグラフ情報を求める（未取得時は既定値）
                    val shutterCount: EquipmentDetailGraphInfo =
                        if (state?.rearCurtainShutterCount != null) {
                            // getShutterCountGraphValue derives the graph info from the rear count
                            // and the limit, on a freshly created EquipmentDetailModel. The !! on
                            // the limit holds because this branch runs only for a non-null limit
                            // above 0. Without a rear count, the default
                            // EquipmentDetailGraphInfo() is passed, and the graph then shows dash
                            // labels and no bar.
                            EquipmentDetailModel().getShutterCountGraphValue(
                                state?.rearCurtainShutterCount!!,
                                state?.shutterUpperLimitCount!!
                            )
                        }else {
                            EquipmentDetailGraphInfo()
                        }


                    MechanicalShutterGraphViewCell(state?.rearCurtainShutterCount, shutterCount)
                }
            }

            // - - - - - - - - - - - - - - - - - - - - -- - - - - - - - - - - -
            // シャッタ交換回数
            // - - - - - - - - - - - - - - - - - - - - -- - - - - - - - - - - -
            GrayLineBox()

            val shutterExchangeValue: String = if (state?.shutterExchangeCount != null) {
                String.format("%,d", state?.shutterExchangeCount)
            }else {
                "-"
            }

            // This is a positional 11-parameter call with null icon and icon size. The label takes
            // weight(1f) and the value is capped to one ellipsized line. The final null leaves
            // valueStartMargin at 0dp.
            CommonRowItemCell(
                R.dimen.padding_16,
                R.dimen.padding_16,
                null,
                null,
                MainApplication.context.getString(R.string._EquipmentStatus_01_360),
                R.dimen.equipment_detail_font_size_14,
                R.color.common_text_black2,
                shutterExchangeValue,
                R.dimen.equipment_detail_font_size_14,
                R.color.common_text_black4,
                null
            )

            GrayLineBox()
        }
    }
}

/**
 * Builds the battery deterioration detail card: a header row, then one row per known battery age,
 * or a single dash row when none is known. Its rows come from a map rebuilt on every composition
 * and keyed by the localized position name.
 */
@Composable
fun VitalBatteryDeteriorationTableViewCell(viewModel: EquipmentDetailViewModel) {
    val view = viewModel.equipmentDetailView.observeAsState()

    // Battery age per battery position, kept in insertion order
    val batteryMap = mutableMapOf<String, Any>()
    // Rows appear in put order, because mutableMapOf is a LinkedHashMap: grip left, grip right,
    // grip, body left, body right, body. If two position strings resolve to the same text, the
    // later put overwrites the earlier one and only one row remains.
    view.value?.also {
        // getBatteryAgeValue converts each raw age field. The result is stored as Any and turned
        // into text later with a string template.
        it.batteryAgeGripLeft?.apply { batteryMap[MainApplication.context.getString(R.string._EquipmentStatus_01_406)] = EquipmentDetailModel().getBatteryAgeValue(this) }
        it.batteryAgeGripRight?.apply { batteryMap[MainApplication.context.getString(R.string._EquipmentStatus_01_407)] = EquipmentDetailModel().getBatteryAgeValue(this) }
        it.batteryAgeGrip?.apply { batteryMap[MainApplication.context.getString(R.string._EquipmentStatus_01_405)] = EquipmentDetailModel().getBatteryAgeValue(this) }
        it.batteryAgeBodyLeft?.apply { batteryMap[MainApplication.context.getString(R.string._EquipmentStatus_01_403)] = EquipmentDetailModel().getBatteryAgeValue(this) }
        it.batteryAgeBodyRight?.apply { batteryMap[MainApplication.context.getString(R.string._EquipmentStatus_01_404)] = EquipmentDetailModel().getBatteryAgeValue(this) }
        it.batteryAgeBody?.apply { batteryMap[MainApplication.context.getString(R.string._EquipmentStatus_01_402)] = EquipmentDetailModel().getBatteryAgeValue(this) }
    }

    GrayLineBox()

    Column( modifier = Modifier
                .padding(start = dimensionResource(id = R.dimen.padding_16),
                         end = dimensionResource(id = R.dimen.padding_16))
                .background(color = colorResource(id = R.color.common_background_white2))
                .fillMaxWidth() )
    {
        Column( modifier = Modifier
                    .background(color = colorResource(id = R.color.common_background_white),
                                shape = RoundedCornerShape(4.dp)) )
        {
            // The header row holds the battery icon and the _EquipmentStatus_01_400 label. It is
            // padded on the top and sides only, because each item row brings its own 16 padding.
            Row( modifier = Modifier
                    .padding(start = dimensionResource(id = R.dimen.padding_16),
                             top = dimensionResource(id = R.dimen.padding_16),
                             end = dimensionResource(id = R.dimen.padding_16)),
                 verticalAlignment = Alignment.CenterVertically,
                 horizontalArrangement = Arrangement.Start )
            {
                Icon( modifier = Modifier.size(size = dimensionResource(id = R.dimen.equipment_detail_icon_size_28)),
                      painter = painterResource(id = R.drawable.icon_vital_battery),
                      contentDescription = null,
                      tint = colorResource(id = R.color.common_icon_black) )
                CustomText(text = MainApplication.context.getString(R.string._EquipmentStatus_01_400),
                           modifier = Modifier.padding(start = dimensionResource(id = R.dimen.padding_8)),
                           color = colorResource(id = R.color.common_text_black2),
                           fontSize = dpToSp(dimensionResource(id = R.dimen.equipment_detail_font_size_16)) )
            }

            if ( batteryMap.isEmpty() ) {
                // Placeholder row when no battery age is known
                BatteryDeteriorationDetailItemCell(title = "", value = "-")
            }
            else {
                // Dividers go only between rows, for index above 0. The divider after the loop
                // closes the card, so three entries give two inner dividers plus the closing one.
                for ( (index, pair) in batteryMap.entries.withIndex() ) {
                    if ( 0 < index ) {
                        GrayLineBox()
                    }

                    BatteryDeteriorationDetailItemCell( title = pair.key, value = "${pair.value}" )
                }
            }
            GrayLineBox()
        }
    }
}

/**
 * Draws one label/value row. SpaceBetween pushes the title to the start and the red value to the
 * end. The empty placeholder title still takes its slot, so the dash stays on the right.
 */
@Composable
private fun BatteryDeteriorationDetailItemCell(title: String, value: String) {
    Row( modifier = Modifier
                .fillMaxWidth()
                .padding(all = dimensionResource(id = R.dimen.padding_16)),
         horizontalArrangement = Arrangement.SpaceBetween,
         verticalAlignment = Alignment.CenterVertically)
    {
        CustomText(text = title,
                   modifier = Modifier,
                   color = colorResource(id = R.color.common_text_black1),
                   fontSize = dpToSp(dimensionResource(id = R.dimen.equipment_detail_font_size_14)))

        CustomText(text = value,
                   modifier = Modifier,
                   color = colorResource(id = R.color.common_red),
                   fontSize = dpToSp(dimensionResource(id = R.dimen.equipment_detail_font_size_16)))
    }
}

// Vital sensor cleaning cell: days since the last sensor dust check and the date of that check,
// separated by gray lines.
@Composable
fun VitalSensorCleaningTableViewCell(viewModel: EquipmentDetailViewModel) {
    val equipmentDetailView = viewModel.equipmentDetailView.observeAsState()

    GrayLineBox()

    Column(
        modifier = Modifier
            .padding(
                start = dimensionResource(R.dimen.padding_16),
                end = dimensionResource(R.dimen.padding_16)
            )
            .background( colorResource(R.color.common_background_white2) )
            .fillMaxWidth()
    ) {

        Column(modifier = Modifier
            .background(
                colorResource(R.color.common_background_white),
                RoundedCornerShape(4.dp)
            )
        ) {

            Box(contentAlignment = Alignment.TopStart) {
                // This is the same whole-day count as the overview box: parse with the offset
                // pattern, then ChronoUnit.DAYS.between against now. A check 36 hours ago shows 1,
                // and a null or empty timestamp keeps the dash.
                var sensorDustCheckDatetime = equipmentDetailView.value?.sensorDustCheckDatetime
                var daysUnit = "-"
                var daysUnitString = MainApplication.context.getString(R.string._EquipmentStatus_01_451)

                if(  sensorDustCheckDatetime != null && sensorDustCheckDatetime.isNotEmpty() ) {
                    val parsingStart = ZonedDateTime.parse(sensorDustCheckDatetime, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX"))
                    val time = ZonedDateTime.now()
                    daysUnit = String.format("%,d", ChronoUnit.DAYS.between(parsingStart, time))
                }

                CommonRowItemCell(
                    itemTopPaddingId = R.dimen.padding_16,
                    itemMiddlePaddingId = R.dimen.padding_16,
                    itemBottomPaddingId = R.dimen.padding_16,
                    itemHorizonPaddingId = R.dimen.padding_16,
                    iconId = R.drawable.icon_vital_clean,
                    iconSizeId = R.dimen.equipment_detail_icon_size_28,
                    item = MainApplication.context.getString(R.string._EquipmentStatus_01_450),
                    itemFontSizeId = R.dimen.equipment_detail_font_size_16,
                    itemFontColorId = R.color.common_text_black2,
                    value = daysUnit,
                    valueFontSizeId = R.dimen.equipment_detail_font_size_28,
                    valueFontColorId = R.color.common_text_black2,
                    unit = daysUnitString,
                    unitFontSizeId = R.dimen.equipment_detail_font_size_16,
                    unitFontColorId = R.color.common_text_black2
                )
            }

            GrayLineBox()

            Box(contentAlignment = Alignment.TopStart) {
                var valueString = "-"
                val sensorDustCheckDatetime = equipmentDetailView.value?.sensorDustCheckDatetime

                if(  sensorDustCheckDatetime != null && sensorDustCheckDatetime.isNotEmpty() ) {
                    val parsingStart = ZonedDateTime.parse(sensorDustCheckDatetime, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX"))
                    // The second row shows the check date itself. Utils.getDisplayEquipmentDate
                    // receives the parsed ZonedDateTime with isUtc = false and
                    // DATE_FORMAT_EQUIPMENT. A null or empty timestamp keeps the dash.
                    valueString = Utils.getDisplayEquipmentDate(dateUTC = parsingStart, dateFormat = Utils.DATE_FORMAT_EQUIPMENT, isUtc = false)
                }

                CommonRowItemCell(
                    itemTopPaddingId = R.dimen.padding_16,
                    itemBottomPaddingId = R.dimen.padding_16,
                    item = MainApplication.context.getString(R.string._EquipmentStatus_01_454),
                    itemFontSizeId = R.dimen.equipment_detail_font_size_14,
                    itemFontColorId = R.color.common_text_black2,
                    value = valueString,
                    valueFontSizeId = R.dimen.equipment_detail_font_size_14,
                    valueFontColorId = R.color.common_text_black4
                )
            }

            GrayLineBox()
        }
    }
}

// Maintenance request button; shown greyed out and disabled while the indicator is visible.
@Composable
fun VitalMaintenanceButtonTableViewCell(viewModel: EquipmentDetailViewModel) {
    // The enabled colors are read first and replaced with the disable variants when the indicator
    // is visible. This matches the button being disabled through `enabled` below.
    var colorTextButton = colorResource(R.color.common_text_black)
    var colorBtnBackground = colorResource(R.color.equipment_detail_btn_border_black)

    if (viewModel.isShowIndicator) {
        colorTextButton = colorResource(id = R.color.common_text_black_disable2)
        colorBtnBackground = colorResource(id = R.color.equipment_detail_btn_border_black_disable)
    }
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // Clicks pass maintenanceButtonAction(viewModel), evaluated at click time, to
        // MainApplication.debounceClicks. The button has the fixed width tl_content_max_width
        // rather than fillMaxWidth, and the parent Box centers it.
        CustomButtonElevationNull(
            onClick = { MainApplication.debounceClicks(maintenanceButtonAction(viewModel)) },
            modifier = Modifier
                .padding(
                    start = dimensionResource(id = R.dimen.padding_16),
                    top = dimensionResource(id = R.dimen.padding_32),
                    end = dimensionResource(id = R.dimen.padding_16),
                    bottom = dimensionResource(id = R.dimen.padding_24)
                )
                .height(dimensionResource(R.dimen.equipment_detail_maintenance_request_btn_height))
                .width(dimensionResource(id = R.dimen.tl_content_max_width)),
            enabled = !viewModel.isShowIndicator,
            elevation = null,
            border = BorderStroke(dimensionResource(R.dimen.equipment_detail_border_width), colorBtnBackground),
            colors = ButtonDefaults.textButtonColors(
                colorResource(R.color.common_background_white2)
            ),
            content = {
                CustomText(
                    text = MainApplication.context.getString(R.string._EquipmentStatus_01_500),
                    color = colorTextButton,
                    fontSize = dpToSp(dimensionResource(R.dimen.equipment_detail_font_size_17))
                )
            }
        )
    }
}

/**
 * Two-line row used by the overview and detail cards: icon and label on the first line, bold value
 * and bold unit right-aligned on the second. itemMiddlePaddingId sets the gap between the lines,
 * and itemHorizonPaddingId pads both sides equally. Every argument is required, and callers reach
 * this overload by passing the middle and horizontal padding and a unit.
 */
@Composable
private fun CommonRowItemCell(
    @DimenRes itemTopPaddingId: Int,
    @DimenRes itemMiddlePaddingId: Int,
    @DimenRes itemBottomPaddingId: Int,
    @DimenRes itemHorizonPaddingId: Int,
    @DrawableRes iconId: Int,
    @DimenRes iconSizeId: Int,
    item: String,
    @DimenRes itemFontSizeId: Int,
    @ColorRes itemFontColorId: Int,
    value : String,
    @DimenRes valueFontSizeId: Int,
    @ColorRes valueFontColorId: Int,
    unit : String,
    @DimenRes unitFontSizeId: Int,
    @ColorRes unitFontColorId: Int,
) {
    Column(
        modifier = Modifier
            .padding(
                start = dimensionResource(itemHorizonPaddingId),
                top = dimensionResource(itemTopPaddingId),
                end = dimensionResource(itemHorizonPaddingId),
                bottom = dimensionResource(itemBottomPaddingId),
            )
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .padding(bottom = dimensionResource(itemMiddlePaddingId))
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(id = iconId),
                contentDescription = null,
                modifier = Modifier.size(dimensionResource(iconSizeId)),
                tint = colorResource(R.color.common_icon_black)
            )
            CustomText(
                text = item,
                modifier = Modifier
                    .padding(start = dimensionResource(R.dimen.padding_8)),
                color = colorResource(itemFontColorId),
                fontSize = dpToSp(dp = dimensionResource(itemFontSizeId))
            )
        }

        // Arrangement.End right-aligns the value and unit as a pair, with the unit following the
        // value after a 4 gap.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            CustomText(
                text = value,
                color = colorResource(valueFontColorId),
                fontSize = dpToSp(dp = dimensionResource(valueFontSizeId)),
                fontWeight = FontWeight.Bold
            )
            CustomText(
                text = unit,
                modifier = Modifier
                    .padding(start = dimensionResource(R.dimen.padding_4)),
                color = colorResource(unitFontColorId),
                fontSize = dpToSp(dp = dimensionResource(unitFontSizeId)),
                fontWeight = FontWeight.Bold
            )
        }
    }
}

// Draws one equipment detail row: an optional icon, a label and a value.

@Composable
private fun CommonRowItemCell(
    @DimenRes itemTopPaddingId: Int,
    @DimenRes itemBottomPaddingId: Int,
    @DrawableRes iconId: Int? = null,
    @DimenRes iconSizeId: Int? = null,
    item: String,
    @DimenRes itemFontSizeId: Int,
    @ColorRes itemFontColorId: Int,
    value: String,
    @DimenRes valueFontSizeId: Int,
    @ColorRes valueFontColorId: Int,
    @DimenRes valueStartMargin: Int? = null,
) {
    // Single-line row without a unit. The outer row sets only top and bottom padding, and the
    // inner row adds 16 on both sides.
    Row(
        modifier = Modifier
            .padding(
                top = dimensionResource(id = itemTopPaddingId),
                bottom = dimensionResource(id = itemBottomPaddingId),
            )
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = Modifier.padding(
                start = dimensionResource(id = R.dimen.padding_16),
                end = dimensionResource(id = R.dimen.padding_16),
            ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The icon is drawn only when both its drawable and its size are given
            iconId?.let {
                iconSizeId?.let { id ->
                    Box(
                        modifier = Modifier.padding(end = dimensionResource(id = R.dimen.padding_8)),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        Icon(
                            painterResource(id = iconId),
                            contentDescription = null,
                            modifier = Modifier.size(dimensionResource(id = iconSizeId)),
                            tint = colorResource(id = R.color.common_icon_black),
                        )
                    }
                }
            }
            // The layout switches on iconId alone. Without an icon, the label takes weight(1f) and
            // the value is capped. With one, the label keeps its natural width and the value fills
            // the rest. An iconId paired with a null iconSizeId draws no icon but still uses the
            // with-icon layout.
            CustomText(
                text = item,
                modifier = if (iconId == null) Modifier.weight(1f) else Modifier,
                color = colorResource(id = itemFontColorId),
                fontSize = dimensionResource(id = itemFontSizeId).dpToSp(),
            )
            // A non-null valueStartMargin adds a gap before the value; null means 0dp.
            // TextAlign.End keeps the value right-aligned within the width it gets. Without an
            // icon the value is one ellipsized line; with one it may take any number of lines and
            // is clipped.
            CustomText(
                text = value,
                modifier = Modifier
                    .padding(start = valueStartMargin?.let { id ->
                        dimensionResource(id)
                    } ?: 0.dp)
                    .then(
                        if (iconId == null) {
                            Modifier.widthIn(
                                max = dimensionResource(R.dimen.set_value_max_width_in_cells)
                            )
                        } else {
                            Modifier.fillMaxWidth()
                        }
                    ),
                color = colorResource(id = valueFontColorId),
                fontSize = dimensionResource(id = valueFontSizeId).dpToSp(),
                textAlign = TextAlign.End,
                overflow = if (iconId == null) TextOverflow.Ellipsis else TextOverflow.Clip,
                maxLines = if (iconId == null) 1 else Int.MAX_VALUE,
            )
        }
    }
}

// Mechanical shutter graph cell: the shutter count bar, the scale ticks and the
// min, middle and max value labels. Helpers declared elsewhere in this file:
// @Composable private fun Spacer(height: Dp, width: Dp, color: Int)
// @Composable private fun GradationLine(height: Dp, width: Dp, brush: Brush)

@Composable
private fun MechanicalShutterGraphViewCell(
    shutterCount: Long?,
    equipmentDetailGraphInfo: EquipmentDetailGraphInfo
) {
    // localDensity converts the measured pixel width to Dp inside onGloballyPositioned.
    val localDensity = LocalDensity.current
    // borderWidth starts at 0.dp and is set from the column's measured width after layout. Writing
    // this remembered State recomposes the cell, so every width derived from it is 0 on the first
    // pass and correct afterwards. For example, 900px at density 3 gives 300.dp.
    val borderWidth = remember { mutableStateOf(0.dp) }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .padding(horizontal = dimensionResource(R.dimen.padding_16))
            .onGloballyPositioned { coordinates ->
                borderWidth.value = localDensity.run { coordinates.size.width.toDp() }
            },
    ) {
        // This is the bar row. For the UpperLimit type its end padding is item_width_22 minus
        // spacer_width_1, so the limit tick at the row's end lines up with the baseline's end.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
            modifier = Modifier
                .padding(
                    end = if (equipmentDetailGraphInfo.graphType == EquipmentDetailGraphType.UpperLimit) {
                        dimensionResource(R.dimen.equipment_detail_item_width_22) -
                                dimensionResource(R.dimen.equipment_detail_spacer_width_1)
                    } else {
                        0.dp
                    },
                )
        ) {
            val minWidth = dimensionResource(R.dimen.equipment_detail_item_width_2)
            if (shutterCount != null) {
                // Below the graph minimum only a minimal bar is drawn
                val spacerWidth = if (shutterCount >= equipmentDetailGraphInfo.minValueOfGraph) {
                    // The bar is one end inset (item_width_22) plus ratioOfGraph times the span
                    // between the two insets. With a 20dp inset, a 300dp column and a ratio of 0.5
                    // it is 20 + (300 - 40) × 0.5 = 150dp.
                    dimensionResource(R.dimen.equipment_detail_item_width_22) +
                            (
                                    borderWidth.value -
                                            dimensionResource(R.dimen.equipment_detail_item_width_22) * 2
                                    ) * equipmentDetailGraphInfo.ratioOfGraph
                } else {
                    minWidth
                }
                Spacer(
                    dimensionResource(R.dimen.equipment_detail_spacer_height_8), spacerWidth,
                    R.color.equipment_detail_shutter_graph_green
                )
                // Only UpperLimit adds a grey 1-wide tick, pushed to the end by the weighted empty
                // Box to mark the limit. Other graph types end the row after the bar.
                when (equipmentDetailGraphInfo.graphType) {
                    EquipmentDetailGraphType.UpperLimit -> {
                        Box(modifier = Modifier.weight(1F)) {}
                        Spacer(
                            dimensionResource(R.dimen.equipment_detail_spacer_height_8),
                            dimensionResource(R.dimen.equipment_detail_spacer_width_1), R.color.common_text_grey
                        )
                    }
                    else -> {}
                }
            }
        }
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            // The baseline takes the full measured width. For UpperLimit it is that width minus
            // item_width_22 plus spacer_width_1, so the line stops at the limit tick instead of
            // running to the edge.
            val width = if (equipmentDetailGraphInfo.graphType == EquipmentDetailGraphType.UpperLimit) {
                borderWidth.value - dimensionResource(R.dimen.equipment_detail_item_width_22) +
                        dimensionResource(R.dimen.equipment_detail_spacer_width_1)
            } else {
                borderWidth.value
            }
            Spacer(
                dimensionResource(R.dimen.equipment_detail_spacer_height_1), width,
                R.color.common_text_grey
            )
        }
        // A Box stacks its children, so the gradient line and the tick row below are drawn over
        // each other in the same band.
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            // MarginUpperLimit draws no gradient. Every other type draws one as wide as the
            // measured column, end-padded by item_width_22 for UpperLimit. The brush runs from
            // transparent to green, so the line darkens toward its end.
            when (equipmentDetailGraphInfo.graphType) {
                EquipmentDetailGraphType.MarginUpperLimit -> {}
                else -> {
                    val padding =
                        if (equipmentDetailGraphInfo.graphType == EquipmentDetailGraphType.UpperLimit) {
                            dimensionResource(R.dimen.equipment_detail_item_width_22)
                        } else {
                            0.dp
                        }
                    Box(modifier = Modifier.padding(end = padding), contentAlignment = Alignment.TopStart) {
                        GradationLine(
                            dimensionResource(R.dimen.equipment_detail_spacer_height_4),
                            borderWidth.value,
                            Brush.horizontalGradient(
                                Pair(0.0F, Color.Transparent),
                                Pair(1.0F, colorResource(R.color.equipment_detail_shutter_graph_green))
                            )
                        )
                    }
                }
            }
            // There are three scale ticks: at the right edge of a left box item_width_22 wide,
            // centered in the weighted middle, and at the left edge of a right box item_width_22
            // wide. The outer ticks therefore sit one inset in from each side, like the bar's
            // start.
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                Box(
                    modifier = Modifier
                        .width(dimensionResource(R.dimen.equipment_detail_item_width_22)),
                    contentAlignment = Alignment.CenterEnd
                ) {
                    Spacer(
                        dimensionResource(R.dimen.equipment_detail_spacer_height_4),
                        dimensionResource(R.dimen.equipment_detail_spacer_width_1), R.color.common_text_grey
                    )
                }
                Box(modifier = Modifier.weight(1F), contentAlignment = Alignment.Center) {
                    Spacer(
                        dimensionResource(R.dimen.equipment_detail_spacer_height_4),
                        dimensionResource(R.dimen.equipment_detail_spacer_width_1), R.color.common_text_grey
                    )
                }
                Box(
                    modifier = Modifier
                        .width(dimensionResource(R.dimen.equipment_detail_item_width_22)),
                    contentAlignment = Alignment.CenterStart
                ) {
                    Spacer(
                        dimensionResource(R.dimen.equipment_detail_spacer_height_4),
                        dimensionResource(R.dimen.equipment_detail_spacer_width_1), R.color.common_text_grey
                    )
                }
            }
        }
        // These are the min, middle and max labels. The outer boxes are item_width_44 wide with
        // centered text, and the middle label is centered in the weighted box between them. All
        // three show a dash when shutterCount is null, whatever the graph info holds.
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            Box(
                modifier = Modifier
                    .width(dimensionResource(R.dimen.equipment_detail_item_width_44)),
                contentAlignment = Alignment.Center
            ) {
                CustomText(
                    text = when (shutterCount) {
                        null -> "-"
                        else -> String.format("%,d", equipmentDetailGraphInfo.minValueOfGraph)
                    },
                    modifier = Modifier.fillMaxWidth(),
                    color = colorResource(R.color.common_text_black4),
                    fontSize = dimensionResource(R.dimen.equipment_detail_font_size_11).dpToSp(),
                    fontFamily = FontFamily(Font(R.font.oswald)),
                    textAlign = TextAlign.Center,
                )
            }
            Box(modifier = Modifier.weight(1F), contentAlignment = Alignment.CenterEnd) {
                CustomText(
                    text = when (shutterCount) {
                        null -> "-"
                        else -> String.format("%,d", equipmentDetailGraphInfo.middleValueOfGraph)
                    },
                    modifier = Modifier.fillMaxWidth(),
                    color = colorResource(R.color.common_text_black4),
                    fontSize = dimensionResource(R.dimen.equipment_detail_font_size_11).dpToSp(),
                    fontFamily = FontFamily(Font(R.font.oswald)),
                    textAlign = TextAlign.Center,
                )
            }
            Box(
                modifier = Modifier
                    .width(dimensionResource(R.dimen.equipment_detail_item_width_44)),
                contentAlignment = Alignment.Center
            ) {
                CustomText(
                    text = when (shutterCount) {
                        null -> "-"
                        else -> String.format("%,d", equipmentDetailGraphInfo.maxValueOfGraph)
                    },
                    modifier = Modifier.fillMaxWidth(),
                    color = colorResource(R.color.common_text_black4),
                    fontSize = dimensionResource(R.dimen.equipment_detail_font_size_11).dpToSp(),
                    fontFamily = FontFamily(Font(R.font.oswald)),
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

/**
 * Draws the overview battery row: icon and label on the first line, then a position icon and age
 * for each known battery, right-aligned and ending with a guide icon. It observes
 * equipmentDetailView itself and builds a drawable-to-age map in the same position order as the
 * detail card.
 */
@Composable
private fun BatteryDeteriorationRowItemCell(model: EquipmentDetailViewModel) {
    val equipmentDetailView by model.equipmentDetailView.observeAsState()

    Column(
        modifier = Modifier
            .padding(
                start = dimensionResource(id = R.dimen.padding_12),
                top = dimensionResource(id = R.dimen.padding_12),
                end = dimensionResource(id = R.dimen.padding_12),
                bottom = dimensionResource(id = R.dimen.padding_12)
            )
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .padding(
                    bottom = dimensionResource(id = R.dimen.padding_4)
                )
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(R.drawable.icon_vital_battery),
                contentDescription = null,
                modifier = Modifier.size(dimensionResource(R.dimen.equipment_detail_icon_size_28)),
                tint = colorResource(R.color.common_icon_black)
            )
            CustomText(
                text = MainApplication.context.getString(R.string._EquipmentStatus_01_030),
                modifier = Modifier
                    .padding(start = dimensionResource(id = R.dimen.padding_8)),
                color = colorResource(R.color.common_text_black2),
                fontSize = dpToSp(dimensionResource(R.dimen.equipment_detail_font_size_14))
            )
        }
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Bottom
        ) {
            // Battery position icon to its age value, in insertion order
            val imageColumnMap = mutableMapOf<Int, Int>()
            // Each non-null age field adds one entry keyed by its own position drawable id. The
            // ids are distinct, so up to six pairs can appear.
            equipmentDetailView?.batteryAgeGripLeft?.let {
                imageColumnMap[R.drawable.icon_battery_grip_l] =
                    EquipmentDetailModel().getBatteryAgeValue(
                        it
                    )
            }
            equipmentDetailView?.batteryAgeGripRight?.let {
                imageColumnMap[R.drawable.icon_battery_grip_r] =
                    EquipmentDetailModel().getBatteryAgeValue(
                        it
                    )
            }
            equipmentDetailView?.batteryAgeGrip?.let {
                imageColumnMap[R.drawable.icon_battery_grip] =
                    EquipmentDetailModel().getBatteryAgeValue(it)
            }
            equipmentDetailView?.batteryAgeBodyLeft?.let {
                imageColumnMap[R.drawable.icon_battery_body_l] =
                    EquipmentDetailModel().getBatteryAgeValue(
                        it
                    )
            }
            equipmentDetailView?.batteryAgeBodyRight?.let {
                imageColumnMap[R.drawable.icon_battery_body_r] =
                    EquipmentDetailModel().getBatteryAgeValue(
                        it
                    )
            }
            equipmentDetailView?.batteryAgeBody?.let {
                imageColumnMap[R.drawable.icon_battery_body] =
                    EquipmentDetailModel().getBatteryAgeValue(it)
            }
            // With no ages at all a bold dash replaces the pairs. The guide icon after this branch
            // is still drawn.
            if (imageColumnMap.isEmpty()) {
                CustomText(
                    text = "-",
                    color = colorResource(R.color.common_text_black),
                    fontSize = dpToSp(dimensionResource(R.dimen.equipment_detail_font_size_20)),
                    fontWeight = FontWeight.Bold
                )
            } else {
                // forEach walks the LinkedHashMap in insertion order, drawing each position image
                // followed by its bold age. For example, a grip-left age and a body age give icon,
                // value, icon, value.
                imageColumnMap.forEach {
                    Image(
                        painter = painterResource(it.key),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(
                                bottom = dimensionResource(R.dimen.padding_2),
                                start = dimensionResource(R.dimen.padding_8),
                                end = dimensionResource(R.dimen.padding_5)
                            )
                            .size(dimensionResource(R.dimen.equipment_detail_icon_size_24))
                    )
                    CustomText(
                        text = it.value.toString(),
                        color = colorResource(R.color.common_text_black),
                        fontSize = dpToSp(dimensionResource(R.dimen.equipment_detail_font_size_20)),
                        fontWeight = FontWeight.Bold
                    )
                }
            }
            // No tint is passed, so the material Icon tints the guide with its default content
            // color.
            Icon(
                painter = painterResource(R.drawable.icon_vital_battery_guide),
                contentDescription = null,
                modifier = Modifier
                    .padding(
                        start = dimensionResource(id = R.dimen.padding_4)
                    )
                    .height(dimensionResource(R.dimen.equipment_detail_icon_size_24))
            )
        }
    }
}


// Battery deterioration graph cell: battery icons at both ends and a scale
// from 0 to 4 with a marker at the given battery age.
@Composable
private fun BatteryDeteriorationGraphViewCell(
    batteryAge: String
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Image(
            painter = painterResource(R.drawable.icon_vital_battery_newer),
            contentDescription = null,
            modifier = Modifier
                .padding(end = dimensionResource(R.dimen.padding_8))
                .size(dimensionResource(R.dimen.equipment_detail_icon_size_48))
        )
        // The marker column is twice the age: "2" gives 4, the column labelled 2, and a dash maps
        // to column 0. toInt throws NumberFormatException on any other non-integer text. Ages
        // outside 0 to 4 give an index no column has, so no marker is drawn and every label stays
        // grey.
        val index = if (batteryAge == "-") {
            0
        } else {
            batteryAge.toInt() * 2
        }
        // There are nine columns. Even i (0, 2, 4, 6, 8) are fixed at icon_size_16 and carry a
        // tick and the label i / 2, from 0 to 4. Odd i are weighted gaps that share the remaining
        // width equally.
        for (i in 0..8) {
            Column(
                modifier = if (i == 0 || i % 2 == 0) {
                    Modifier.width(dimensionResource(R.dimen.equipment_detail_icon_size_16))
                } else {
                    Modifier.weight(1f)
                },
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Every column has a marker slot of the same fixed size. Columns without the
                // marker draw img_null, so all columns keep equal height and the line below stays
                // level.
                Icon(
                    painter = painterResource(
                        if (i == index) {
                            R.drawable.icon_vital_battery_gauge_indicator
                        } else {
                            R.drawable.img_null
                        }
                    ),
                    contentDescription = null,
                    modifier = Modifier.size(dimensionResource(R.dimen.equipment_detail_icon_size_16))
                        .padding(bottom = dimensionResource(R.dimen.padding_4)),
                    tint = colorResource(R.color.common_icon_black)
                )
                // Even columns draw a grey tick as wide as equipment_detail_border_width; odd
                // columns draw the same box transparent, so row heights match.
                Box(
                    modifier = Modifier
                        .height(dimensionResource(R.dimen.equipment_detail_spacer_height_4))
                        .width(dimensionResource(R.dimen.equipment_detail_border_width))
                        .background(
                            if (i == 0 || i % 2 == 0) {
                                colorResource(R.color.common_background_grey)
                            } else {
                                colorResource(R.color.transparent)
                            }
                        )
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The end columns draw only a short spacer_width_8 segment, with an 8 gap on
                    // the outer side, so the line stops short of the battery images. Every inner
                    // column fills its width with line.
                    if (i == 0 || i == 8) {
                        if (i == 0) {
                            // The named modifier argument resolves to the foundation Spacer
                            // imported at the top, since neither local Spacer overload takes a
                            // modifier.
                            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.padding_8)))
                        }
                        Box(
                            modifier = Modifier
                                .height(dimensionResource(R.dimen.equipment_detail_spacer_height_1))
                                .background(colorResource(R.color.common_background_grey))
                                .width(dimensionResource(R.dimen.equipment_detail_spacer_width_8))
                        )
                        if (i == 8) {
                            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.padding_8)))
                        }
                    } else {
                        Box(
                            modifier = Modifier
                                .height(dimensionResource(R.dimen.equipment_detail_spacer_height_1))
                                .background(colorResource(R.color.common_background_grey))
                                .fillMaxWidth()
                        )
                    }
                }
                Box(
                    modifier = Modifier.size(dimensionResource(R.dimen.padding_15)),
                    contentAlignment = Alignment.Center
                ) {
                    // Only even columns get a label. The label at the marker index is black and
                    // bold, and the others are grey and medium.
                    if (i == 0 || i % 2 == 0) {
                        CustomText(
                            text = "${(i / 2)}",
                            color = if (i == index) {
                                colorResource(R.color.common_text_black)
                            } else {
                                colorResource(R.color.common_text_grey2)
                            },
                            fontSize = dpToSp(dimensionResource(R.dimen.equipment_detail_font_size_12)),
                            fontWeight = if (i == index) {
                                FontWeight.Bold
                            } else {
                                FontWeight.Medium
                            }
                        )
                    }

                }
            }
        }
        Image(
            painter = painterResource(R.drawable.icon_vital_battery_older),
            contentDescription = null,
            modifier = Modifier
                .padding(start = dimensionResource(R.dimen.padding_8))
                .size(dimensionResource(R.dimen.equipment_detail_icon_size_48))
        )
    }
}

// Spacer and gradation line helpers for the equipment detail cells.
@Composable
fun Spacer(heightId: Int, backgroundColorId: Int) {
    // Both arguments are resource ids resolved here, unlike the private overload below that takes
    // Dp values. The box fills the available width.
    Box(
        modifier = Modifier
            .height(dimensionResource(id = heightId))
            .background(color = colorResource(id = backgroundColorId))
            .fillMaxWidth(),
    )
}

/**
 * Draws a fixed-size colored box. The width arrives as a Dp, so the graph can pass computed values
 * such as the bar length or the measured baseline width.
 */
@Composable
private fun Spacer(height: Dp, width: Dp, backgroundColorId: Int) {
    Box(
        modifier = Modifier
            .height(height)
            .width(width)
            .background(color = colorResource(backgroundColorId)),
    )
}

// Full-width row with a brush-filled box of the given size aligned to its end.
@Composable
private fun GradationLine(height: Dp, width: Dp, brush: Brush) {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.CenterEnd,
    ) {
        // The brush is applied to this inner box only, so the horizontalGradient from 0.0 to 1.0
        // spans the given width rather than the full row.
        Box(
            modifier = Modifier
                .height(height)
                .width(width)
                .background(brush = brush),
        )
    }
}
