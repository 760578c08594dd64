/*
 * Answers the main screen's startup-flow questions by reading flags from the app settings held by
 * AppSettingRepository, and records first-boot progress by writing one setting back. Permission
 * checks and updates are passed on to PermitAppModel. Whether analytics are banned is looked up
 * from the residence info of the stored country. The class keeps no state of its own, so each call
 * reads the values stored at that moment.
 */
package com.elsadex.xapp

import com.elsadex.xapp.common.NearbyDevicesPermission
import com.elsadex.xapp.common.PermissionType
import com.elsadex.xapp.model.common.ResidentModel
import com.elsadex.xapp.model.permit.PermitAppModel
import com.elsadex.xapp.repository.appsetting.AppSettingInfoKeys
import com.elsadex.xapp.repository.appsetting.AppSettingRepository

/** メイン画面のViewModel */
class MainViewModel {

    /** 初回起動チェック */
    fun isNeverBoot(): Boolean {
        return AppSettingRepository.appSettingInfoRepository.firstBoot
    }

    /** 初回起動済みにする */
    fun setNeverBoot() {
        // Updates only the single setting under the first-boot key, passing its raw key string
        // with false.
        AppSettingRepository.singleUpdateAppSettingInfo(
            AppSettingInfoKeys.KEY_FIRST_BOOT.rawValue,
            false,
        )
    }

    /** ウォークスルー完了済みチェック */
    fun isWalkThroughComplete(): Boolean {
        return AppSettingRepository.appSettingInfoRepository.firstStartWalkThroughStatus
    }

    /** 国選択済みチェック */
    fun isSelectedCountry(): Boolean {
        // An empty country string counts as not selected, and any non-empty value counts as
        // selected.
        return AppSettingRepository.appSettingInfoRepository.country.length > 0
    }

    /** 利用規約同意済みチェック */
    fun isAgreeUserPolicy(): Boolean {
        return AppSettingRepository.appSettingInfoRepository.serviceTermsAgreed
    }

    /** プライバシー設定完了チェック */
    fun isSetPrivacySetting(): Boolean {
        return AppSettingRepository.appSettingInfoRepository.privacySettingCompleteFlag
    }
    /** 通知権限をユーザーが返事したかのチェック */
    fun isShowNotificationPermitSetting(): Boolean {
        // getOperatedPermission returns the stored "still undetermined" flag, so this is true once
        // setOperatedPermission(PermissionType.Notification) has run, and MainActivity then no
        // longer shows the permission screen.
        return if (!PermitAppModel.getOperatedPermission(
                PermissionType.Notification
            )) {
            // The if only negates the call: the result is true exactly when getOperatedPermission
            // returns false for Notification.
            true
        } else {
            false
        }
    }

    /** 起動準備完了済みチェック */
    fun isBootingUp(): Boolean {
        return AppSettingRepository.appSettingInfoRepository.firstBootSettingComplete
    }

    /** 解析を禁止されてるかチェック */
    fun isAnalyticsBanned(): Boolean {
        // A new ResidentModel is built on each call, and the lookup is keyed by the stored
        // country, so the answer follows the latest country selection.
        val info = ResidentModel().getSelectResidenceInfo(AppSettingRepository.appSettingInfoRepository.country)
        return info.analyticsBanne
    }

    /** 権限状態更新 */
    fun setOperatedPermission(type: PermissionType) {
        PermitAppModel.setOperatedPermission(type)
    }

    /** 周辺デバイスの権限状態＆未許可のパーミッション一覧を取得 */
    fun getNearbyDevicesStateAndUnauthorizedPermissions(): Pair<NearbyDevicesPermission, Array<String>> {
        // The first element is the nearby-devices state, and the second is the permission names
        // not yet granted.
        return PermitAppModel.getNearbyDevicesStateAndUnauthorizedPermissions()
    }
}
