package com.elsadex.xapp.ui.compose

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.PopupPositionProvider

// メニューと画面上下端との間隔
private val menuVerticalMargin = 48.dp

/**
 * A provider that calculates the position of a dropdown menu popup.
 * This logic ensures the menu is placed relative to the anchor (button),
 * trying to keep it aligned or below/above without going off-screen.
 *
 * @param contentOffset The desired offset from the anchor point.
 * @param density Screen density for DP to Pixel conversion.
 * @param onPositionCalculated Callback receiving the anchor bounds and the calculated menu bounds.
 */
data class DropdownMenuPositionProvider(
    val contentOffset: DpOffset,
    val density: Density,
    val onPositionCalculated: (IntRect, IntRect) -> Unit = { _, _ -> }
) : PopupPositionProvider {

    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize
    ): IntOffset {
        // Offsets and the margin are rounded to whole pixels, so every candidate compares in the
        // same integer space as the anchor and window bounds.
        val verticalMargin = with(density) { menuVerticalMargin.roundToPx() }
        val contentOffsetX = with(density) { contentOffset.x.roundToPx() }
        val contentOffsetY = with(density) { contentOffset.y.roundToPx() }

        // Try aligning menu's left edge to the anchor's left
        val leftToAnchorLeft = anchorBounds.left + contentOffsetX
        // Try aligning menu's right edge to the anchor's right
        val rightToAnchorRight = anchorBounds.right - contentOffsetX - popupContentSize.width
        // Menu aligned to the window's right edge
        val rightByDefault = windowSize.width - popupContentSize.width

        // Candidates are checked lazily in order and the first that fits the window width wins. If
        // none fits, the menu stays right-aligned to the anchor even if it spills off-screen.
        val leftNoOverlap = sequence {
            // Priority according to layout direction
            if (layoutDirection == LayoutDirection.Ltr) {
                yield(leftToAnchorLeft)
                yield(rightToAnchorRight)
                // If button is cut off, default to aligning with the window edge
                yield(if (anchorBounds.left < 0) 0 else rightByDefault)
            } else {
                yield(rightToAnchorRight)
                yield(leftToAnchorLeft)
                // In RTL, if the anchor runs past the right window edge, the menu hugs that edge;
                // otherwise it hugs the left edge.
                yield(if (anchorBounds.right > windowSize.width) rightByDefault else 0)
            }
        }.firstOrNull { left ->
            left >= 0 && left + popupContentSize.width <= windowSize.width
        } ?: rightToAnchorRight

        // Vertical Logic:
        // Option A: Position menu BELOW the anchor (default)
        val bottomToAnchorBottom = maxOf(anchorBounds.bottom + contentOffsetY, verticalMargin)
        // Option B: Position menu ABOVE the anchor
        val bottomToAnchorTop = anchorBounds.top - contentOffsetY - popupContentSize.height
        // Option C: Position centered on the anchor's top edge
        val topToAnchorCenter = anchorBounds.top - popupContentSize.height / 2
        // Option D: Align to the window bottom
        val bottomToWindowBottom = windowSize.height - popupContentSize.height - verticalMargin

        // A top fits only if the menu stays verticalMargin clear of both window edges. With window
        // height 1000, margin 48 and menu height 300, tops 48 to 652 fit. If none fits, the menu
        // goes above the anchor.
        val topNoOverlap = sequence {
            // This candidate is already clamped to at least the margin, so it fails only at the
            // bottom edge.
            yield(bottomToAnchorBottom)
            yield(bottomToAnchorTop)
            yield(topToAnchorCenter)
            yield(bottomToWindowBottom)
        }.firstOrNull { top ->
            top >= verticalMargin && top + popupContentSize.height <= windowSize.height - verticalMargin
        } ?: bottomToAnchorTop

        val x = leftNoOverlap
        val y = topNoOverlap
        val finalBounds =
            IntRect(x, y, x + popupContentSize.width, y + popupContentSize.height)
        // The callback gets the same x and y as the returned offset, so it sees exactly where the
        // popup is placed.
        onPositionCalculated(anchorBounds, finalBounds)
        return IntOffset(x, y)
    }

}
