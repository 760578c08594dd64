/*
 * Backs the automatic firmware update setting screen. It reads the stored mode into a display
 * title, lets the UI change that title, and on save maps the title back to a mode, stores it, and
 * starts or stops AutoFWService to match. The selection is kept as a localized string, so
 * getModeTitle and convertModeTitleToMode must stay inverse for every mode. Failures go out as
 * SystemError events on a shared flow, and each saved change is logged to analytics. initialize
 * must run before a save, or the empty selection fails conversion.
 */
package com.elsadex.xapp.ui.configuration

import android.content.Intent

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.UserInfoKey
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.model.autofwup.AutoFWService
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.X_APP_SYSTEM_ERROR_VIEW
import com.elsadex.xapp.model.entity.AutoFWUpdateMode
import com.elsadex.xapp.repository.appsetting.AppSettingInfoKeys
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.autofwup.AutoFWUpdateRepository
import com.elsadex.xapp.ui.common.LifecycleStateFlow
import com.elsadex.xapp.ui.common.bufferUntilStarted

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

const val SYSTEM_ERROR_DETAIL_CODE = "1"

class AutoFWUpdateViewModel : ViewModel() {
    val lifecycleStateFlow = LifecycleStateFlow()

    private val _event: MutableSharedFlow<CustomEvent> = MutableSharedFlow()
    /**
     * shareIn with Eagerly and the default replay of zero starts collecting when the view model is
     * built. A subscriber sees only events emitted after it subscribes, so any holding back of
     * events before the screen starts depends on bufferUntilStarted and lifecycleStateFlow.
     */
    val event: SharedFlow<CustomEvent> = _event
        .bufferUntilStarted(lifecycleStateFlow)
        .shareIn(viewModelScope, SharingStarted.Eagerly)

    var systemNavigationViewHeight: MutableState<Int> = mutableStateOf(0) // SystemNavigationViewの高さ

    /**
     * Holds the displayed title of the chosen mode rather than the enum value; it stays empty
     * until initialize runs, and setAutoFWUpdateMode converts it back.
     */
    var selectedItem: String by mutableStateOf("")

    /****************************************************************************/
    /*
    プロパティ ：初期化
    */
    // 初期化メソッド
    fun initialize(){
        // first throws NoSuchElementException if the stored integer matches no mode value, so an
        // unknown stored value crashes here.
        val newAutoFWUpdateMode = AutoFWUpdateMode.values().first{
            it.value == AppSettingRepository.appSettingInfoRepository.autoFWUpdateMode
        }

        selectedItem = getModeTitle(newAutoFWUpdateMode)
    }

    /****************************************************************************/
    /*
    プロパティ ：定数値
    */
    // 定数値を文字列に変換
    fun getModeTitle(mode: AutoFWUpdateMode): String {
        var str = ""
        var info: AutoFWUpdateModeSettingInfo?

        info = autoFWUpdateModeSettingInfo.firstOrNull{ it.value == mode }

        // A mode missing from autoFWUpdateModeSettingInfo yields an empty string, which
        // convertModeTitleToMode later maps to null.
        info?.let {
            str = MainApplication.context.getString(it.title)
        }

        return str
    }

    /****************************************************************************/
    /*
    プロパティ ：定数値
    */
    // 文字列を定数値に変換
    fun convertModeTitleToMode(title: String): AutoFWUpdateMode? {
        // Branches are tried top to bottom with string equality; for example, the title that
        // getModeTitle(WiFiOnly) builds from _50_18A_007 matches the second branch and returns
        // WiFiOnly.
        return when (title) {
            MainApplication.context.getString(R.string._50_18A_006) -> AutoFWUpdateMode.AllNetwork
            MainApplication.context.getString(R.string._50_18A_007) -> AutoFWUpdateMode.WiFiOnly
            MainApplication.context.getString(R.string._50_18A_008) -> AutoFWUpdateMode.NotUse
            else -> {null}
        }
    }

    /****************************************************************************/
    /*
    処理 ：バインドデータから自動更新の優先接続先を保存する
    */
    fun setAutoFWUpdateMode() : Boolean {
        var result : Boolean

        val mode = convertModeTitleToMode(selectedItem)
        // A null mode means selectedItem is empty or holds unknown text; that goes to the error
        // branch and returns false.
        if (mode != null) {
            // 選択されたモードを設定
            val currentMode = AutoFWUpdateMode.values().first {  // intの値からどの設定か調べる
                it.value == AppSettingRepository.appSettingInfoRepository.autoFWUpdateMode
            }
            // An unchanged selection returns true without writing settings, touching the service
            // or logging analytics.
            if (mode == currentMode) {
                // 変更なし
                return true

            } else {
                // 変更あり
                val errorDetail = "1"

                // アプリ情報保存
                result = AppSettingRepository.singleUpdateAppSettingInfo(
                    AppSettingInfoKeys.KEY_AUTO_FWUPDATE_MODE.rawValue,
                    mode.value
                )
                // The service is started or stopped only after the setting is saved, so a failed
                // save leaves the service as it was.
                if (result) {
                    when (mode) {
                        AutoFWUpdateMode.AllNetwork,
                        AutoFWUpdateMode.WiFiOnly -> {
                            // Checking isActive first avoids sending another start request to a
                            // running service.
                            if (!AutoFWService.isActive(MainApplication.context)) {
                                // サービスを開始する
                                val intent = Intent(MainApplication.context, AutoFWService::class.java)
                                MainApplication.instance.startService(intent)
                            }
                        }
                        AutoFWUpdateMode.NotUse -> {
                            if (AutoFWService.isActive(MainApplication.context)) {
                                // サービスを停止する
                                val intent = Intent(MainApplication.context, AutoFWService::class.java)
                                MainApplication.instance.stopService(intent)
                            }

                            // 自動更新の停止待ち
                            AutoFWUpdateRepository.getInstance().waitStopAutoFWUpdate()
                        }
                    }
                    loggingAutoFwupdateMode(mode)
                } else {
                    // アプリ情報保存の失敗
                    notifySystemErrorEvent(
                        ErrorCode.ERROR_READ_APP_SETTING_INFO_FILE.rawValue.toString(),
                        String.format("[1]:%s\n[2]:%s", X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_AUTO_FW_UPDATE_VIEW.rawValue, errorDetail)
                    )
                }
            }
        } else {
            // 定数値取得の失敗
            val errorDetail = "1"

            // 設定に失敗したことを通知
            notifySystemErrorEvent(
                ErrorCode.ERROR_READ_APP_SETTING_INFO_FILE.rawValue.toString(),
                String.format("[1]:%s\n[2]:%s", X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_AUTO_FW_UPDATE_VIEW.rawValue, errorDetail)
            )
            result = false
        }

        return result
    }

    /****************************************************************************/
    /*
       エラー通知：SystemError ダイアログ表示
     */
    private fun notifySystemErrorEvent(errorCode: String, errorDetail: String) {
        // Emission happens in a coroutine, so the caller gets its return value before the event
        // reaches collectors.
        viewModelScope.launch {
            val systemError = SystemError(
                errorCode,
                errorDetail
            )
            val event = CustomEvent(
                type = CustomEvent.Type.SystemError,
                userInfo = mutableMapOf(
                    UserInfoKey.Item to systemError
                )
            )
            _event.emit(event)
        }
    }

    private fun loggingAutoFwupdateMode(mode: AutoFWUpdateMode) {
        // The when is exhaustive over the enum, so a new mode fails to compile until it gets a
        // button kind here.
        val button = when (mode) {
            AutoFWUpdateMode.AllNetwork -> ButtonKind.Configuration.SettingAutoFWUpdateMode.SetAllNetwork
            AutoFWUpdateMode.WiFiOnly -> ButtonKind.Configuration.SettingAutoFWUpdateMode.SetWiFiOnly
            AutoFWUpdateMode.NotUse -> ButtonKind.Configuration.SettingAutoFWUpdateMode.SetNotUse
        }
        AnalyticsDataCollector.setAutoFwupdateMode(button.value)
    }
}
