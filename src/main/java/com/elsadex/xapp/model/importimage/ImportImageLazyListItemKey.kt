package com.elsadex.xapp.model.importimage

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The key that uniquely representing the row in the LazyList.
 *
 * @param date Date the row belongs to.
 * @param isDateSectionHeader Whether date section header, or normal ImportImageRow of grid.
 * @param rowIndexWithinDate If normal ImportImageRow of grid, what row to determine within the same date.
 */
@Parcelize
data class ImportImageLazyListItemKey(
    val date: String,
    val isDateSectionHeader: Boolean,
    val rowIndexWithinDate: Int = 0
) : Parcelable
