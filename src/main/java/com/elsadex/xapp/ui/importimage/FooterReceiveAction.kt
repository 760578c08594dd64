/*
 * Handles the footer receive tap: it locks the button, stops any search work, starts the image
 * receive and then unlocks the button.
 */
package com.elsadex.xapp.ui.importimage

import android.content.Context
import com.elsadex.xapp.model.importimage.SearchModeInitState

//--------------------------------------------------------------------------------------------------
// FooterReceiveAction
//

class FooterReceiveAction(
    private val context: Context,
    private val viewModel: ImportImageViewModel
) : () -> Unit {

    override fun invoke() {
        // The context must be an ImportImageViewActivity or the cast throws. Nothing runs when
        // lockButton returns false.
        if (lockButton(context as ImportImageViewActivity)) {
            // Work still in the initializing phase is cancelled, while work after initialization
            // is stopped through its coroutine.
            if (viewModel.viewModelState.value !=
                SearchModeInitState.Initialized) {
                viewModel.cancelInitialize()
            } else {
                viewModel.stopCoroutine()
            }
            onClickReceiveImage(context, viewModel)
            unlockButton(context)
        }
    }

}
