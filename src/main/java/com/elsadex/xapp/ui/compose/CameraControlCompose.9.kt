package com.elsadex.xapp.ui.compose

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import coil.ImageLoader
import coil.compose.rememberAsyncImagePainter
import coil.decode.ImageDecoderDecoder
import coil.request.ImageRequest
import coil.size.Size
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CameraControlFunctionType
import com.elsadex.xapp.common.ConnectFailedResultKey
import com.elsadex.xapp.common.PairingResultKey
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.ui.AppMainViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun SetGIFImage(modifier: Modifier = Modifier, gifImage: Int) {
    // ImageDecoderDecoder lets Coil play animated GIFs
    val imageLoader = ImageLoader.Builder(MainApplication.context)
        .components {
            add(ImageDecoderDecoder.Factory())
        }
        .build()
    // The GIF is decoded at its original size and drawn at the fixed icon dimension.
    Image(
        rememberAsyncImagePainter(
            ImageRequest.Builder(MainApplication.context)
                .data(gifImage)
                .size(Size.ORIGINAL)
                .build(), imageLoader
        ), null, modifier = modifier.size(dimensionResource(id = R.dimen.camera_wifi_icon_size_20))
    )
}
fun isFunctionEnable(): Boolean {
    return isFunctionEnableNoScan()
}
@Composable
fun TransitionPairing(
    viewModel: AppMainViewModel,
    translatePairingActivity: PairingActivityWithResult,
) {
    val context = LocalContext.current
    // Reruns whenever the flag changes, but only launches on true; the result callback resets it
    // to false, so a later true launches again.
    LaunchedEffect(viewModel.isShowPairing) {
        if (viewModel.isShowPairing) {
            translatePairingActivity.launch(context)
        }
    }
}
@Composable
fun rememberPairingActivityResult(
    viewModel: AppMainViewModel,
    context: Context
): PairingActivityWithResult {
    // Clears both triggers first so pairing can be reopened after any result.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.functionType = CameraControlFunctionType.None
        viewModel.isShowPairing = false
        var needsToast = false
        var shouldShowConfiguration = false
        // With no result data (for example, the user backs out), no toast and no configuration are
        // requested.
        it.data?.let { data ->
            needsToast =
                data.getBooleanExtra(PairingResultKey.NeedsToast.value, false)
            shouldShowConfiguration =
                data.getBooleanExtra(ConnectFailedResultKey.ShouldShowConfiguration.value, false)
        }
        viewModel.loggingScreenEvent(viewModel.currentCardIndex)
        // Runs on its own Main scope, so the coroutine is not cancelled when this composable
        // leaves composition.
        CoroutineScope(Dispatchers.Main).launch {
            handlePairingResult(needsToast, viewModel, context, shouldShowConfiguration)
        }
    }
    // Keyed on the launcher so recompositions reuse the same wrapper.
    return remember(launcher) { PairingActivityWithResult(launcher) }
}
@Composable
fun TransitionEquipmentDetail(viewModel: AppMainViewModel) {
    LaunchedEffect(viewModel.isShowVital) {
        if (viewModel.isShowVital) {
            viewModel.loggingTapEvent(ButtonKind.CameraConnect.CameraCard.VitalTransaction)
            viewModel.transitionEquipment(true)
        }
    }
}
@Composable
fun TransitionCameraSetting(
    viewModel: AppMainViewModel,
    translateCameraSettingActivity: CameraSettingActivityWithResult
) {
    val context = LocalContext.current
    // Keyed on the wrapped value; setting it to true from the settings tap starts the launch.
    LaunchedEffect(viewModel.isShowCameraSetting.origin) {
        if (viewModel.isShowCameraSetting.origin) {
            translateCameraSettingActivity.launch(context, viewModel)
        }
    }
}
val didPushAddCamera: (AppMainViewModel, Boolean) -> Unit = { viewModel, isTapShootMode ->
    viewModel.loggingTapEvent(
        if (isTapShootMode) ButtonKind.CameraConnect.ShootingMode.Plus
        else ButtonKind.CameraConnect.CameraCard.Plus
    )
    if (isTapShootMode) {
        // A tap in shooting mode opens pairing directly; a card tap instead requests turning a
        // camera on.
        viewModel.isShowPairing = true
    } else {
        viewModel.functionType = CameraControlFunctionType.TurnOn
    }
}
val didPushVital: (AppMainViewModel) -> Unit = { viewModel ->
    viewModel.loggingTapEvent(ButtonKind.CameraConnect.CameraCard.VitalTransaction)
    viewModel.transitionEquipment(true)
}
val didPushCameraSettings: (AppMainViewModel) -> Unit = { viewModel ->
    viewModel.loggingTapEvent(ButtonKind.CameraConnect.CameraCard.CameraSettingTransaction)
    viewModel.isShowCameraSetting.set(true)
}
