/*
 * Lists the action names that the notification receiver compares against incoming intent actions.
 */
package com.elsadex.xapp.ui

/**
 * 自動画像受信通知で扱うアクション
 */
enum class AutoImageReceiveNotificationReceiverAction {
  DELETE_NOTIFICATION,
}
