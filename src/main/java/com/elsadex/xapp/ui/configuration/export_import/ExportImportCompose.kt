/*
 * Builds the equipment export/import screen in Compose. ExportImportContent places
 * ExportImportView inside a Scaffold with a black title header and a bottom system navigation
 * area. The view shows two tappable rows, each with grey explanatory text around it. Taps are
 * debounced, logged to analytics under the view model's screenID, and then forwarded to the view
 * model's export or import call. The indicator overlay, snackbar and the activity's modal, file
 * dialog, Google Drive and finish composables read the same view model, so its state decides what
 * appears after an action starts.
 */
package com.elsadex.xapp.ui.configuration.export_import

import androidx.compose.foundation.layout.Box
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberScaffoldState
import androidx.compose.ui.Alignment
import androidx.compose.ui.viewinterop.AndroidView
import com.elsadex.xapp.ui.common.CustomBlackHeader
import com.elsadex.xapp.ui.common.CustomHeaderType
import com.elsadex.xapp.ui.common.CustomIndicator
import com.elsadex.xapp.ui.compose.ShowSnackbar
import com.elsadex.xapp.ui.compose.SystemNavigationAreaView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.CommonColumnData
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.compose.CommonColumn
import com.elsadex.xapp.ui.compose.dpToSp
import com.elsadex.xapp.ui.compose.onlyCellModifier

/**
 * Stacks the intro text, the export row and its note, then the import row and its note in a
 * full-size Column. All strings come from MainApplication.context, not from a Compose local
 * context.
 */
@Composable
fun ExportImportView(viewModel: ExportImportViewModel) {
    Column(modifier = Modifier
                .fillMaxSize()
                .background(colorResource(com.elsadex.xapp.R.color.common_background_white2)))
    {
        CustomText(
            text = MainApplication.context.getString(com.elsadex.xapp.R.string._AEquipmentStatus_30_003),
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .padding(top = 24.dp, bottom = 32.dp),
            fontSize = dpToSp(14.dp),
            color = colorResource(id = com.elsadex.xapp.R.color.common_text_grey),
        )

        // Empty subTitle and description with isCheckable set show only the title and a chevron, marking
        // the row as a navigation action.
        CommonColumn(data = CommonColumnData(
            title = MainApplication.context.getString(com.elsadex.xapp.R.string._AEquipmentStatus_30_004),
            subTitle = "",
            description = "",
            isCheckable = true,
            onClick = {
                MainApplication.debounceClicks {
                    // Logging happens inside the debounced block, so a tap is recorded only when
                    // the export call itself runs.
                    AnalyticsDataCollector.tapped(viewModel.screenID, ButtonKind.ExportImport.Entrance.Backup.id)
                    viewModel.exportEquipment()
                }
            }),
            cellModifier = onlyCellModifier)

        // Uses 32dp horizontal padding against 16dp for the intro text, so the note sits further
        // in than the text above it.
        CustomText(
            text = MainApplication.context.getString(com.elsadex.xapp.R.string._AEquipmentStatus_30_005),
            modifier = Modifier
                .padding(horizontal = 32.dp)
                .padding(top = 8.dp, bottom = 32.dp),
            fontSize = dpToSp(14.dp),
            color = colorResource(id = com.elsadex.xapp.R.color.common_text_grey2),
        )

        CommonColumn(data = CommonColumnData(
            title = MainApplication.context.getString(com.elsadex.xapp.R.string._AEquipmentStatus_30_006),
            subTitle = "",
            description = "",
            isCheckable = true,
            onClick = {
                MainApplication.debounceClicks {
                    // Uses the same pattern as the export row, with the Restore button id so the
                    // two taps stay apart in analytics.
                    AnalyticsDataCollector.tapped(viewModel.screenID, ButtonKind.ExportImport.Entrance.Restore.id)
                    viewModel.importEquipment()
                }
            }),
            cellModifier = onlyCellModifier)

        CustomText(
            text = MainApplication.context.getString(com.elsadex.xapp.R.string._AEquipmentStatus_30_007),
            modifier = Modifier
                .padding(horizontal = 32.dp)
                .padding(top = 8.dp, bottom = 24.dp),
            fontSize = dpToSp(14.dp),
            color = colorResource(id = com.elsadex.xapp.R.color.common_text_grey2),
        )
    }
}

/**
 * Export / import screen: header with back, the entries, and the modal, file dialog, upload and
 * finish handling of the activity.
 */
@Composable
fun ExportImportContent(activity: ExportImportActivity) {
    // The activity owns the view model, so this screen and the activity composables below all
    // share one instance.
    val viewModel = activity.viewModel
    // The remembered state survives recomposition, and ShowSnackbar posts into this same Scaffold
    // through it.
    val scaffoldState = rememberScaffoldState()
    Scaffold(
        scaffoldState = scaffoldState,
        topBar = {
            CustomBlackHeader(
                type = CustomHeaderType.Title,
                title = MainApplication.context.getString(com.elsadex.xapp.R.string._50_01A_087),
                onBack = { activity.onBack() }
            )
        },
        bottomBar = { SystemNavigationAreaView(viewModel.systemNavigationViewHeight) },
        content = { padding ->
            Box(modifier = Modifier.padding(padding).fillMaxSize()) {
                ExportImportView(viewModel)
            }
        }
    )
    // Composed after the Scaffold, so the centered indicator is drawn on top of the whole screen
    // while the flag is true.
    if (viewModel.isShowIndicator) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // The factory builds a new CustomIndicator only when this branch enters composition,
            // and the view is removed once the flag turns false.
            AndroidView(factory = { context -> CustomIndicator(context) })
        }
    }
    ShowSnackbar(scaffoldState)
    // These activity composables run again on every recomposition of ExportImportContent, each
    // receiving the shared view model.
    activity.ShowCustomModal(viewModel)
    activity.OpenFileDialog(viewModel)
    activity.UploadGoogleDrive(viewModel)
    // Passes the activity both as the receiver and as the first argument.
    activity.FinishActivity(activity, viewModel)
}
