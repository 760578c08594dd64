/*
 * Numbers the kinds of gear an activity can show, from camera at 0 to photo at 3.
 */
package com.elsadex.xapp.common

import androidx.annotation.Keep

@Keep
enum class ActivityGearKind(val value: Int) {
    Camera(0),                  // カメラ
    Lens(1),                    // レンズ
    FilmSimulation(2),          // フィルムシミュレーション
    Photo(3)                    // 写真
}
