/*
 * Links each zoom-image action to its button kind on three screens, so one shared action is
 * reported under the right screen's id by reading the matching property. The cameraRoll property
 * holds Timeline values. Entry names differ per screen, most of all on the import screen, where
 * the information area is called the Exif area.
 */
package com.elsadex.xapp.common.analytics.firebase

import com.elsadex.xapp.common.analytics.firebase.ButtonKind.ActivityPhotoList
import com.elsadex.xapp.common.analytics.firebase.ButtonKind.ImportImage
import com.elsadex.xapp.common.analytics.firebase.ButtonKind.Timeline

enum class ZoomImageCommonButtonKind(
    val cameraRoll: Timeline.ZoomImage,
    val importImage: ImportImage.ZoomThumbnail,
    val activityPhotoList: ActivityPhotoList.ZoomImage,
) {
    Information(
        cameraRoll          = ButtonKind.Timeline.ZoomImage.Information,
        importImage         = ImportImage.ZoomThumbnail.Information,
        activityPhotoList   = ActivityPhotoList.ZoomImage.Information,
    ),
    PinchInOut(
        cameraRoll          = ButtonKind.Timeline.ZoomImage.PinchInOut,
        importImage         = ImportImage.ZoomThumbnail.PinchInOut,
        activityPhotoList   = ActivityPhotoList.ZoomImage.PinchInOut,
    ),
    /**
     * On the import screen, expanding the information area maps to ZoomExifArea.
     */
    ExpandInformation(
        cameraRoll          = ButtonKind.Timeline.ZoomImage.ZoomInformation,
        importImage         = ImportImage.ZoomThumbnail.ZoomExifArea,
        activityPhotoList   = ActivityPhotoList.ZoomImage.ZoomInformation,
    ),
    ShrinkInformationBySwipe(
        cameraRoll          = ButtonKind.Timeline.ZoomImage.ShrinkInformationBySwipe,
        importImage         = ImportImage.ZoomThumbnail.ShrinkExifArea,
        activityPhotoList   = ActivityPhotoList.ZoomImage.ShrinkInformationBySwipe,
    ),
    /**
     * The import screen names this action closing the Exif area by tapping outside it, rather than
     * shrinking it.
     */
    ShrinkInformationByTap(
        cameraRoll          = ButtonKind.Timeline.ZoomImage.ShrinkInformationByTap,
        importImage         = ImportImage.ZoomThumbnail.CloseExifAreaByOutOfTap,
        activityPhotoList   = ActivityPhotoList.ZoomImage.ShrinkInformationByTap,
    ),
    CloseInformationBySwipe(
        cameraRoll          = ButtonKind.Timeline.ZoomImage.CloseInformationBySwipe,
        importImage         = ImportImage.ZoomThumbnail.CloseExifAreaBySwipe,
        activityPhotoList   = ActivityPhotoList.ZoomImage.CloseInformationBySwipe,
    ),
    /**
     * The import screen's entry refers to closing a zoom thumbnail rather than a zoom image.
     */
    CloseZoomImageBySwipe(
        cameraRoll          = ButtonKind.Timeline.ZoomImage.CloseZoomImageBySwipe,
        importImage         = ImportImage.ZoomThumbnail.CloseZoomThumbnailBySwipe,
        activityPhotoList   = ActivityPhotoList.ZoomImage.CloseZoomImageBySwipe,
    ),
    InfoPrev(
        cameraRoll          = ButtonKind.Timeline.ZoomImage.InfoPrev,
        importImage         = ImportImage.ZoomThumbnail.InfoPrev,
        activityPhotoList   = ActivityPhotoList.ZoomImage.InfoPrev,
    ),
    InfoNext(
        cameraRoll          = ButtonKind.Timeline.ZoomImage.InfoNext,
        importImage         = ImportImage.ZoomThumbnail.InfoNext,
        activityPhotoList   = ActivityPhotoList.ZoomImage.InfoNext,
    ),
}
