/*
 * Runs the logic behind the location update interval setting screen. It writes a chosen interval
 * to the app settings repository, tells the location service about the change and compares the
 * stored interval with a candidate value. A failed write is not thrown; it is published as a
 * SystemError CustomEvent on the event flow for the screen to collect, and the caller also gets
 * false.
 */
package com.elsadex.xapp.ui.configuration

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.UserInfoKey
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.X_APP_SYSTEM_ERROR_VIEW
import com.elsadex.xapp.model.location.LocationService
import com.elsadex.xapp.repository.appsetting.AppSettingInfoKeys
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.ui.common.LifecycleStateFlow
import com.elsadex.xapp.ui.common.bufferUntilStarted
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

class LocationUpdateIntervalViewModel : ViewModel() {

    /** ライフサイクル状態フロー */
    val lifecycleStateFlow = LifecycleStateFlow()

    /** イベントのSharedFlow */
    private val _event = MutableSharedFlow<CustomEvent>()
    /**
     * Sharing uses SharingStarted.Eagerly in viewModelScope, so the shared flow is active from
     * creation until the ViewModel is cleared; bufferUntilStarted ties it to lifecycleStateFlow.
     */
    val event: SharedFlow<CustomEvent> = _event.bufferUntilStarted(lifecycleStateFlow).shareIn(
        viewModelScope,
        SharingStarted.Eagerly,
    )

    /**
     * 位置情報更新間隔の設定値をリポジトリに設定する
     *
     * @param value 選択された値
     */
    fun setLocationUpdateIntervalValue(value: LocationInfoUpdateIntervalSettingValues): Boolean {

        // The change flag is set before the write is tried, so it stays true even when the write
        // fails and false is returned.
        AppSettingRepository.bChangeLocationUpdateInterval = true
        if (!AppSettingRepository.singleUpdateAppSettingInfo(
                AppSettingInfoKeys.KEY_UPDATE_LOCATION_INFO_INTERVAL.rawValue,
                value.rawValue,
            )
        ) {
            // エラーイベントを通知
            notifySystemErrorEvent(
                CustomEvent(
                    CustomEvent.Type.SystemError,
                    mutableMapOf(
                        Pair(
                            UserInfoKey.Item,
                            SystemError(
                                ErrorCode.ERROR_READ_APP_SETTING_INFO_FILE.rawValue.toString(),
                                String.format(
                                    "[1]:%s\n[2]:%s",
                                    X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_LOCATION_UPDATE_INTERVAL_VIEW.rawValue,
                                    "1",
                                )
                            )
                        )
                    )
                )
            )
            // The error event is only queued in a coroutine, so it may be emitted after this false
            // is returned; the location service is not notified on this path.
            return false
        }

        // 位置情報更新間隔の変更を位置情報サービスへ反映
        viewModelScope.launch(Dispatchers.Default) {
            LocationService.changeLocationUpdateInterVal()
        }
        return true
    }

    /**
     * 設定値が指定された設定値と一致するかチェックする
     * @param value 判定対象の設定値
     * @return 一致する場合はtrue、しない場合はfalse
     */
    fun isSettingValue(value: LocationInfoUpdateIntervalSettingValues): Boolean {
        return AppSettingRepository.appSettingInfoRepository.updateLocationInfoInterval == value.rawValue
    }

    /**
     * システムエラーイベントを通知する
     * @param systemError システムエラー
     */
    private fun notifySystemErrorEvent(systemError: CustomEvent) {
        viewModelScope.launch {
            _event.emit(systemError)
        }
    }
}
