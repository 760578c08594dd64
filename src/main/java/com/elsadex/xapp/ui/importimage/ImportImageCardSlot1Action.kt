/*
 * Tap handler for thumbnail slot 1. It logs the SwitchToSlot1 tap event first, then passes slot
 * number 1 to onClickCardSlot.
 */
package com.elsadex.xapp.ui.importimage

import android.content.Context
import com.elsadex.xapp.common.analytics.firebase.ButtonKind

class ImportImageCardSlot1Action(
    private val viewModel: ImportImageViewModel, private val context: Context
) : () -> Unit {
    override fun invoke() {
        viewModel.loggingTapEvent(
            ButtonKind.ImportImage.ThumbnailList.SwitchToSlot1
        )
        onClickCardSlot(context, viewModel, 1)
    }
}
