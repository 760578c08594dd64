package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import com.elsadex.xapp.common.LazyListItemKey
import com.elsadex.xapp.common.TextAlpha
import com.elsadex.xapp.common.TextAlphaThreshold
import com.elsadex.xapp.common.TimelineLazyListItemKey

@Composable
fun CheckUpdatesToAlphaChangeHeader(
    lazyListState: LazyListState,
    checkUpdatesToAlphaChangeHeader: (String?, Float) -> Unit,
    overlayHeight: Int,
) {
    // Last text and alpha handed to the caller. The derived block compares against these to decide
    // whether an update is pending.
    val headerText = remember { mutableStateOf("") }
    val headerTextAlpha = remember { mutableStateOf(TextAlpha.Alpha100.value) }
    // Pending values written inside the derived block and read by the collector below. They are
    // plain vars, not state, so writing them does not trigger recomposition.
    var newHeaderText = ""
    var newHeaderTextAlpha = TextAlpha.Alpha100.value
    var text: String
    var isHeader: Boolean
    var threshold: Int
    // Derived state to check if we need to update our header
    val isUpdateHeaderText by remember {
        // Recomputes only when list layout or the stored header state changes. It yields true only
        // while the text or alpha differs from what was last applied.
        derivedStateOf {
            // Get the first visible item
            val firstVisibleLazyListItem = lazyListState.layoutInfo.visibleItemsInfo.firstOrNull()
                ?: return@derivedStateOf false

            val itemOffset = firstVisibleLazyListItem.offset
            when (val lazyListItemKey = firstVisibleLazyListItem.key) {
                is LazyListItemKey -> {
                    text = lazyListItemKey.headerText
                    isHeader = lazyListItemKey.isHeader
                    // Rows left in this group after the current row. Zero means this is the
                    // group's last row, the only case where the text fades.
                    threshold =
                        lazyListItemKey.listRowNum - (lazyListItemKey.listRowIndex + 1)
                }
                is TimelineLazyListItemKey -> {
                    text = lazyListItemKey.headerText
                    isHeader = lazyListItemKey.isHeader
                    threshold =
                        lazyListItemKey.listRowNum - (lazyListItemKey.listRowIndex + 1)
                }
                else -> {
                    // Items with other key types never change the header.
                    return@derivedStateOf false
                }
            }

            // Set text alpha according to the scroll position
            val textAlpha = if (!isHeader) {
                convertThresholdToAlpha(
                    threshold = threshold,
                    itemOffset = itemOffset,
                    lazyListItemInfo = firstVisibleLazyListItem,
                    overlayHeight = overlayHeight,
                )
            } else {
                // A header row is visible itself, so the overlay text is hidden.
                TextAlpha.Alpha0.value
            }

            // Check if text or alpha has changed
            if (headerText.value != text || headerTextAlpha.value != textAlpha) {
                newHeaderText = text
                newHeaderTextAlpha = textAlpha
                return@derivedStateOf true
            }

            return@derivedStateOf false
        }
    }

    // Apply the pending header text and alpha and notify the caller
    LaunchedEffect(key1 = lazyListState) {
        // The collector restarts if a different list state is passed in.
        snapshotFlow { isUpdateHeaderText }
            .collect {
                // Text and alpha are stored only when the text changes. The callback still gets
                // the stored pair on every emission.
                if (headerText.value != newHeaderText) {
                    headerText.value = newHeaderText
                    headerTextAlpha.value = newHeaderTextAlpha
                }
                checkUpdatesToAlphaChangeHeader(headerText.value, headerTextAlpha.value)
            }
    }
}

/**
 * Converts threshold values to alpha values for text.
 *
 * @param threshold The threshold value; any non-zero value gives full alpha.
 * @param itemOffset The offset of the first visible item in the list, indicating how many pixels are hidden at the top.
 * @param lazyListItemInfo The `LazyListItemInfo` that contains metrics about the first visible item.
 * @param overlayHeight The height of the overlay text area, which determines how quickly the text fades in or out.
 * @return The alpha value to apply to the text based on the list's hidden height and overlay height.
 */
private fun convertThresholdToAlpha(
    threshold: Int,
    itemOffset: Int,
    lazyListItemInfo: LazyListItemInfo,
    overlayHeight: Int,
): Float {
    if (threshold != 0) {
        return TextAlpha.Alpha100.value
    } else {
        // The offset is zero or negative once the item scrolls up. For example, an offset of -50
        // means 50 px are hidden.
        val lazyListHiddenHeight = (-1) * itemOffset
        val currentItemHeight = lazyListItemInfo.size
        val headerThreshold4 = currentItemHeight - (overlayHeight * 2 - overlayHeight * TextAlphaThreshold.Threshold60.value)
        val headerThreshold3 = currentItemHeight - (overlayHeight * 2 - overlayHeight * TextAlphaThreshold.Threshold45.value)
        val headerThreshold2 = currentItemHeight - (overlayHeight * 2 - overlayHeight * TextAlphaThreshold.Threshold30.value)
        val headerThreshold1 = currentItemHeight - (overlayHeight * 2 - overlayHeight * TextAlphaThreshold.Threshold15.value)

        // For an item 300 px tall with a 100 px overlay, this is 200. Once more than 200 px are
        // hidden, the text is fully transparent.
        val headerThreshold0 = currentItemHeight - overlayHeight
        if (headerThreshold0 < lazyListHiddenHeight) {
            // Show 0% alpha when the hidden height passes threshold0
            return TextAlpha.Alpha0.value
        }

        // The first matching branch wins, so the order of these checks sets which alpha step
        // applies.
        return when {
            headerThreshold4 < lazyListHiddenHeight -> TextAlpha.Alpha20.value
            headerThreshold3 < lazyListHiddenHeight -> TextAlpha.Alpha40.value
            headerThreshold2 < lazyListHiddenHeight -> TextAlpha.Alpha60.value
            headerThreshold1 < lazyListHiddenHeight -> TextAlpha.Alpha80.value
            else -> TextAlpha.Alpha99.value
        }
    }
}
