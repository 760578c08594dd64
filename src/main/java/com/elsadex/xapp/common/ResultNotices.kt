/*
 * Maps each result notice kind to a string key and turns a string back into its constant.
 */
package com.elsadex.xapp.common

enum class ResultNotices(val value: String) {
    Unspecified(""),
    BleConnectedStatusNotice("bleConnectedStatusNotice"),   //接続状態通知
    Init("init"),                           // 任意のタイミングでの呼び出し
    DidDiscoverCompleted("didDiscoverCompleted"),           // BLE　Ondiscover Peripherals で呼び出し
    UpdateFinished("updateFinished");                       // 更新の取り込みが終わった

    companion object {
        // valueから 自クラスの値へ変換
        fun fromString(value: String): ResultNotices {
            // Matches by exact value, so an unknown string makes first throw
            // NoSuchElementException.
            return values().first { it.value == value }
        }
    }
}
