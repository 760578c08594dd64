/*
 * A second no-argument callback that also only calls cancelSelectItems on the photo list view
 * model.
 */
package com.elsadex.xapp.ui.compose

import com.elsadex.xapp.ui.activity_photo_list.ActivityPhotoListViewModel

internal class CancelSelectItemsLambda2(
    private val viewModel: ActivityPhotoListViewModel,
) : () -> Unit {

    override fun invoke() {
        viewModel.cancelSelectItems()
    }
}
