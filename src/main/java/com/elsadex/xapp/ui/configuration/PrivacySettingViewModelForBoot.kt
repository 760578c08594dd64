/*
 * Saves and reads the user's consent for two privacy items, switches analytics collection on or
 * off from that consent, and keeps the analytics user ID and properties in step with it.
 * setApprovalStatus writes the consent string, then a completion flag, then derives one allow/deny
 * value that drives AnalyticsDataCollector and updateUserProperty. Save failures are not thrown;
 * they are sent as SystemError CustomEvents through _event to whoever collects event.
 * readApprovalStatus parses the stored string back into the approvalStatus array, which is shared
 * with callers rather than copied. The remaining public methods pass straight through to Utils,
 * PermitAppModel and ActiveUserCountRepository.
 */
package com.elsadex.xapp.ui.configuration

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.PermissionType
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.UserInfoKey
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.FirebaseUserID
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.permit.PermitAppModel
import com.elsadex.xapp.repository.active_user_count.ActiveUserCountRepository
import com.elsadex.xapp.repository.appsetting.AppSettingInfoKeys
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.ui.common.LifecycleStateFlow
import com.elsadex.xapp.ui.common.bufferUntilStarted
import com.elsadex.xapp.ui.common.UiUtils

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

/**
 * プライバシーポリシー画面 ViewModel
 */
class PrivacySettingViewModelForBoot : ViewModel() {

    private val className = this.javaClass.simpleName

    /**
     * Index 0 and index 1 hold the two consent items; remakeApprovalStatus writes into this same
     * array, so callers of readApprovalStatus hold a reference to it and later reads overwrite
     * what they see.
     */
    private var approvalStatus = arrayOf(false, false)

    /**
     *  CustomEvent通知用
     */
    private  val _event = MutableSharedFlow<CustomEvent>()

    /**
     *  LifecycleStateFlow
     */
    val lifecycleStateFlow = LifecycleStateFlow()

    /**
     *  CustomEvent伝達用
     */
   val event: SharedFlow<CustomEvent> = _event.bufferUntilStarted(lifecycleStateFlow).shareIn(viewModelScope, SharingStarted.Eagerly)

    /**
     * Sets the same false/false state the initializer already gives, so a new instance reports no
     * consent until readApprovalStatus runs.
     */
    init {
        approvalStatus[1] = false
        approvalStatus[0] = false
    }

    /**
     * 同意設定を保存する
     * @param approvalStatus プライバシーポリシーの各項目の制御
     */
    fun setApprovalStatus(approvalStatus: Array<Boolean>): Boolean {
        LogUtil.log(className, "setApprovalStatus", "----->.")

        // プライバシーポリシーの同意状態をプリファレンスに保存
        val singleUpdateAppSettingInfoPrivacySetting = AppSettingRepository.singleUpdateAppSettingInfo(AppSettingInfoKeys.KEY_PRIVACY_SETTING.rawValue, UiUtils.createApprovalStatus(approvalStatus))
        // When the consent string cannot be saved, the error is emitted with that string in
        // errorDetail and false is returned before the completion flag, analytics or user
        // properties are changed.
        if (singleUpdateAppSettingInfoPrivacySetting.not()) {
            notifySystemErrorEvent(
                CustomEvent(
                    type = CustomEvent.Type.SystemError,
                    userInfo = mutableMapOf<UserInfoKey, SystemError>(
                        UserInfoKey.Item to SystemError(
                            errorCode = ErrorCode.ERROR_SAVE_PRIVACY_SETTING_FILE.rawValue.toString(),
                            errorDetail = String.format("[1]:%s", UiUtils.createApprovalStatus(approvalStatus))
                        )
                    )
                )
            )
            return false
        }

        // プライバシーポリシーの同意状態が更新された完了フラグをプリファレンスに保存
        val singleUpdateAppSettingInfoCompleteFlag = AppSettingRepository.singleUpdateAppSettingInfo(AppSettingInfoKeys.KEY_PRIVACY_SETTING_COMPLETE_FLAG.rawValue, true)

        // サービス改善への寄与が許可されているか
        val isContributeImprovementsServiceValue = (toInt(approvalStatus[0]!!) == 1 || toInt(approvalStatus[1]!!) == 1)
        // Collection is enabled if either item is on: [true, false] gives true and only [false,
        // false] gives false.
        AnalyticsDataCollector.setAnalyticsCollectionEnabled(isContributeImprovementsServiceValue)

        // This runs even if saving the completion flag failed, because that result is checked only
        // afterwards.
        updateUserProperty(isContributeImprovementsServiceValue)

        LogUtil.log(className, "setApprovalStatus", "<-----.")

        // The completion-flag failure is reported after analytics has changed, and errorDetail can
        // only hold false here; the return is true only when both saves succeeded.
        if (singleUpdateAppSettingInfoCompleteFlag.not()) {
            notifySystemErrorEvent(
                CustomEvent(
                    type = CustomEvent.Type.SystemError,
                    userInfo = mutableMapOf<UserInfoKey, SystemError>(
                        UserInfoKey.Item to SystemError(
                            errorCode = ErrorCode.ERROR_SAVE_PRIVACY_SETTING_FILE.rawValue.toString(),
                            errorDetail = String.format("[1]:%s", singleUpdateAppSettingInfoCompleteFlag)
                        )
                    )
                )
            )
        }

        return singleUpdateAppSettingInfoCompleteFlag
    }

    /**
     * ユーザプロパティを更新
     * @param isAnalyticsCollectionAllow サービス向上への寄与可否
     */
    private fun updateUserProperty(isAnalyticsCollectionAllow: Boolean) {
        LogUtil.log(className, "updateUserProperty", "----->.")

        val appSettingInfoRepository = AppSettingRepository.appSettingInfoRepository

        // With no registered Firebase user ID, one is created first, and when consent is off the
        // method returns at once, skipping the closing log.
        if(FirebaseUserID.isRegistered().not()) {
            AppSettingRepository.initializeFirebaseUserID()
            if(isAnalyticsCollectionAllow.not()) return

            val locale = Utils.getLanguageCode(is3LetterLanguage = true)
            // The user ID is set together with the three-letter OS language code and the stored
            // country.
            AnalyticsDataCollector.completeSetUserID(
                osLanguage = locale,
                address = appSettingInfoRepository.country
            )
            return
        } else {
            // For an already registered user, refusing consent leaves every analytics property and
            // flag untouched.
            if(isAnalyticsCollectionAllow.not()) {
                LogUtil.log(className, "updateUserProperty", "<-----.")
                return
            }
            AnalyticsDataCollector.refreshUserProperty()
            if(AppSettingRepository.appSettingInfoRepository.hasTurnedOnPrivacySetting.not()) {
                AnalyticsDataCollector.setUserID(AppSettingRepository.appSettingInfoRepository.firebaseUserID)
            }
            AppSettingRepository.singleUpdateAppSettingInfo(AppSettingInfoKeys.KEY_HAS_TURNED_ON_PRIVACY_SETTING.rawValue,true)
        }

        LogUtil.log(className, "updateUserProperty", "<-----.")
    }

    /**
     * [0,0]が取得されるのでArrayに直して保存
     * @param values [0,0]
     * @return 各項目の同意状態
     */
    private fun remakeApprovalStatus(values: String): Array<Boolean> {
        var i = 0
        // Drops the first and last characters and splits on commas, so "[1,0]" becomes [true,
        // false]; a value with spaces such as " 0" throws NumberFormatException, and more than two
        // items overflow the array.
        val str = values.substring(1,values.length - 1)
        for(value in str.split(",")) {
            approvalStatus[i] = (value.toInt() == 1)
            i++
        }
        return approvalStatus
    }

    /**
     * 取得した同意状態を返す
     * @return Array<Boolean>
     */
    fun readApprovalStatus(): Array<Boolean> {
        LogUtil.log(className, "readApprovalStatus", "----->.")
        // Reads the stored list on every call, so a value saved by setApprovalStatus is seen here
        // right away.
        approvalStatus = remakeApprovalStatus(AppSettingRepository.appSettingInfoRepository.privacySettingFlagList)
        LogUtil.log(className, "readApprovalStatus", "<-----.")
        return approvalStatus
    }

    private fun notifySystemErrorEvent(systemError: CustomEvent) {
        // Emission is launched in viewModelScope so callers that do not suspend can still report
        // errors; it is cancelled if the ViewModel is cleared first.
        viewModelScope.launch {
            _event.emit(systemError)
        }
    }

    /**
     * アナリティクス収集禁止端末可否
     * @return true: AWS＆フォト豊かに寄与できない false: AWS＆フォト豊かに寄与できる
     */
    fun isAnalyticsBanned():Boolean {
        return Utils.isAnalyticsBanned()
    }

    /**
     * 通知許可設定を表示するか
     * @return true: まだ通知許可を行ったことがない false: 既に通知許可を行ったことがある
     */
    fun isShowNotificationPermitSetting(): Boolean {
        // The stored value records whether the notification permission was ever operated, so it is
        // inverted: true means the setting should still be shown.
        return !PermitAppModel.getOperatedPermission(type = PermissionType.Notification)
    }

    /**
     * 通知許可設定を保存
     */
    fun setOperatedPermission(type: PermissionType) {
        PermitAppModel.setOperatedPermission(type)
    }

    /**
     * API叩く
     */
    fun downloadImageFileByResidence() {
        ActiveUserCountRepository.downloadImageFileByResidence()
    }

    /**
     * Int変換
     * @param status 変換対象boolean
     */
    private fun toInt(status: Boolean):Int {
        // Maps true to 1 and false to 0 for the consent check in setApprovalStatus.
        return if(status) 1 else 0
    }
}
