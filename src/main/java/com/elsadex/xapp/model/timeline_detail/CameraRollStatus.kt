/*
 * Enumerates three camera-roll states; NoProceased is the default used by
 * TimelineDetailCameraRollSectionEntity.
 */
package com.elsadex.xapp.model.timeline_detail

enum class CameraRollStatus(){
    NoProceased,
    NoPermit,
    NoProblem
}
