/*
 * Pairs each zoom-image action with its button in two analytics groups: the timeline zoom image,
 * read through cameraRoll, and the import zoom thumbnail, read through importImage. A caller
 * holding one entry reads whichever property matches the screen in use.
 */
package com.elsadex.xapp.common.firebase.analytics

enum class ZoomImageCommonButtonKind(val cameraRoll: ButtonKind.Timeline.ZoomImage, val importImage: ButtonKind.ImportImage.ZoomThumbnail) {
    Back(ButtonKind.Timeline.ZoomImage.Back, ButtonKind.ImportImage.ZoomThumbnail.Back),
    Information(ButtonKind.Timeline.ZoomImage.Information, ButtonKind.ImportImage.ZoomThumbnail.Information),
    MoveImageBySwipe(ButtonKind.Timeline.ZoomImage.MoveImageBySwipe, ButtonKind.ImportImage.ZoomThumbnail.SwipeHorizontal),
    PinchInOut(ButtonKind.Timeline.ZoomImage.PinchInOut, ButtonKind.ImportImage.ZoomThumbnail.PinchInOut),
    ExpandInformation(ButtonKind.Timeline.ZoomImage.ZoomInformation, ButtonKind.ImportImage.ZoomThumbnail.ZoomExifArea),
    ShrinkInformationBySwipe(ButtonKind.Timeline.ZoomImage.ShrinkInformationBySwipe, ButtonKind.ImportImage.ZoomThumbnail.ShrinkExifArea),
    /**
     * On the import side this maps to CloseExifAreaByOutOfTap, so the two screens record
     * differently named buttons for the same action.
     */
    ShrinkInformationByTap(ButtonKind.Timeline.ZoomImage.ShrinkInformationByTap, ButtonKind.ImportImage.ZoomThumbnail.CloseExifAreaByOutOfTap),
    CloseInformationBySwipe(ButtonKind.Timeline.ZoomImage.CloseInformationBySwipe, ButtonKind.ImportImage.ZoomThumbnail.CloseExifAreaBySwipe),
    CloseZoomImageBySwipe(ButtonKind.Timeline.ZoomImage.CloseZoomImageBySwipe, ButtonKind.ImportImage.ZoomThumbnail.CloseZoomThumbnailBySwipe),
}
