package com.elsadex.xapp.ui.compose

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.elsadex.xapp.common.TerminalFunctionType
import com.elsadex.xapp.ui.AppMainActivity
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.terminal_function.TerminalFunctionActivationView

@Composable
fun TerminalFunctionActivation(
    activity: AppMainActivity,
    viewModel: AppMainViewModel,
    scaffoldState: ScaffoldState
) {

    RequestBluetoothTerminalFunction(
        viewModel,
        rememberRequestBluetoothTerminalFunctionResult(viewModel)
    )
    RequestLocationTerminalFunction(
        viewModel,
        rememberRequestLocationTerminalFunctionResult(viewModel)
    )

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ConnectionHeader(viewModel)
            // The factory runs once to create the view, but update runs again on recomposition, so
            // clearing the first-display flag after the first call makes later updates pass false.
            AndroidView(
                factory = { context ->
                    TerminalFunctionActivationView(context).apply {
                        setListener(viewModel)
                    }
                },
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(),
                update = {
                    it.displayDisableFunction(
                        viewModel.disableTerminalFunction,
                        viewModel.isFirstDisplayTerminalFunctionActivation
                    )
                    viewModel.isFirstDisplayTerminalFunctionActivation = false
                }
            )
        }
    }

    // The snackbar is shown only while the Connect menu entry is selected.
    if(viewModel.selectedIndex.value == AppMainViewModel.MenuIndex.Connect.value){
        ShowSnackbar(scaffoldState)
    }

    // Always enabled, so the back key goes through navigationBackKey.
    BackHandler(enabled = true){
        navigationBackKey(activity, viewModel)
    }
}

@Composable
fun RequestBluetoothTerminalFunction(
    viewModel: AppMainViewModel,
    requestTerminalFunctionResult: RequestBluetoothTerminalFunctionResult
) {

    // Both the request flag and the Bluetooth check must pass before launching.
    if (!viewModel.needsBluetoothFunctionRequest) {
        return
    }
    // Only a disabled Bluetooth function triggers the launch; any other disabled type returns
    // without requesting.
    if (viewModel.disableTerminalFunction != TerminalFunctionType.Bluetooth) {
        return
    }

    requestTerminalFunctionResult.launch(viewModel)
}
