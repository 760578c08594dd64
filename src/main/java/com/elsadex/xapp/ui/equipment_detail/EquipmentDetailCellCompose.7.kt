package com.elsadex.xapp.ui.equipment_detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.compose.GrayLineBox

@Composable
fun VitalDetailedInfoTableViewCell(viewModel: EquipmentDetailViewModel) {
    // The cell recomposes each time the LiveData emits a new view; until then the value is null
    // and every row shows "-".
    val equipmentView = viewModel.equipmentDetailView.observeAsState()

    // Missing counts fall back to 0 so that the difference below can always be computed. The rows
    // below show "-" whenever a count they rely on is null.
    val rear: Long = equipmentView.value?.rearCurtainShutterCount ?: 0
    val front: Long = equipmentView.value?.frontCurtainShutterCount ?: 0
    // For rear 1,200 and front 900 this gives 300. It is only shown when both counts are present.
    // It can be negative when front exceeds rear.
    val curtainDiff = rear - front
    // Without a front-curtain count the value is derived from total minus electronic shots
    val ef = if(equipmentView.value?.frontCurtainShutterCount == null) {
        // A missing total or electronic count is read as 0. For a total of 5,000 and 1,200
        // electronic shots the value is 3,800. A negative result is shown as 0.
        val tsc = equipmentView.value?.totalShotCount ?: 0
        val esc = equipmentView.value?.electronicShutterCount ?: 0
        val v = (tsc - esc)
        if (v > 0) v else 0
    } else {
        // Rear minus the difference gives back the front count; for rear 1,200 and front 900 the
        // difference is 300 and the result is 900, floored at 0 when negative.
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
            CommonRowItemCell(R.dimen.padding_16, R.dimen.padding_8,
                R.drawable.icon_shutter_ms, R.dimen.equipment_detail_icon_size_20,
                MainApplication.context.getString(R.string._EquipmentStatus_01_320),
                R.dimen.equipment_detail_font_size_14, R.color.common_text_black2,
                if(equipmentView.value?.rearCurtainShutterCount != null) {
                    // This row depends on the rear count being present, but the figure shown is
                    // ef, which may come from the total-minus-electronic fallback.
                    String.format("%,d", ef)
                } else {
                    "-"
                }
                , R.dimen.equipment_detail_font_size_14, R.color.common_text_black4
            )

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
                    // Both curtain counts must be present, because a missing one would be read as
                    // 0 and give a misleading difference.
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
    var returnStr = "-"
    // The mapping follows the enum's declaration order, not its names. Reordering or inserting
    // constants in NumberOfReleases changes the output. Past 16 the steps are uneven, for example
    // ordinal 16 gives "20" and ordinal 21 gives "72". A null value or any ordinal from 22 up
    // shows "-".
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
    // Only values 1 to 3 have a label. A null value or any other value shows "-".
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
    returnStr = when(c?.value) {
        1 -> MainApplication.context.getString(R.string._EquipmentStatus_01_242)     /* ON */
        2 -> MainApplication.context.getString(R.string._EquipmentStatus_01_243)     /* OFF */
        // The overcurrent flag is only consulted for value 3. A null flag is treated like false
        // and picks the second string.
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
    returnStr = when(c?.value) {
        1 -> MainApplication.context.getString(R.string._EquipmentStatus_04_101)     //画面 11
        // s is appended as a plain number with no separator.
        2 -> MainApplication.context.getString(R.string._EquipmentStatus_04_102) + "/" + MainApplication.context.getString(R.string._EquipmentStatus_04_104) + s  //画面 13
        3 -> MainApplication.context.getString(R.string._EquipmentStatus_04_102) + "/" + MainApplication.context.getString(R.string._EquipmentStatus_04_103) + ")"    //画面 12
        else -> "-"
    }
    return returnStr
}
