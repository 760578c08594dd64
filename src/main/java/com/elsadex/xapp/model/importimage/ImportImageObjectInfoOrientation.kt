/*
 * Pairs orientation numbers 1 to 4 with rotation degrees 0, 90, 180 and 270. isVerticalRotate is
 * true only for 2 and 4.
 */
package com.elsadex.xapp.model.importimage

/**
 * 画像の向き
 */
enum class ImportImageObjectInfoOrientation(val orientation: Int, val rotateDegrees: Float) {

    Orientation0(1, 0.0f),       // 正常
    Orientation90(2, 90.0f),        // 90度回転
    Orientation180(3, 180.0f),      // 180度回転
    Orientation270(4, 270.0f);      // 270度回転

    companion object {
        /**
         * A linear scan over values(); e.g. 3 gives 180, and any unmatched number falls back to 0
         * degrees, the same as 1.
         */
        fun convertToDegrees(orientation: Int): Float {
            for (enumItem in ImportImageObjectInfoOrientation.values()) {
                if (enumItem.orientation == orientation) {
                    return enumItem.rotateDegrees
                }
            }
            return 0.0f
        }
        // 90度回転、もしくは270度回転ならtrueを返す
        fun isVerticalRotate(orientation: Int): Boolean {
            return (orientation == Orientation90.orientation ||
                orientation == Orientation270.orientation)
        }
    }
}
