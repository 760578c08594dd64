package com.elsadex.xapp.model.importimage

/**
 * The two mixed TwoInOne entries share a comment, yet they are separate values.
 */
enum class MediaType {
    Image,              // 画像
    Video,              // 動画
    TwoInOneImage,      // TwoInOne画像
    TwoInOneVideo,      // TwoInOne動画
    TwoInOneImageVideo, // TwoInOne画像,動画混在
    TwoInOneVideoImage  // TwoInOne画像,動画混在
}
