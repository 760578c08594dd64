package com.elsadex.xapp.ui.iptc

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.text.font.FontWeight
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp
import com.elsadex.xapp.ui.compose.ShowSnackbar
import com.elsadex.xapp.ui.theme.XAppTheme

@Composable
fun IPTCView(activity: IPTCInfoActivity, viewModel: IPTCInfoViewModel) {
    // Remembered outside the theme so the same scaffold state is shared by the Scaffold and the
    // snackbar shown below it.
    val scaffoldState = rememberScaffoldState()
    XAppTheme {
        Scaffold(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(R.color.color_common_clear)),
            scaffoldState = scaffoldState,
            topBar = { IPTCTopBarContent(viewModel) },
            bottomBar = { IPTCSaveButtonContent(viewModel) },
            snackbarHost = { SnackbarHost(it) },
            content = { padding ->
                IPTCContentBody(viewModel)
            }
        )
        // Drawn after the Scaffold inside the same theme, so these overlays are composed later and
        // appear on top of the screen content rather than being laid out inside it.
        ShowIndicator(viewModel)
        ShowSnackbar(scaffoldState)
        ShowCustomModal(viewModel)
        // Closing the activity is driven by view model state observed during composition, so the
        // screen can finish itself without the activity polling the view model.
        FinishActivity(activity, viewModel)
    }
}

@Composable
fun BleDisconnectView() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.camera_setting_background_disconnect_gray))
    ) {
        // The text is read through the application context, so it follows that context's locale
        // rather than any locale set on this composition.
        CustomText(
            text = MainApplication.context.getString(R.string._10_13F_T_002),
            modifier = Modifier.padding(
                start = dimensionResource(R.dimen.iptc_padding_17),
                top = dimensionResource(R.dimen.iptc_padding_14),
                end = dimensionResource(R.dimen.iptc_padding_15),
                bottom = dimensionResource(R.dimen.iptc_padding_14)
            ),
            color = colorResource(R.color.common_white),
            fontSize = dimensionResource(R.dimen.iptc_font_size_14).dpToSp(),
            fontWeight = FontWeight(integerResource(R.integer.font_weight_medium))
        )
    }
}
