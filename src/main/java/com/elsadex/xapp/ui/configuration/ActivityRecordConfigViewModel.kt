/*
 * Reads and saves the unit setting for activity records through AppSettingRepository, so the
 * configuration screen can show and change it. When a save fails, the method builds a system error
 * CustomEvent and publishes it on the event flow, which the screen collects. The flow is tied to
 * lifecycleStateFlow through bufferUntilStarted before being shared in viewModelScope.
 */
package com.elsadex.xapp.ui.configuration

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.elsadex.xapp.common.ActivityConfigUnitType
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.UserInfoKey
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.X_APP_SYSTEM_ERROR_VIEW
import com.elsadex.xapp.repository.appsetting.AppSettingInfoKeys
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.ui.common.LifecycleStateFlow
import com.elsadex.xapp.ui.common.bufferUntilStarted

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

class ActivityRecordConfigViewModel : ViewModel() {
    /** 画面遷移時に制御されるFlow */
    val lifecycleStateFlow = LifecycleStateFlow()

    /**
     * Private emitter. The screen only sees the read-only, shared event flow below.
     */
    private val _event = MutableSharedFlow<CustomEvent>()
    /**
     * Eagerly starts collecting upstream as soon as the ViewModel exists. With replay = 0, a
     * subscriber receives only events emitted after it subscribes.
     */
    val event: SharedFlow<CustomEvent> = _event.bufferUntilStarted(lifecycleStateFlow)
        .shareIn(viewModelScope, replay = 0, started = SharingStarted.Eagerly)

    /**
     * 単位設定の取得
     * 設定情報から読み込む
     */
    fun getActivityConfigUnitType(): ActivityConfigUnitType {
        // Converts the raw stored value into the enum through fromValue, so every read reflects
        // the current repository value.
        return ActivityConfigUnitType.fromValue(AppSettingRepository.appSettingInfoRepository.activitySettingUnit)
    }

    /**
     * 単位設定の変更
     * @param type
     * 単位設定
     * @return
     * true: 保存成功、false: 保存失敗
     */
    fun setActivityConfig(type: ActivityConfigUnitType): Boolean {
        // 変更された単位を保存する
        val result = AppSettingRepository.singleUpdateAppSettingInfo(
            AppSettingInfoKeys.KEY_ACTIVITY_SETTING_UNIT.rawValue,
            type.value
        )

        // The method still returns false at once. The error event is emitted later, in the
        // coroutine that notifySystemErrorEvent launches.
        if (!result) {
            // The detail text takes the form "[1]:<configuration activity view value>\n[2]:1".
            notifySystemErrorEvent(
                CustomEvent(
                    CustomEvent.Type.SystemError,
                    mutableMapOf(
                        UserInfoKey.Item to SystemError(
                            ErrorCode.ERROR_READ_APP_SETTING_INFO_FILE.rawValue.toString(),
                            String.format(
                                "[1]:%s\n[2]:%s",
                                X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_CONFIGURATION_ACTIVITY_VIEW.rawValue,
                                "1"
                            )
                        )
                    )
                )
            )
        }

        return result
    }

    /**
     * emit suspends, so this launches a coroutine in viewModelScope and lets the non-suspending
     * setActivityConfig report the error.
     */
    private fun notifySystemErrorEvent(systemError: CustomEvent) {
        viewModelScope.launch {
            _event.emit(systemError)
        }
    }
}
