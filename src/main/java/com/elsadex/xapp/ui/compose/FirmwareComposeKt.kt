package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.ExperimentalTextApi
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.ui.fw_update.FWUpdateViewModel

// Entry composable of the firmware update screen: sets up the activity result launchers of the
// follow-up screens and shows either the update info or the latest-version view.
@ExperimentalTextApi
@Composable
fun FunctionFWUpdate(viewModel: FWUpdateViewModel, paddingValues: PaddingValues) {

    // The anonymous object's enclosing method resolves to this composable, so the log tag follows
    // the function name without a hard-coded string.
    val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    // stackTrace[0] of a fresh Exception is the line creating it, so each log records its own
    // source line; this runs on every recomposition.
    LogUtil.log("", methodName, "[${Exception().stackTrace[0].lineNumber}]: ")

    // Launchers are created unconditionally before the branch so remembered state keeps the same
    // call order across recompositions.
    TransitionFWUserPolicy(viewModel = viewModel, translateFWUserPolicyActivity = rememberFWUserPolicyActivityResult(viewModel = viewModel))

    val context = LocalContext.current
    TransitionFWTransfer(viewModel = viewModel, rememberFWTransferActivityResult(viewModel = viewModel, context = context))

    TransitionTerminalWlanFunction(viewModel = viewModel, translateTerminalWlanFunctionActivity = rememberTerminalWlanFunctionActivityResult(viewModel = viewModel))

    FWUpdateFinishActivity(viewModel = viewModel)

    CameraBodyFWUpComplete(viewModel = viewModel, translateFWTransferCompleteActivity = rememberCameraBodyFWUpCompleteResult(viewModel = viewModel))

    // Exactly one of the two views is shown, chosen by isUpdatable() on each recomposition.
    viewModel.let {
        when (it.isUpdatable()) {
            true -> ShowUpdateInfo(model = it, values = paddingValues)
            false -> LatestView(model = it, values = paddingValues)
        }
    }

    LogUtil.log("", methodName, "[${Exception().stackTrace[0].lineNumber}]: ")

}
