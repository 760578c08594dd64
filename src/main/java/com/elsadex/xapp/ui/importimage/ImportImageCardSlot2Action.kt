/*
 * Tap handler for thumbnail slot 2. It logs the SwitchToSlot2 tap event first, then passes slot
 * number 2 to onClickCardSlot.
 */
package com.elsadex.xapp.ui.importimage

import android.content.Context
import com.elsadex.xapp.common.analytics.firebase.ButtonKind

class ImportImageCardSlot2Action(
    private val viewModel: ImportImageViewModel, private val context: Context
) : () -> Unit {
    override fun invoke() {
        viewModel.loggingTapEvent(
            ButtonKind.ImportImage.ThumbnailList.SwitchToSlot2
        )
        onClickCardSlot(context, viewModel, 2)
    }
}
