/*
 * Builds the firmware-update and firmware-transfer screens in Compose. The update entry composable
 * wires each follow-up screen's transition to a remembered launcher. It then shows either the
 * update info or the latest-version view, depending on the view model. The transfer screen reads
 * progress, movie and cancel state from FWTransferViewModel and rebuilds its ExoPlayer when the
 * view model flags it. It releases the player when the screen leaves composition. FinishActivity
 * watches the view model's finish flag, packs the transfer outcome into a result Intent and closes
 * the host activity.
 */
package com.elsadex.xapp.ui.compose

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.common.CameraInfoModel
import com.elsadex.xapp.ui.common.CustomStyledPlayerView
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.fw_update.FWTransferViewModel
import com.elsadex.xapp.ui.fw_update.FWUpdateViewModel
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player

// Entry composable of the firmware update screen: sets up the activity result launchers of the
// follow-up screens and shows either the update info or the latest-version view.
@ExperimentalTextApi
@Composable
fun FunctionFWUpdate(viewModel: FWUpdateViewModel, paddingValues: PaddingValues) {

    // The anonymous object's enclosing method resolves to this function, so the log tag follows
    // the function without a hard-coded name.
    val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    // The first frame of a freshly created Exception is this line, so the logged number marks
    // where the entry log was written.
    LogUtil.log("", methodName, "[${Exception().stackTrace[0].lineNumber}]: ")

    // Each Transition composable takes a launcher built by its remember helper, and those helpers
    // must be called from composable scope, as they are here.
    TransitionFWUserPolicy(viewModel = viewModel, translateFWUserPolicyActivity = rememberFWUserPolicyActivityResult(viewModel = viewModel))

    val context = LocalContext.current
    // Unlike the other helpers, this one also needs the current Context, read just above from
    // LocalContext.
    TransitionFWTransfer(viewModel = viewModel, rememberFWTransferActivityResult(viewModel = viewModel, context = context))

    TransitionTerminalWlanFunction(viewModel = viewModel, translateTerminalWlanFunctionActivity = rememberTerminalWlanFunctionActivityResult(viewModel = viewModel))

    FWUpdateFinishActivity(viewModel = viewModel)

    CameraBodyFWUpComplete(viewModel = viewModel, translateFWTransferCompleteActivity = rememberCameraBodyFWUpCompleteResult(viewModel = viewModel))

    // isUpdatable is a Boolean, so true and false cover every case and exactly one of the two
    // views is shown.
    viewModel.let {
        when (it.isUpdatable) {
            true -> ShowUpdateInfo(model = it, values = paddingValues)
            false -> LatestView(model = it, contentPaddingValues = paddingValues)
        }
    }

    // Same line-number trick as the entry log, so entry and exit can be paired in the log.
    LogUtil.log("", methodName, "[${Exception().stackTrace[0].lineNumber}]: ")

}

// Composable screen for the firmware transfer, with its camera-connect and transfer-complete
// launchers, progress bar, movie preview, exit handling and cancel button.
// Members used here and declared elsewhere in the same file:
// fun TransitionCameraConnect(viewModel: FWTransferViewModel, translateCameraConnectActivity: FWCameraConnectActivityWithResult)
// fun rememberCameraConnectActivityResult(viewModel: FWTransferViewModel): FWCameraConnectActivityWithResult
// fun TransitionFWTransferComplete(viewModel: FWTransferViewModel, translateFWTransferCompleteActivity: FWTransferCompleteActivityWithResult)
// fun rememberFWTransferCompleteActivityResult(viewModel: FWTransferViewModel): FWTransferCompleteActivityWithResult
// fun FinishActivity(activity: Activity, viewModel: FWTransferViewModel)
@Composable
fun FunctionFWTransfer(innerPadding: PaddingValues, viewModel: FWTransferViewModel)
{
	// Paired with the exit log at the end of the function.
	LogUtil.log(TAG, "FunctionFWTransfer","----->")

	TransitionCameraConnect(viewModel, rememberCameraConnectActivityResult(viewModel))

	TransitionFWTransferComplete(viewModel, rememberFWTransferCompleteActivityResult(viewModel))

	KeepScreen(viewModel.isKeepScreen)

	// The !! on the next line throws if no Activity is found for the current context.
	val activity = getActivity(LocalContext.current)
	FinishActivity(activity!!, viewModel)

	// collectAsState makes this composable recompose whenever the view model publishes a new
	// progress value.
	val progress by viewModel.progress.collectAsState()
	// Tablets are capped at a dimension resource, while phones use the full screen width in dp.
	val maxWidth = if (UiUtils.isTablet(LocalContext.current)) {
		dimensionResource(R.dimen.content_max_width)
	} else {
		LocalConfiguration.current.screenWidthDp.dp
	}
	Column(
		modifier = Modifier.padding(innerPadding)
			.width(maxWidth)
			.fillMaxHeight()
			.background(colorResource(R.color.common_background_white)),
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.Start
	) {
		// The same isTransferCamera flag also picks the caption below, so the movie and the text
		// stay in step.
		val movieFileName =
			if (!viewModel.isTransferCamera)
				"_16_04a.mp4"
			else
				"_16_04b.mp4"

		val aspectRatio: Float =
			LocalContext.current.getString(R.dimen.fwupdate_movie_aspect_ratio).toFloat()

		// The player is rebuilt only when the view model asks for it, and any existing player is
		// stopped and released first so two players never hold decoders at once.
		if (viewModel.isNeedMovieUpdate) {
			if (viewModel.exoPlayer != null) {
				viewModel.exoPlayer?.stop()
				viewModel.exoPlayer?.release()
				viewModel.exoPlayer = null
			}
			val uri = CameraInfoModel.getResRawMovieUri(movieFileName)
			val exoPlayer = ExoPlayer.Builder(LocalContext.current).build().apply {
				setMediaItem(MediaItem.Builder().setUri(uri).build())
				prepare()
			}
			// REPEAT_MODE_ALL loops the single media item for as long as the screen is shown.
			exoPlayer.repeatMode = Player.REPEAT_MODE_ALL
			viewModel.exoPlayer = exoPlayer
			// Clearing the flag stops later recompositions from building yet another player.
			viewModel.isNeedMovieUpdate = false
		}

		// The factory runs once to create the view, while update runs on every recomposition, so
		// player swaps and movieAlpha changes reach the existing view.
		AndroidView(factory = { context -> CustomStyledPlayerView(context) },
			modifier = Modifier.fillMaxWidth()
				.aspectRatio(aspectRatio)
				.padding(
					top = 40.dp,
					start = 16.dp,
					end = 16.dp
				),
			update = {
				it.setExoPlayer(viewModel.exoPlayer)
				it.alpha = viewModel.movieAlpha
			})

		// With Unit as key, the effect is set up once, and onDispose releases the player when this
		// screen leaves composition; nulling it makes the next rebuild skip the release.
		DisposableEffect(Unit) {
			onDispose {
				viewModel.exoPlayer?.release()
				viewModel.exoPlayer = null
			}
		}

		CustomText(stringResource(
			if (viewModel.isTransferCamera) R.string._16_04B_001
			else R.string._16_04A_001
		),
			modifier = Modifier.fillMaxWidth()
				.padding(
					start = 16.dp,
					end = 16.dp,
					top = 24.dp
				),
			color = colorResource(R.color.common_text_black2),
			fontSize = dpToSp(20.dp),
			fontWeight = FontWeight.Medium,
			textAlign = TextAlign.Center
		)

		CustomText(viewModel.downloadSizeLabel,
			modifier = Modifier.fillMaxWidth()
				.padding(
					start = 16.dp,
					end = 16.dp,
					top = 24.dp
				),
			color = colorResource(R.color.common_text_black2),
			fontSize = dpToSp(14.dp),
			fontWeight = FontWeight.Medium,
			textAlign = TextAlign.Center
		)

		// progress is divided by 100 to give the 0-to-1 fraction the indicator expects, for
		// example 45 becomes 0.45.
		LinearProgressIndicator(progress / 100,
			modifier = Modifier
				.fillMaxWidth()
				.padding(
					start = 16.dp,
					end = 16.dp,
					top = 16.dp
				)
				.clip(RoundedCornerShape(10.dp)),
			color = colorResource(R.color.common_btntext_green),
			backgroundColor = colorResource(R.color.progress_indicator_back_gray2)
		)

		// The context is captured here because LocalContext cannot be read inside the onClick
		// lambda, which is not composable.
		val context = LocalContext.current
		// 切断
		Button(
			onClick = {
				MainApplication.debounceClicks {
					// CancelTransferAction returns a function, and the trailing parentheses call
					// it at once inside the debounced click.
					CancelTransferAction(viewModel, context)()
				}
			},
			modifier = Modifier
				.padding(
					start = 16.dp,
					end = 16.dp,
					top = 32.dp
				)
				.border(
					1.dp,
					colorResource(R.color.common_line_black4),
					shape = RoundedCornerShape(2.dp)
				)
				.fillMaxWidth(),
			colors = ButtonDefaults.buttonColors(
				backgroundColor = colorResource(R.color.common_btnbackground_white),
				contentColor = colorResource(R.color.common_text_black),
			),
			enabled = !viewModel.isCancelRequest(),
		) {
			with(FirmwareComposeLambda2) { Content() }
		}
	}
	LogUtil.log(TAG, "FunctionFWTransfer","<-----")
}

/**
 * Tag used by both of FunctionFWTransfer's log calls.
 */
private const val TAG = "FirmwareCompose"

// Once the transfer has finished, hands the transfer results back to the host
// activity and closes it.
@Composable
fun FinishActivity(activity: Activity, viewModel: FWTransferViewModel) {
    // This check runs on each recomposition, so the result is sent only after the view model sets
    // isFinish.
    if (viewModel.isFinish) {
        // The Bluetooth scan is started before the activity closes.
        viewModel.startBluetoothScan()
        val intent = Intent()
        // These extra keys are strings that the receiving side must match exactly, so renaming any
        // of them breaks reading the result.
        intent.putExtra("CAMERA_CONNECT", viewModel.cameraConnect)
        intent.putExtra("IS_COMPLETE", viewModel.isComplete)
        intent.putExtra("IS_TRANSITION_CONFIGURATION", viewModel.isTransitionConfiguration)
        intent.putExtra("IS_HANDOVER", viewModel.isHandover)
        intent.putExtra("ERROR_CODE", viewModel.errorCode)
        intent.putExtra("ERROR_DETAIL", viewModel.errorDetail)
        intent.putExtra("IS_BTN_BACK", viewModel.isBtnBack)
        intent.putExtra("IS_DISCONNECT_BLE", viewModel.getDisconnectBLE())
        intent.putExtra("BEFORE_SCREEN", viewModel.beforeScreen)
        // SystemError is added only when non-null, so the receiver must treat a missing key as no
        // system error.
        viewModel.systemError?.let {
            intent.putExtra("SystemError", it)
        }
        // RESULT_OK is set whether or not the transfer succeeded; the outcome is carried by
        // IS_COMPLETE and the error extras.
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }
}
