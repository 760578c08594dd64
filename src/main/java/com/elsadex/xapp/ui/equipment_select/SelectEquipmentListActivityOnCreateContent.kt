/*
 * Composes the equipment selection screen: it picks a title from the view model's series and
 * category, then lays out a scaffold with a top bar, a bottom bar and a padded body.
 */
package com.elsadex.xapp.ui.equipment_select

import androidx.compose.material.Scaffold
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import com.elsadex.xapp.R
import com.elsadex.xapp.common.EquipmentCategory

@Composable
fun SelectEquipmentListActivityOnCreateContent(
    activity: SelectEquipmentListActivity,
) {
    val scaffoldState = rememberScaffoldState()
    
    // A category title appears only when a series is chosen and a category is set; an empty series
    // falls back to the generic title.
    val ScreenTitle = when {
        activity.viewModel.selectEquipmentSeries.isNotEmpty() && activity.viewModel.selectEquipmentCategory != null -> {
            // Categories other than Camera or Lens get the third string.
            when (activity.viewModel.selectEquipmentCategory) {
                EquipmentCategory.Camera -> activity.getString(R.string._EquipmentStatus_21_002)
                EquipmentCategory.Lens -> activity.getString(R.string._EquipmentStatus_21_003)
                else -> activity.getString(R.string._EquipmentStatus_21_004)
            }
        }

        else -> {
            activity.getString(R.string._EquipmentStatus_20_002)
        }
    }

    // The body gets the scaffold's padding so it sits clear of both bars.
    Scaffold(
        scaffoldState = scaffoldState,
        topBar = {
            SelectEquipmentListActivityOnCreateTopBar(screenTitle = ScreenTitle, activity = activity)
        },
        bottomBar = {
            SelectEquipmentListActivityOnCreateFab(activity)
        },
        content = { paddingValue ->
            SelectEquipmentListActivityOnCreateBody(activity = activity, paddingValues = paddingValue)
        },
    )
}
