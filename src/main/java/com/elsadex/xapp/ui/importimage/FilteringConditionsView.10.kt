package com.elsadex.xapp.ui.importimage

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.model.importimage.FilterSection
import com.elsadex.xapp.ui.common.CustomButtonElevationNull
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp
import com.elsadex.xapp.ui.common.lockButton
import com.elsadex.xapp.ui.common.unlockButton
import java.time.LocalDate

// Footer row of the filtering conditions screen, with the clear and apply buttons.
@Composable
fun FilteringConditionsViewFooter(
    viewModel: FilteringConditionsViewModel,
    importImageViewModel: ImportImageViewModel,
    navController: NavHostController,
    view: FilteringConditionsView,
    filterList: List<FilterSection>?,
    startDate: LocalDate?,
    endDate: LocalDate?
) {
    // Both buttons take weight 1f, so they split the row width equally with 14 dp between them.
    Row(
        modifier = Modifier
            .background(colorResource(id = R.color.common_background_white))
            .padding(16.dp),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(space = 14.dp)
    ) {
        if (filterList != null) {
            // Recomputes the clear button's enabled state on every recomposition from the current
            // filters and dates. With a null filterList the previous state is kept unchanged.
            setBtnClearEnabled(viewModel, filterList, startDate, endDate) // ボタンON/OFFセット
        }

        // These start as the enabled colours and are overwritten only when the clear button is
        // disabled.
        var borderColorId = R.color.filter_clear_black
        var textColorId = R.color.common_text_black
        // The border and label colours follow the same enabled flag as the button, so a disabled
        // clear button shows greyed text and outline instead of the normal black.
        if (!viewModel.isEnabledClearBtnState.value) {
            borderColorId = R.color.filter_clear_black_disabled
            textColorId = R.color.filter_clear_black_disabled
        }

        CustomButtonElevationNull(
            modifier = Modifier
                .weight(1f)
                .height(54.dp)
                // 線の色の設定
                .border(
                    1.dp,
                    colorResource(id = borderColorId),
                    RoundedCornerShape(size = 2.dp)
                ),

            shape = RoundedCornerShape(size = 2.dp),
            //ボタンクリック
            onClick = {
                if(view.lockButton()) {
                    // The clear action runs only when lockButton() succeeds, and the lock is
                    // released right after, so a second tap during the same click is dropped
                    // rather than clearing twice.
                    onClickClearFilteringConditions(viewModel)
                    view.unlockButton()
                }
            },
            //背景色をセット
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorResource(id = R.color.filter_clear),
                disabledBackgroundColor = colorResource(id = R.color.filter_clear_disabled)
            ),
            // 初期パディングをゼロにします (いらない場合)
            contentPadding = PaddingValues(0.dp),
            // ボタンの有効/無効制御
            enabled = viewModel.isEnabledClearBtnState.value
        ) {
            // The label text depends on the connection type: a USB connection uses a different
            // string resource from every other connection type.
            val textContent = if(viewModel.controlFFIR.currentConnectType != ConnectType.KUsb){
                stringResource(id = R.string._11_02A_028)
            } else {
                stringResource(id = R.string._11_32_014)
            }

            CustomText(
                text = textContent,
                color = colorResource(id = textColorId),
                fontSize = 17.dp.dpToSp(),
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
            )
        }

        // Apply has no border, and its enabled state comes from isEnabledApplyBtnState, not from
        // the clear button's flag.
        CustomButtonElevationNull(
            //onclickアクション指定
            onClick = {
                if(view.lockButton()) {
                    // Unlike the clear button, this handler never calls view.unlockButton() after
                    // acting, so the button lock stays held once apply starts; releasing it is
                    // left to whatever runs after onClickApplyFilteringConditions.
                    onClickApplyFilteringConditions(
                        viewModel = viewModel,
                        importImageViewModel = importImageViewModel,
                        navController = navController
                    )
                }
            },
            modifier = Modifier
                .weight(1f)
                .height(54.dp),
            //背景色をセット
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorResource(id = R.color.filter_apply),
                disabledBackgroundColor = colorResource(id = R.color.common_btnbackground_black_highlight)
            ),
            shape = RoundedCornerShape(size = 2.dp),
            // 初期パディングをゼロにします (いらない場合)
            contentPadding = PaddingValues(0.dp),
            // ボタンの有効/無効制御
            enabled = viewModel.isEnabledApplyBtnState.value
        ) {
            // Same rule as the clear button: USB connections get their own label string.
            val textContent = if(viewModel.controlFFIR.currentConnectType != ConnectType.KUsb){
                stringResource(id = R.string._11_02A_029)
            } else {
                stringResource(id = R.string._11_32_015)
            }
            CustomText(

                text = textContent,

                color = colorResource(id = R.color.common_btntext_white),

                fontSize = 17.dp.dpToSp(),

                fontWeight = FontWeight.Medium,

                textAlign = TextAlign.Center,
            )
        }
    } // row フッターボタン
}
