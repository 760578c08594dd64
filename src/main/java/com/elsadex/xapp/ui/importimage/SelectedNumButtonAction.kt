/*
 * Composable for the header's leading button. A count above zero emits ButtonDeselect, and zero or
 * below emits ButtonBack. It recomposes whenever selectedNumState changes.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

class SelectedNumButtonAction(
    private val viewModel: ImportImageViewModel,
    private val selectedNumState: State<Int>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        if (selectedNumState.value > 0) {
            ButtonDeselect(viewModel)
        } else {
            ButtonBack(viewModel)
        }
    }
}
