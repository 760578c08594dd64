package com.elsadex.xapp.ui.equipment_detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.model.equipment_detail.EquipmentDetailGraphInfo
import com.elsadex.xapp.model.equipment_detail.EquipmentDetailModel
import com.elsadex.xapp.ui.compose.GrayLineBox

/***
 *  バイタル機械シャッタ情報テーブル
 */

@Composable
fun VitalMechanicalShutterTableViewCell(viewModel : EquipmentDetailViewModel) {
    // state is null until the LiveData emits, so every field below must handle null.
    val state by viewModel.equipmentDetailView.observeAsState()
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
                // "%,d" inserts the locale's grouping separator, e.g. 150000 becomes "150,000" in
                // an English locale; a missing count shows "-".
                String.format("%,d", state?.rearCurtainShutterCount)
            }else {
                "-"
            }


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
            // The graph is drawn only when the upper limit is positive; a null limit becomes 0L
            // and hides it, so the !! on shutterUpperLimitCount below cannot throw.
            if (shutterExchangeGraph > 0L) {

                Box(modifier = Modifier.padding(bottom = dimensionResource(id = R.dimen.padding_16))) {

                    // 後幕シャッタ回数からグラフ情報を求める（未取得時は既定値）
                    val shutterCount: EquipmentDetailGraphInfo =
                        if (state?.rearCurtainShutterCount != null) {
                            // Both !! assertions rely on the null check above and the limit check
                            // at the top of this block; state is re-read on each access, so the
                            // checks and the reads use the same snapshot only within one
                            // composition.
                            EquipmentDetailModel().getShutterCountGraphValue(
                                state?.rearCurtainShutterCount!!,
                                state?.shutterUpperLimitCount!!
                            )
                        }else {
                            // When the rear curtain count is missing, a default graph info is
                            // passed so the graph still renders with no progress.
                            EquipmentDetailGraphInfo()
                        }


                    // The raw count is passed as well as the graph info, so the graph cell
                    // receives null when the count is unknown.
                    MechanicalShutterGraphViewCell(state?.rearCurtainShutterCount, shutterCount)
                }
            }

            // - - - - - - - - - - - - - - - - - - - - -- - - - - - - - - - - -
            // シャッタ交換回数
            // - - - - - - - - - - - - - - - - - - - - -- - - - - - - - - - - -
            GrayLineBox()

            val shutterExchangeValue: String = if (state?.shutterExchangeCount != null) {
                // Same formatting as the shutter count: grouped digits, or "-" when the exchange
                // count is null.
                String.format("%,d", state?.shutterExchangeCount)
            }else {
                "-"
            }

            // This row has no icon, so the icon and icon size are null, and it also passes null
            // for the trailing unit text.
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
