package com.elsadex.xapp.ui.equipment_detail

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import com.elsadex.xapp.ui.common.CustomBlackHeader
import com.elsadex.xapp.ui.common.CustomHeaderType
import com.elsadex.xapp.ui.compose.ShowSnackbar
import com.elsadex.xapp.ui.compose.SystemNavigationAreaView

/**
 * Layout of the equipment detail screen: header with back and edit, the detail body, the modal,
 * and the finish handling driven by the view model.
 */
@Composable
fun OnCreateContent(activity: EquipmentDetailActivity, result: EquipmentAddEditActivityWithResult) {
    val viewModel = activity.viewModel
    val scaffoldState = rememberScaffoldState()
    val equipmentDetail = viewModel.equipmentDetailView.observeAsState()
    Scaffold(
        scaffoldState = scaffoldState,
        snackbarHost = equipmentDetailSnackBarHost,
        topBar = {
            // Edit needs a loaded equipment id, so the pencil stays disabled until then.
            CustomBlackHeader(
                type = CustomHeaderType.TitleEdit,
                title = equipmentDetail.value?.equipmentName ?: "",
                btnEnabled = viewModel.equipmentId.value != null,
                onBack = { activity.onBack() },
                onBtnDone = { result.launch(activity) }
            )
        },
        content = { innerPadding ->
            Box(modifier = Modifier.padding(innerPadding).fillMaxSize()) {
                EquipmentDetailCompose(viewModel)
            }
            ShowSnackbar(scaffoldState)
        },
        bottomBar = {
            SystemNavigationAreaView(viewModel.systemNavigationViewHeight)
        },
    )
    activity.ShowCustomModal(viewModel)
    activity.FinishActivity(activity, viewModel)
}
