/*
 * Shows the equipment selection screen as a lazy list and starts two other activities when the
 * view model asks for them. The view first composes two transition helpers. Each one registers an
 * activity-result launcher, launches when its view-model flag becomes true, then clears the flag.
 * Both result callbacks read the returned intent the same way: an ADD result, or a SYSTEM_ERROR
 * result with its parcelled SystemError, is copied to the view model and sets isFinishActivity.
 */
package com.elsadex.xapp.ui.equipment_select

import android.app.Activity
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CommonColumnData
import com.elsadex.xapp.common.EquipmentNavigationResult
import com.elsadex.xapp.common.HeaderColumnData
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.ui.compose.CommonColumn
import com.elsadex.xapp.ui.compose.FooterColumn
import com.elsadex.xapp.ui.compose.HeaderColumn
import com.elsadex.xapp.ui.compose.ImageTextColumn

@Composable
fun SelectEquipmentListView(viewModel: SelectEquipmentViewModel) {

    // The helpers are composed unconditionally on every pass, because
    // rememberLauncherForActivityResult must be called in the same place each composition to stay
    // registered.
    TransitionSelectEquipmentList(viewModel)
    TransitionEquipmentAddEdit(viewModel)

    // This sits outside any remember or effect, so it runs on every recomposition before the list
    // reads equipmentItemList.
    viewModel.setSelectEquipmentList()
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(colorResource(R.color.common_background_white2)),
    ) {
        // The item's type decides which composable draws it. The subData cast in each branch must
        // match that type, or it throws ClassCastException.
        items(viewModel.equipmentItemList) { data ->
            when (data.type) {
                SelectEquipmentListColumnType.Header -> {
                    HeaderColumn(data.subData as HeaderColumnData, data.height)
                }

                SelectEquipmentListColumnType.TextColumn -> {
                    CommonColumn(data.subData as CommonColumnData, data.cellModifier)
                }

                SelectEquipmentListColumnType.ImageTextColumn -> {
                    ImageTextColumn(data.subData as ImageTextColumnData, data.cellModifier)
                }

                SelectEquipmentListColumnType.Footer -> {
                    // The footer takes no subData and always uses a fixed 24 dp.
                    FooterColumn(24.dp)
                }

                else -> {}
            }
        }
    }
}

@Composable
private fun TransitionSelectEquipmentList(model: SelectEquipmentViewModel) {

    // This cast assumes the composition is hosted directly by an Activity; any other context
    // throws ClassCastException.
    val activity = LocalContext.current as Activity
    val result = rememberSelectEquipmentListActivityResult(model)
    // The effect reruns whenever the flag's value changes. Resetting it to false after launching
    // means the false rerun does nothing, and the next true starts a new launch.
    LaunchedEffect(model.isTransitionSelectEquipmentList) {
        if (model.isTransitionSelectEquipmentList) {
            result.launch(activity)
            model.isTransitionSelectEquipmentList = false
        }
    }
}

@Composable
private fun TransitionEquipmentAddEdit(model: SelectEquipmentViewModel) {

    val activity = LocalContext.current as Activity
    val result = rememberEquipmentAddEditActivityResult(model)
    // Same launch-and-reset pattern as above, driven by the add/edit flag.
    LaunchedEffect(model.isTransitionEquipmentAddEdit) {
        if (model.isTransitionEquipmentAddEdit) {
            result.launch(activity)
            model.isTransitionEquipmentAddEdit = false
        }
    }
}

@Composable
fun rememberSelectEquipmentListActivityResult(
    viewModel: SelectEquipmentViewModel,
): SelectEquipmentListActivityWithResult {
    // Name of the enclosing method, used for entry/exit logging
    val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    // The callback runs when the launched activity returns. A null result intent leaves the view
    // model untouched.
    val launcher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult(),
        ) {
            try {
                LogUtil.log("", methodName, "----->")
                val data = it.data
                if (data != null) {
                    // A missing "Result" extra reads as 0. Any value other than ADD or
                    // SYSTEM_ERROR changes nothing in the view model.
                    val result = data.getIntExtra("Result", 0)
                    if (result == EquipmentNavigationResult.ADD.value) {
                        viewModel.navigationResult = result
                        viewModel.isFinishActivity = true
                    } else if (result == EquipmentNavigationResult.SYSTEM_ERROR.value) {
                        viewModel.navigationResult = result
                        // API 33 and above uses the typed getParcelableExtra; older releases use
                        // the generic form. Either way systemError is null if the extra is absent.
                        val systemError = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            data.getParcelableExtra("SystemError", SystemError::class.java)
                        } else {
                            data.getParcelableExtra<SystemError>("SystemError")
                        }
                        viewModel.systemError = systemError
                        viewModel.isFinishActivity = true
                    }
                }
            } finally {
                // Placed in finally so the exit marker is logged even if reading the intent
                // throws.
                LogUtil.log("", methodName, "<-----")
            }
        }
    // Keyed on the launcher, so the wrapper is rebuilt only when a new launcher instance is
    // returned.
    return remember(launcher) { SelectEquipmentListActivityWithResult(launcher, viewModel) }
}

@Composable
fun rememberEquipmentAddEditActivityResult(
    viewModel: SelectEquipmentViewModel,
): EquipmentAddEditActivityWithResult {
    // Name of the enclosing method, used for entry/exit logging
    val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    // Handles results exactly like the select-list launcher: ADD or SYSTEM_ERROR set
    // navigationResult and isFinishActivity, and SYSTEM_ERROR also stores the parcelled error.
    val launcher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult(),
        ) {
            try {
                LogUtil.log("", methodName, "----->")
                val data = it.data
                if (data != null) {
                    val result = data.getIntExtra("Result", 0)
                    if (result == EquipmentNavigationResult.ADD.value) {
                        viewModel.navigationResult = result
                        viewModel.isFinishActivity = true
                    } else if (result == EquipmentNavigationResult.SYSTEM_ERROR.value) {
                        viewModel.navigationResult = result
                        val systemError = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            data.getParcelableExtra("SystemError", SystemError::class.java)
                        } else {
                            data.getParcelableExtra<SystemError>("SystemError")
                        }
                        viewModel.systemError = systemError
                        viewModel.isFinishActivity = true
                    }
                }
            } finally {
                LogUtil.log("", methodName, "<-----")
            }
        }
    // Keyed on the launcher, so the add/edit wrapper is only recreated with a new launcher.
    return remember(launcher) { EquipmentAddEditActivityWithResult(launcher, viewModel) }
}
