/*
 * Composable content for the secondary header, chosen on each composition from the selected-image
 * count and the connection type.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ConnectType

class SecondaryHeaderAction(
    private val viewModel: ImportImageViewModel,
    private val selectedNumState: State<Int>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Reading selectedNumState.value here recomposes this content when the count changes. Any
        // count above zero shows the selected title whatever the connection. With zero selected,
        // only KWlan shows the live-view switch; otherwise nothing is emitted.
        if (selectedNumState.value > 0) {
            SelectedImageTitle(viewModel)
        } else if (CameraConnectWrapper.currentConnectType == ConnectType.KWlan) {
            SwitchLiveView(viewModel)
        }

    }
}
