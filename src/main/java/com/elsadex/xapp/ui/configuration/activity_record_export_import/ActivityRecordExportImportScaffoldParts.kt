/*
 * Slot pieces for the Scaffold of the activity record export/import screen. Each is a class that
 * implements a Composable function type, so an instance can be passed where a slot lambda is
 * expected. The top bar, bottom bar and body each hold the activity and read its viewModel or
 * onBack. AndroidViewFactory builds the indicator view for an AndroidView.
 */
package com.elsadex.xapp.ui.configuration.activity_record_export_import

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomBlackHeader
import com.elsadex.xapp.ui.common.CustomHeaderType
import com.elsadex.xapp.ui.common.CustomIndicator
import com.elsadex.xapp.ui.compose.SystemNavigationAreaView

/**
 * Header with the screen title; back goes through the activity's onBack.
 */
internal class ActivityRecordExportImportTopBar(private val activity: ActivityRecordExportImportActivity) :
    @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The title string is read from the application context, not from the composition's
        // resources.
        CustomBlackHeader(
            type = CustomHeaderType.Title,
            title = MainApplication.context.getString(R.string._50_21_001),
            onBack = { activity.onBack() }
        )
    }
}

/**
 * Reserves the system navigation area below the content.
 */
internal class ActivityRecordExportImportBottomBar(private val activity: ActivityRecordExportImportActivity) :
    @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The bottom bar is only a spacer, sized by the view model's navigation area height.
        SystemNavigationAreaView(activity.viewModel.systemNavigationViewHeight)
    }
}

/**
 * The export and import entries, padded by the scaffold.
 */
internal class ActivityRecordExportImportBody(private val activity: ActivityRecordExportImportActivity) :
    @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(paddingValues: PaddingValues) {
        // The scaffold's padding keeps the view clear of the header and the bottom spacer.
        Box(modifier = Modifier.padding(paddingValues).fillMaxSize()) {
            ActivityRecordExportImportView(activity.viewModel)
        }
    }
}

/**
 * Creates the full-screen indicator shown while work is running.
 */
internal object AndroidViewFactory : (Context) -> CustomIndicator {
    /**
     * Returns a new indicator on every call; AndroidView calls its factory once for each view it
     * creates.
     */
    override fun invoke(context: Context): CustomIndicator {
        return CustomIndicator(context)
    }
}
