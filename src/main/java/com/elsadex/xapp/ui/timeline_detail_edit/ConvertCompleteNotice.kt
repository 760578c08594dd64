/*
 * Applies a finished image conversion to the edit screen: it decodes the bytes, stores and shows
 * the thumbnail, scrolls to the top, reveals the delete button and hides the indicator.
 */
package com.elsadex.xapp.ui.timeline_detail_edit

import android.graphics.BitmapFactory
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

internal fun TimelineDetailEditViewActivity.convertCompleteNotice(bs: ByteArray) {
    val bitmap = BitmapFactory.decodeByteArray(bs, 0, bs.size)

    // decodeByteArray yields null for bytes it cannot decode, and in that case this assertion
    // throws before any view changes.
    viewModel.setThumbnailImage(bitmap!!)
    binding.thumbnailImage.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, viewModel.imageHeight)
    binding.thumbnailImage.setImageBitmap(bitmap)
    binding.scrollView.scrollTo(0, 0)
    imageDeleteButton.visibility = View.VISIBLE

    hiddenIndicator()
}
