/*
 * Polls for timeline updates every five seconds until the given scope stops being active, then
 * starts restartCheckUpdateTimelineTask on a new IO scope and leaves the loop. Each tick decides
 * whether to call checkUpdateTimeline. The decision rests on the network state, the notification
 * permission on first display, and whether the app is in the foreground. The shared
 * counterForUpdateCheck field throttles the calls: in the background it wraps at 720*24 ticks, and
 * in the foreground with another tab selected it wraps at 720 ticks.
 */
package com.elsadex.xapp.repository.timeline

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.permit.PermitAppModel
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.networkmonitor.NetworkMonitorRepository
import com.elsadex.xapp.ui.AppMainViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

suspend fun TimelineRepository.checkUpdateTimelineCoroutine(scope: CoroutineScope, methodName: String) {
    LogUtil.log(className, methodName, "start.")
    while(true) {
        if (!scope.isActive) {
            // スコープが非アクティブになったら、IOスコープで後続処理を起動して終了する
            CoroutineScope(Dispatchers.IO).launch {
                restartCheckUpdateTimelineTask()
            }
            LogUtil.log(className, methodName, "end.")
            break
        }
        checkUpdateTimelineTick(methodName)
        Thread.sleep(5 * 1000)
    }
}

/**
 * One 5-second tick of the loop above. MainApplication's timeline job runs it every 5 s through
 * XAppCommon.checkTimeLineUpdate(context, isAuto = true).
 */
suspend fun TimelineRepository.checkUpdateTimelineTick(methodName: String) {
        // ネットワークが切れていたら何もしない
        if (!NetworkMonitorRepository.isNetWorkConnect.value!!) {
            LogUtil.log(className, methodName, "Disconnect Network")
            // The counter still advances while offline, so ticks spent disconnected count toward
            // the next hourly or daily wrap.
            counterForUpdateCheck++
            return
        }
        // 初回表示時に通知権限がない間は何もしない
        if (AppSettingRepository.appSettingInfoRepository.bFirstDisplayTimeline) {
            if (!PermitAppModel.checkNotificationPermission(false)) {
                counterForUpdateCheck++
                return
            }
        }
        //
        //　バックグランド時は24時間毎に処理する
        //
        if(!MainApplication.isForeground) {
            // For example, in the background the counter climbs 1, 2 … 17279 with each tick
            // returning early; at 17280 it resets to 0 and that tick falls through to the update.
            counterForUpdateCheck++
            LogUtil.log(className, methodName, "counterForUpdateCheckBackground = [${counterForUpdateCheck}]")
            // 5 sec * 720 = 1 hour * 24 hour = 1day
            if (counterForUpdateCheck >= 720 * 24) {
                counterForUpdateCheck = 0
            }
            // １日に１回、タイムラインの更新処理を行う
            if (counterForUpdateCheck != 0) return
        }
        // タイムラインタブが選択されていない場合は、1時間に1回タイムラインの更新をかける
        if (!(AppSettingRepository.selectedIndex == AppMainViewModel.MenuIndex.Timeline.value) &&
                MainApplication.isForeground) {
            // The counter is shared with the background branch, so moving to the foreground at 500
            // continues from 500. With the Timeline tab selected in the foreground, neither branch
            // applies and every tick updates.
            counterForUpdateCheck++
            LogUtil.log(className, methodName, "counterForUpdateCheck = [${counterForUpdateCheck}]")
            // 5 sec * 720 = 1 hour
            if (counterForUpdateCheck >= 720) {
                counterForUpdateCheck = 0
            }
            // １時間に１回、タイムラインの更新処理を行う
            if (counterForUpdateCheck != 0) return
        }

        LogUtil.log(className, methodName, "try TimelineRepository.checkUpdateTimeline()")
        // Exceptions are logged and swallowed so the polling loop keeps running.
        try {
            checkUpdateTimeline()
        }
        catch (e: Exception) {
            LogUtil.log(className, methodName, e.message.toString(), LogUtil.LogLevel.ERROR)
        }
}
