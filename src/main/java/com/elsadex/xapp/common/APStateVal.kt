/*
 * Maps access point states to fixed 16-bit codes, held in value, each with the top bit set.
 */
package com.elsadex.xapp.common

enum class APStateVal(val value:UShort) {

    // アクセスポイント未使用
    NotLaunched(0x8000u),
    // アクセスポイント接続済み
    Launched(0x8001u),
    // アクセスポイント接続待ち
    Launching(0x8002u),
    // 画像送信時にアプリ起動
    LaunchedForReservedImageTransfer(0x8003u);
}
