package com.elsadex.xapp.ui.common

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.repository.appsetting.AppSettingInfoKeys
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.localcontentsinfo.LocalContentsInfoRepository
import com.elsadex.xapp.repository.uploaderror.UploadErrorRepository
import com.elsadex.xapp.repository.xlog.XLogRepository

/**
 * デバイス情報削除
 */
internal suspend fun deleteDeviceInfo() {

    // ユーザー名を初期値に戻す
    AppSettingRepository.singleUpdateAppSettingInfo(
        AppSettingInfoKeys.KEY_USER_NAME.rawValue,
        MainApplication.instance.getString(R.string._50_05A_003)
    )

    // アップロードエラーデータ
    UploadErrorRepository.deleteUploadErrorInfo()

    // Xログ
    XLogRepository.deleteAllData()

    // ラベル情報をすべてnullにする
    LocalContentsInfoRepository.updateLabelsAllNull()
}
