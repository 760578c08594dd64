package com.elsadex.xapp.ui.configuration.activity_record_export_import

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.ui.compose.ShowSnackbar

/**
 * Activity Record Export / Import screen of the application.
 *
 */
internal class ActivityRecordExportImportContent(private val activity: ActivityRecordExportImportActivity) {

    /**
     * Screen Composer
     *
     */
    @Composable
    fun Content() {
        // Snackbar Settings
        val scaffoldState: ScaffoldState = rememberScaffoldState()

        // Scaffold Settings
        Scaffold(
            scaffoldState = scaffoldState,
            // The parts are called inside lambdas: the Compose compiler gives a class implementing a
            // composable function type no invoke(Composer, Int), so passing the instance fails.
            topBar = { ActivityRecordExportImportTopBar(activity)() },
            bottomBar = { ActivityRecordExportImportBottomBar(activity)() },
            content = { ActivityRecordExportImportBody(activity)(it) }
        )

        // Indicator Display Processing
        if (activity.viewModel.isShownIndicator) {
            // Screen Id Settings
            activity.viewModel.screenID = ScreenKind.ActivityRecordExportImport
            // Firebase Analytics Send Data
            AnalyticsDataCollector.displayScreen(activity.viewModel.screenID)
            // Screen Composer
            Box(
                modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                contentAlignment = Alignment.TopStart
            ) {
                // Composed after the Scaffold so this full-size view covers it, only while the
                // indicator is shown; the screen ID and analytics call above run again on every
                // recomposition in that state.
                AndroidView(factory = AndroidViewFactory, modifier = Modifier.fillMaxWidth().fillMaxHeight())
            }
        }

        // Open File Dialog
        activity.OpenFileDialog(activity.viewModel)
        // Upload Google Drive
        activity.UploadGoogleDrive(activity.viewModel)
        // Snackbar Display Processing
        ShowSnackbar(scaffoldState)
        // Modal Dialog Display Processing
        activity.ShowCustomModal(activity.viewModel)
        // Progress Modal Display Processing
        activity.ShowProgressModal(activity.viewModel)
        // Activity Finish Processing
        activity.FinishActivity(activity, activity.viewModel)

        // Called last, on every composition, after the dialogs and modals above; it must return
        // Unit, because its result is the return value of Content.
        return activity.BeginBackupDataDownload()
    }
}
