/*
 * Holds the key string passed when opening the prints-and-gifts order screen.
 */
package com.elsadex.xapp.common

/*
 * タイムライン写真プリント品注文画面表示時に利用するキー
 */
enum class TimelinePrintsGiftsKey (val value: String) {
    PrintsGiftsUID("PrintsGiftsUID");
}
