/*
 * A click callback that toggles resize mode through onClickResizeSwitch.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.runtime.State

internal class ImportImageViewResizeSwitchAction(
    private val viewModel: ImportImageViewModel,
    private val isResizeMode: State<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The state is read at click time, so a current true is sent as false.
        onClickResizeSwitch(viewModel, !isResizeMode.value)
    }
}
