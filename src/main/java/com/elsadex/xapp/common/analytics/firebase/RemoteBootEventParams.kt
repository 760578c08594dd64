/*
 * Maps each boot outcome to a string id; every value except Disconnect begins with a colon.
 */
package com.elsadex.xapp.common.analytics.firebase

object RemoteBootEventParams {

    enum class RemoteBootEvent(val id: String) {
        Disconnect("Disconnect"),
        RemoteBoot(":1"),  // リモート起動時
        NormalBoot(":2"),  // 直接カメラ側から起動した場合
        Unsupported(":-1"),// 未サポートのカメラから起動した場合

    }

}
