/*
 * Holds the snackbar lambdas for the equipment detail screen. The host draws every message it
 * shows through CustomSnackBar, which is raised by the import-image footer height and uses the
 * connect-cursor color for its action.
 */
package com.elsadex.xapp.ui.equipment_detail

import androidx.compose.foundation.layout.padding
import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource

import com.elsadex.xapp.R
import com.elsadex.xapp.ui.compose.CustomSnackBar

/**
 * The bottom padding keeps the snackbar above a footer of that dimension's height rather than
 * letting it cover the footer.
 */
internal val equipmentDetailSnackBar: @Composable (SnackbarData) -> Unit = { snackBarData ->
  CustomSnackBar(
    snackbarData = snackBarData,
    modifier = Modifier.padding(bottom = dimensionResource(R.dimen.import_image_footer_component_height)),
    actionColor = colorResource(R.color.camera_connect_cursor)
  )
}

/**
 * Give this the screen's SnackbarHostState; each SnackbarData that the state shows is drawn by
 * equipmentDetailSnackBar.
 */
internal val equipmentDetailSnackBarHost: @Composable (SnackbarHostState) -> Unit = { snackbarHostState ->
  SnackbarHost(hostState = snackbarHostState, snackbar = equipmentDetailSnackBar)
}
