/*
 * Holds a new camera or lens card: its base card data plus the model, display name, image address,
 * local image path, date and gear type.
 */
package com.elsadex.xapp.model.timeline

data class TimelineNewCameraLensInfo(
    var timelineBaseInfo: TimelineBaseInfo,
    var message: String? = null,///メッセージ設定
    var modelName: String? = null, //型式名
    var displayName: String? = null,
    var imageUrl: String? = null,
    var imagePath: String? = null,
    var localDate: String? = null,
    var timeZone: String? = null,
    var newGearType: String? = null

)
