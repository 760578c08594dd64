/*
 * Handles broadcasts for the automatic image receive notification and logs the start and end of
 * each delivery. When the intent's action equals the DELETE_NOTIFICATION name, it sets the push
 * auto-transfer flag on the attached view model to false. A null intent or any other action only
 * produces log lines.
 */
package com.elsadex.xapp.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils

/**
 * 自動画像受信通知を受けるためのクラス
 */
class AutoImageReceiveNotificationReceiver : BroadcastReceiver() {

  override fun onReceive(context: Context?, intent: Intent?) {
    val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [START]")

    intent?.let {
      LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: action->${it.action}")
      when (it.action) {
        AutoImageReceiveNotificationReceiverAction.DELETE_NOTIFICATION.name -> {
          viewModel?.isShowPushAutoTransfer = false
          LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: Delete AutoImageReceiveNotification.")
        }
      }
    }

    LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
  }

  private val className = this::class.java.simpleName
  /**
   * Must be assigned before a broadcast arrives. While it is null, a delete action is still logged
   * but no state changes.
   */
  var viewModel: AppMainViewModel? = null
}
