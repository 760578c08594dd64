/*
 * Renders the equipment detail screen in Compose and runs three activity round trips (HTML viewer,
 * firmware update, BLE connection failed), all driven by the shared view model. For each round
 * trip, a remember function registers an activity-result launcher and a matching composable
 * watches a boolean flag on the view model, starting the activity when the flag is true. Each
 * result callback clears that flag and passes the result to an action run in a coroutine on the
 * main dispatcher. The rest of the screen is one of three layouts, chosen from the view model's
 * display pattern.
 */
package com.elsadex.xapp.ui.equipment_detail

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ConnectFailedResultKey
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun EquipmentDetailCompose(viewModel: EquipmentDetailViewModel) {
    // These launchers and effects sit outside the when below, so they are composed for every
    // display pattern, whether or not that layout can raise their flags.
    TranslateHtmlViewerActivity(
        viewModel, rememberHtmlViewerActivityResult(viewModel)
    )
    TranslateFWUpdateActivity(viewModel, rememberFWUpdateActivityResult(viewModel))
    TransitionBLEConnectionFailed(
        viewModel, rememberBLEConnectionFailedActivityResult(viewModel)
    )

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(id = R.color.common_background_white2)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        // Patterns 2 and 3 share one layout, and any other value leaves the column empty.
        when (viewModel.equipmentDisplayPattern) {
            EquipmentDetailDisplayPattern.Pattern1 -> {
                ShowEquipmentDetailDisplayPattern1(viewModel)
            }

            EquipmentDetailDisplayPattern.Pattern2, EquipmentDetailDisplayPattern.Pattern3 -> {
                ShowEquipmentDetailDisplayPattern2or3(viewModel)
            }

            EquipmentDetailDisplayPattern.Pattern4 -> {
                ShowEquipmentDetailDisplayPattern4(viewModel)
            }

            else -> {}
        }
    }
}

@Composable
private fun ShowEquipmentDetailDisplayPattern1(model: EquipmentDetailViewModel) {
    // The State object is kept as is, not unwrapped with by, because the lazy column builder
    // receives the State itself.
    val equipmentDetail = model.equipmentDetailView.observeAsState()
    val lazyListState = rememberLazyListState()

    // The refresh indicator follows isShowIndicator, which onRefresh sets to true before logging
    // the tap and starting a sync; swiping works only while the device is BLE connected or in
    // standby.
    SwipeRefresh(
        state = rememberSwipeRefreshState(model.isShowIndicator),
        onRefresh = {
            model.isShowIndicator = true
            model.loggingTappedEvent(ButtonKind.EquipmentDetail.Entrance.SwipeRefresh.id)
            model.onSync()
        },
        swipeEnabled = (model.isBLEConnected || model.isBLEStandby)
    ) {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(id = R.color.common_background_white2)),
            state = lazyListState
        ) {
            // The builder returns an extension on the lazy list scope, which is invoked here with
            // the LazyColumn receiver to emit the rows.
            EquipmentDetailLazyColumnBuilder(model, equipmentDetail, lazyListState)(this)
        }
    }
}

@Composable
private fun ShowEquipmentDetailDisplayPattern2or3(model: EquipmentDetailViewModel) {
    val equipmentDetail by model.equipmentDetailView.observeAsState()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.common_background_white2))
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        VitalCameraInfoTableViewCell(model)
        VitalModelInfoTableViewCell(model)
        VitalMemoTableViewCell(model)
        // The maintenance button needs two checks: the model must support maintenance, and the
        // series name must pass isFujiFilmCameraLens. Before the detail LiveData has a value, an
        // empty series name is checked instead.
        if (model.isSupportMaintenance()) {
            val seriesName = equipmentDetail?.seriesName ?: ""
            if (model.isFujiFilmCameraLens(seriesName)) VitalMaintenanceButtonTableViewCell(model)
        }
    }
}

@Composable
private fun ShowEquipmentDetailDisplayPattern4(model: EquipmentDetailViewModel) {
    // Same cells as the pattern 2 and 3 layout, but never with the maintenance button.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.common_background_white2))
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        VitalCameraInfoTableViewCell(model)
        VitalModelInfoTableViewCell(model)
        VitalMemoTableViewCell(model)
    }
}

@Composable
fun TranslateFWUpdateActivity(
    viewModel: EquipmentDetailViewModel, translateFwUpdateActivity: FWUpdateActivityWithResult
) {
    var context = LocalContext.current
    // The effect restarts whenever isShowFWUpdate changes but acts only on true. The result
    // callback sets it back to false, so a later true starts the screen again.
    LaunchedEffect(viewModel.isShowFWUpdate) {
        if (viewModel.isShowFWUpdate) {
            // Custom events are removed before leaving for the firmware screen and registered
            // again in the result callback of rememberFWUpdateActivityResult.
            viewModel.removeCustomEvent()
            translateFwUpdateActivity.launch(context, viewModel.cameraID)
            viewModel.loggingTappedEvent(ButtonKind.EquipmentDetail.Entrance.FWUpdate.id)
            viewModel.loggingStayTime()
        }
    }
}

@Composable
fun rememberFWUpdateActivityResult(viewModel: EquipmentDetailViewModel): FWUpdateActivityWithResult {
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        viewModel.registerCustomEvent()
        viewModel.isShowFWUpdate = false
        // A new main-thread scope is created for each result, so the action is not cancelled when
        // this composable leaves the composition.
        CoroutineScope(Dispatchers.Main).launch {
            FwUpdateResultAction(it, viewModel)(this)
        }
    }
    // Keyed on the launcher, so the wrapper is rebuilt only when a new launcher is registered.
    return remember(launcher) {
        FWUpdateActivityWithResult(launcher)
    }
}

@Composable
fun TranslateHtmlViewerActivity(
    viewModel: EquipmentDetailViewModel, translateHtmlViewerActivity: HtmlViewerActivityWithResult
) {
    var context = LocalContext.current
    LaunchedEffect(viewModel.isShowMaintenancePolicy) {
        if (viewModel.isShowMaintenancePolicy) {
            viewModel.removeCustomEvent()
            // Requires equipmentDetailView to already hold a value; the !! throws otherwise.
            viewModel.syncDateTime = viewModel.equipmentDetailView.value!!.syncDateTime
            val equipmentId = viewModel.equipmentId.value
            // With a null equipment id no activity starts, but the tap and stay time are still
            // logged.
            if (equipmentId != null) {
                translateHtmlViewerActivity.launch(context, equipmentId)
            }
            viewModel.loggingTappedEvent(ButtonKind.EquipmentDetail.Entrance.Maintenance.id)
            viewModel.loggingStayTime()
        }
    }
}

@Composable
fun rememberHtmlViewerActivityResult(viewModel: EquipmentDetailViewModel): HtmlViewerActivityWithResult {
    // The name of the enclosing method is resolved through an anonymous object's class and passed
    // to the result handler.
    val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        // Clearing the flag lets the LaunchedEffect in TranslateHtmlViewerActivity fire again the
        // next time the flag is set.
        viewModel.isShowMaintenancePolicy = false
        viewModel.registerCustomEvent()
        CoroutineScope(Dispatchers.Main).launch {
            handleHtmlViewerResult(it, viewModel, methodName)
        }
    }
    return remember(launcher) {
        HtmlViewerActivityWithResult(launcher)
    }
}

@Composable
fun TransitionBLEConnectionFailed(
    viewModel: EquipmentDetailViewModel, translateBLEConnectionFailedActivity: BLEConnectionFailedActivityWithResult
) {
    var context = LocalContext.current
    // Unlike the other two round trips, this one does not remove custom events before launching,
    // and launch receives the whole view model.
    LaunchedEffect(viewModel.isShowBLEConnectionFailed) {
        if (viewModel.isShowBLEConnectionFailed) {
            translateBLEConnectionFailedActivity.launch(context, viewModel)
        }
    }
}

@Composable
fun rememberBLEConnectionFailedActivityResult(viewModel: EquipmentDetailViewModel): BLEConnectionFailedActivityWithResult {
    val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)

    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { it ->
        LogUtil.log("", methodName, "[${Exception().stackTrace[0].lineNumber}]")
        // The flag is cleared for every result, even when the returned intent is null.
        viewModel.isShowBLEConnectionFailed = false

        // A result without a data intent ends here. If the extra is missing,
        // shouldShowConfiguration defaults to false.
        it.data?.let { data ->
            val shouldShowConfiguration = data.getBooleanExtra(
                ConnectFailedResultKey.ShouldShowConfiguration.value, false
            )

            CoroutineScope(Dispatchers.Main).launch {
                BleConnectionFailedLaunchAction(shouldShowConfiguration, viewModel)(this)
            }
        }
    }
    return remember(launcher) {
        BLEConnectionFailedActivityWithResult(launcher)
    }

}
