package com.elsadex.xapp.ui.compose

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.R
import com.elsadex.xapp.common.TerminalFunctionActivateActivityReturnKey
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.fw_update.FWUpdateViewModel

@Composable
private fun LatestView(
    model: FWUpdateViewModel,
    contentPaddingValues: PaddingValues,
) {
    Box(
        modifier = Modifier
            .padding(paddingValues = contentPaddingValues)
            .fillMaxWidth()
            .fillMaxHeight()
            .background(color = colorResource(id = R.color.common_background_white2)),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .offset(y = (-12).dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            CustomText(
                text = model.latestVersion,
                fontSize = 20.dp.dpToSp(),
                fontColor = colorResource(id = R.color.common_text_black2),
                fontWeight = FontWeight(integerResource(R.integer.font_weight_medium)),
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth(),
            )

            CustomText(
                text = stringResource(id = R.string._16_02_003),
                fontSize = 16.dp.dpToSp(),
                fontColor = colorResource(id = R.color.common_text_black2),
                fontWeight = FontWeight(integerResource(R.integer.font_weight_regular)),
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .padding(top = 8.dp)
                    .fillMaxWidth(),
            )
        }
    }
}

@Composable
fun TransitionTerminalWlanFunction(
    viewModel: FWUpdateViewModel,
    translateTerminalWlanFunctionActivity: TerminalWlanFunctionActivityWithResult
) {
    val context = LocalContext.current
    // Keyed on the flag, so the effect reruns only when it changes; the launch happens only on a
    // change to true, and staying true across recompositions does not relaunch.
    LaunchedEffect(viewModel.isShowTerminalWlanFunction) {
        if (viewModel.isShowTerminalWlanFunction) {
            translateTerminalWlanFunctionActivity.launch(context)
        }
    }
}

@Composable
fun rememberTerminalWlanFunctionActivityResult(
    viewModel: FWUpdateViewModel,
): TerminalWlanFunctionActivityWithResult {
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode != Activity.RESULT_OK) {
            return@rememberLauncherForActivityResult
        }
        // The flag is cleared only on RESULT_OK. On any other result it stays true, and the effect
        // above will not relaunch until the flag changes.
        viewModel.isShowTerminalWlanFunction = false
        // With RESULT_OK but no data Intent, both the update call and the analytics screen event
        // are skipped.
        val data = result.data ?: return@rememberLauncherForActivityResult
        // A missing extra reads as false, which is treated the same as the activity finishing
        // without a back press, so the update proceeds.
        val pushedback = data.getBooleanExtra(TerminalFunctionActivateActivityReturnKey.IsPushedback.value, false)
        if (!pushedback) {
            viewModel.didTapUpdateButton()
        }
        // The screen event is logged for both the back-press and the update paths, after the
        // update call.
        AnalyticsDataCollector.displayScreen(viewModel.screenIDForRememberActivityResult)
    }
    // Keyed on the launcher so the wrapper is rebuilt only when the launcher instance changes, not
    // on every recomposition.
    return remember(launcher) {
        TerminalWlanFunctionActivityWithResult(launcher)
    }
}
