/*
 * Adapts a no-argument callback so that invoking it cancels item selection in the photo list view
 * model.
 */
package com.elsadex.xapp.ui.compose

import com.elsadex.xapp.ui.activity_photo_list.ActivityPhotoListViewModel

internal class CancelSelectItemsLambda1(
    private val viewModel: ActivityPhotoListViewModel,
) : () -> Unit {

    override fun invoke() {
        viewModel.cancelSelectItems()
    }
}
