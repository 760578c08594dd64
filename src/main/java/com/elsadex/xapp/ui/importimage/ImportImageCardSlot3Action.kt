/*
 * Tap handler for thumbnail slot 3. It logs the SwitchToSlot3 tap event first, then passes slot
 * number 3 to onClickCardSlot.
 */
package com.elsadex.xapp.ui.importimage

import android.content.Context
import com.elsadex.xapp.common.analytics.firebase.ButtonKind

class ImportImageCardSlot3Action(
    private val viewModel: ImportImageViewModel, private val context: Context
) : () -> Unit {
    override fun invoke() {
        viewModel.loggingTapEvent(
            ButtonKind.ImportImage.ThumbnailList.SwitchToSlot3
        )
        onClickCardSlot(context, viewModel, 3)
    }
}
