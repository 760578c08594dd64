/*
 * Adapts CameraRollSectionNoCollectionViewCell into a callable lazy-list item that passes both
 * constructor values through unchanged; the LazyItemScope argument goes unused.
 */
package com.elsadex.xapp.ui.timeline_detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.elsadex.xapp.model.timeline_detail.TimelineDetailCameraRollSectionEntity

internal class CameraRollNoCollectionItem(
    private val timelineDetailViewModel: TimelineDetailViewModel,
    private val timelineDetailCameraRollSectionEntity: State<TimelineDetailCameraRollSectionEntity?>
) {

    /**
     * The entity State goes in unread, so any recomposition on its changes happens inside the
     * cell.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        CameraRollSectionNoCollectionViewCell(
            timelineDetailViewModel = timelineDetailViewModel,
            timelineDetailCameraRollSectionEntity = timelineDetailCameraRollSectionEntity
        )
    }
}
