/*
 * Reads every settings row into appSettingInfoRepository and normalizes each terminal name, saving
 * any change through singleUpdateAppSettingInfoSub. It also turns image labelling off where
 * Utils.residence does not support logging. Rows are handled in order, so the last row stays as
 * the in-memory copy. Returns true once any row finishes; an empty table or an error before the
 * first row completes gives false.
 */
package com.elsadex.xapp.repository.appsetting

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.dao.AppSettingInfoDao

@Throws(Exception::class)
internal suspend fun AppSettingRepository.loadAppSettingInfoList(appSettingInfoDao: AppSettingInfoDao): Boolean {
    var getInfo = false
    try {
        val appSettingInfoList = appSettingInfoDao.getAll()
        for (item in appSettingInfoList) {
            appSettingInfoRepository = item

            // 登録されているTerminalNameの文字規約を満たしているかを確認
            val allowRegex = Regex("[^A-Za-z0-9*,-./:=_]")
            // Any character other than letters, digits and * , - . / : = _ becomes '-', so "Cam
            // #1" becomes "Cam--1". The ",-." part is a range covering exactly those three
            // characters.
            if (allowRegex.containsMatchIn(appSettingInfoRepository.terminalName)) {
                appSettingInfoRepository.terminalName =
                    allowRegex.replace(appSettingInfoRepository.terminalName, "-")
                // 上記の処理で、TerminalNameの文字を変換しているので、DBへの登録も行う
                singleUpdateAppSettingInfoSub(
                    AppSettingInfoKeys.KEY_TERMINAL_NAME.rawValue,
                    appSettingInfoRepository.terminalName
                )
            }
            // 26文字を超える場合、末尾5文字を残して前半部分を切り詰める
            if (appSettingInfoRepository.terminalName.length > 26) {
                // The last 5 characters are kept intact and only the front is trimmed. For
                // example, a 30-character name gives a 25-character prefix for trimToMaxLength
                // plus a 5-character suffix.
                val prefix = appSettingInfoRepository.terminalName.substring(
                    0,
                    appSettingInfoRepository.terminalName.length - 5
                )
                val suffix = appSettingInfoRepository.terminalName.substring(
                    appSettingInfoRepository.terminalName.length - 5,
                )
                val str = trimToMaxLength(prefix) + suffix
                appSettingInfoRepository.terminalName = str
                // 上記の処理で、TerminalNameの文字を変換しているので、DBへの登録も行う
                singleUpdateAppSettingInfoSub(
                    AppSettingInfoKeys.KEY_TERMINAL_NAME.rawValue,
                    appSettingInfoRepository.terminalName
                )
            }

            // 非対応国の場合、ロギング許可フラグを強制的にoffにする
            if (!Utils.residence.supportLog) {
                appSettingInfoRepository.imageLabelFlag = false
                singleUpdateAppSettingInfoSub(
                    AppSettingInfoKeys.IMAGE_LABELING_ENABLED.rawValue,
                    appSettingInfoRepository.imageLabelFlag
                )
            }

            // This is set only after a row passes every step, so an exception in a later row keeps
            // the true from earlier rows.
            getInfo = true
        }
    } catch (e: Exception) {
        // DB の Error
        e.message?.let {
            // Database errors are logged under the name getAppSettingInfoList and swallowed, so
            // getInfo keeps its last value.
            outputLog("getAppSettingInfoList", it, LogUtil.LogLevel.ERROR)
        }
    }

    return getInfo
}
