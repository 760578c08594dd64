/*
 * Lets ConnectFailedAdapter get its rows, view types, error code titles and info-button handling
 * from one implementer.
 */
package com.elsadex.xapp.ui.camera_connect

import android.widget.ImageButton

/**
 * BLE接続失敗アダプタリスナー
 */
interface ConnectFailedAdapterListener {
    val itemCount: Int
    fun getItem(position: Int): ConnectFailedReasonItem
    fun getItemType(position: Int): Int
    fun getErrorCodeItemTitle(itemId: Int): String
    fun onPushInfo(imageButton: ImageButton)
}
