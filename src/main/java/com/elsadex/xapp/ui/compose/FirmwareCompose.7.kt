package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.UiUtils

// Transfer-complete screen: a column of three texts and an OK button.
@Composable
fun FunctionFWTransferComplete(
    innerPadding: PaddingValues,
    didTapOKButton: () -> Unit
) {
    // The "----->" and "<-----" lines mark entry and exit on every recomposition, not only on the
    // first display.
    LogUtil.log("FirmwareCompose", "FunctionFWTransferComplete", "----->")

    val context = LocalContext.current
    // Tablets use the fixed maximum content width, phones the full screen width.
    val layoutWidth =
        if (UiUtils.isTablet(context))
            dimensionResource(id = R.dimen.content_max_width)
        else
            LocalConfiguration.current.screenWidthDp.dp

    // The column takes its width from layoutWidth, not from its parent, so on a tablet the content
    // stays at content_max_width even when the window is wider.
    Column(
        modifier = Modifier
            .padding(innerPadding)
            .width(layoutWidth)
            .background(colorResource(id = R.color.common_background_white)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Text sizes are given in dp and converted with dpToSp so the headline stays 20 dp tall
        // whatever the user's font scale.
        CustomText(
            text = stringResource(id = R.string._16_05_001),
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 40.dp, end = 16.dp, bottom = 0.dp),
            color = colorResource(id = R.color.common_text_black2),
            fontSize = dpToSp(20.dp),
            textAlign = TextAlign.Center,
            fontWeight = FontWeight.W500,
        )

        CustomText(
            text = stringResource(id = R.string._16_05_002),
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 0.dp),
            color = colorResource(id = R.color.common_text_black2),
            fontSize = dpToSp(14.dp),
            textAlign = TextAlign.Center
        )

        // The large top gap of 56 dp separates this left-aligned body text from the two centred
        // heading texts above it.
        CustomText(
            text = stringResource(id = R.string._16_05_003),
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 56.dp, end = 16.dp, bottom = 0.dp),
            color = colorResource(id = R.color.common_text_black2),
            fontSize = dpToSp(16.dp),
            textAlign = TextAlign.Start
        )
        // remember keyed on didTapOKButton keeps the same onClick lambda across recompositions and
        // rebuilds it only when a different callback is passed in.
        Button(
            onClick = remember(didTapOKButton) {
                {
                    // Taps go through MainApplication.debounceClicks so a rapid double tap does
                    // not run didTapOKButton more than once.
                    MainApplication.debounceClicks {
                        didTapOKButton()
                    }
                }
            },
            modifier = Modifier
                .padding(start = 16.dp, top = 32.dp, end = 16.dp, bottom = 0.dp)
                .border(
                    width = 0.dp,
                    color = colorResource(id = R.color.color_common_clear),
                    shape = RoundedCornerShape(2.dp)
                )
                .fillMaxWidth(),
            elevation = null,
            content = {
                CustomText(
                    text = stringResource(id = R.string._common_005),
                    modifier = Modifier
                        .wrapContentWidth()
                        .wrapContentHeight(),
                    textAlign = TextAlign.Center,
                    color = colorResource(id = R.color.common_btntext_white),
                    fontSize = dpToSp(resId = R.dimen.common_font_size_14),
                    letterSpacing = 0.3.sp
                )
            },
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorResource(id = R.color.common_btnbackground_black3),
                contentColor = colorResource(id = R.color.common_btntext_white)
            ),
        )
    }
    // This line runs once the Column has been emitted, so a log with an entry and no exit means
    // building the layout threw an exception.
    LogUtil.log("FirmwareCompose", "FunctionFWTransferComplete", "<-----")
}
