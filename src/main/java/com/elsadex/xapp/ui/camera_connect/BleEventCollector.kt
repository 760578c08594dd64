/*
 * Logs each CustomEvent from the flow, tagged with the scope's class name, then passes it to the
 * activity's handleEvent.
 */
package com.elsadex.xapp.ui.camera_connect

import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.LogUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * BLEイベント通知コレクタ
 * @param scope ログ出力に使うコルーチンスコープ
 * @param activity イベントを処理する Activity
 */
class BleEventCollector(private val scope: CoroutineScope, private val activity: CameraConnectActivity) :
    FlowCollector<CustomEvent> {
    override suspend fun emit(value: CustomEvent) {
        LogUtil.log(
            scope.javaClass.simpleName,
            "CameraConnectActivity",
            "collect1:$value"
        )
        // Logging runs before dispatch, so each event is recorded before handleEvent runs.
        activity.handleEvent(value)
    }

}
