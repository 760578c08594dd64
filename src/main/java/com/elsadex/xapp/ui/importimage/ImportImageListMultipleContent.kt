/*
 * Composable content for the multi-column image-list destination. It resets the shared filtering
 * flag and closes the toast when the user arrives from the filtering screen. It then draws the
 * date-grouped list from the current State values and a sticky section header.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry

import com.elsadex.xapp.model.importimage.CurrentImageByDate
import com.elsadex.xapp.model.importimage.ImageDataListByDate

import kotlin.jvm.internal.Ref

internal class ImportImageListMultipleContent(
    private val viewModel: ImportImageViewModel,
    private val isLastSelectedComposeFilteringConditions: Ref.BooleanRef,
    private val imageHandlesByDateListState: State<List<ImageDataListByDate>>,
    private val currentObjectHandleState: State<Int>,
    private val currentImageByDateState: State<CurrentImageByDate?>,
    private val importImageListMultipleState: LazyListState
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        // The flag becomes false here, so the toast closes once on this transition and not on each
        // recomposition.
        if (isLastSelectedComposeFilteringConditions.element) {
            closeToast()
            isLastSelectedComposeFilteringConditions.element = false
        }
        // Reading each State value here makes this content recompose when the list, the current
        // handle or the current date entry changes.
        ImportImageList(
            viewModel,
            imageHandlesByDateListState.value,
            currentObjectHandleState.value,
            currentImageByDateState.value,
            importImageListMultipleState
        )
        // The header gets the same LazyListState as the list, so it follows the list's scroll
        // position.
        ImportImageListSectionStickyHeader(viewModel, importImageListMultipleState)
    }
}
