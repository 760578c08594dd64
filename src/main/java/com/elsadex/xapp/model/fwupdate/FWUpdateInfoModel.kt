/*
 * Downloads a firmware catalog JSON for the user's region and turns it into one FirmwareInfo per
 * distinct camera model known to the app, saving each through FirmwareRepository and deleting
 * stored records for models the catalog lacks. startGetFWUpdateInfo runs the whole fetch
 * synchronously, and every finishing path goes through endProc. fWUPBodyInfoTableStatus and mutex
 * are the shared state: the status moves NOT_YET → DOWNLOADING → DOWNLOADED, or to CANCEL when
 * waitFWUpInfoDownloadCancel is called. The mutex serves as an in-progress marker that the
 * canceller polls rather than as a lock around a critical section.
 */
package com.elsadex.xapp.model.fwupdate

import com.elsadex.xapp.common.FWUpdateInfoUrl
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.common.CameraInfoModel
import com.elsadex.xapp.model.common.JSONParseUtils
import com.elsadex.xapp.model.common.ResidentModel
import com.elsadex.xapp.model.entity.FWUpState
import com.elsadex.xapp.model.entity.FirmwareInfo
import com.elsadex.xapp.model.jsonentity.CameraFWInfo
import com.elsadex.xapp.model.jsonentity.CameraModel
import com.elsadex.xapp.repository.AppTempInfoRepository
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.autofwup.SplitFWDownloadRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.firmware.FirmwareRepository
import com.elsadex.xapp.repository.networkmonitor.NetworkMonitorRepository

import java.util.Date
import java.util.HashSet

import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex

object FWUpdateInfoModel {

    private val TAG = FWUpdateInfoModel::class.java.simpleName

    /**
     * Read by the per-model loop and by getFWUpInfo on every step, so writing CANCEL here from
     * another caller stops the fetch at the next model.
     */
    var fWUPBodyInfoTableStatus = FWUpdateInfoGetStatus.NOT_YET
    /**
     * Locked when a fetch starts and unlocked only in endFWUpInfoDownloadCancel, so isLocked tells
     * the canceller whether a fetch is still running.
     */
    private var mutex = Mutex()
    /**
     * Poll period in milliseconds for waitFWUpInfoDownloadCancel.
     */
    private const val WAIT_INTERVAL = 200L

    /**
     * ファームウェア情報取得.
     */
    fun startGetFWUpdateInfo() {
        LogUtil.log(TAG, "startGetFWUpdateInfo", "----->.")
        // ネットワーク接続状態
        val netWorkConnect = NetworkMonitorRepository.isNetWorkConnect.value
        // With no network the method returns before touching the status or the mutex, so the
        // status keeps its previous value.
        if (!netWorkConnect) {
            LogUtil.log(TAG, "startGetFWUpdateInfo", "<-----. NetWorkConnect is false.")
            return
        }

        // A second call made while a fetch is running returns here and does no work.
        if (fWUPBodyInfoTableStatus == FWUpdateInfoGetStatus.DOWNLOADING) {
            LogUtil.log(TAG, "startGetFWUpdateInfo", "<-----. fWUPBodyInfoTableStatus : DOWNLOADING.")
            return
        }
        // The status is set before the network fetch, so a cancel that arrives during
        // getCameraFWInfo is still seen by the loop and by endProc. The mutex is held while the
        // fetch runs and is released by endProc.
        mutex.tryLock()
        fWUPBodyInfoTableStatus = FWUpdateInfoGetStatus.DOWNLOADING

        // ファームウェア一括情報取得.
        val cameraFWInfoArray: Array<CameraFWInfo>? = getCameraFWInfo()

        // Null covers an empty country code, a region with no catalog URL, and a download or parse
        // exception. endProc still runs, so unless cancelled, the status becomes DOWNLOADED and
        // the tables are refreshed.
        if (cameraFWInfoArray == null) {
            LogUtil.log(TAG, "startGetFWUpdateInfo", "<-----. Fail getCameraFWInfo().")
            endProc()
            return
        }

        // Analytics送信.
        AnalyticsDataCollector.getFirmwareUpdateInfo()

        // カメラ情報設定.
        val cameraModelInfoList = CameraInfoModel.getCameraModelInfoListMethod()
        // Keeps only the first entry for each modelName, because Set.add returns false for a
        // repeat; for example [A(x), B, A(y)] becomes [A(x), B].
        val distinctCameraModelList: MutableList<CameraModel> = mutableListOf()
        val set: MutableSet<String> = HashSet()
        for (item: CameraModel in cameraModelInfoList) {
            if (set.add(item.modelName)) {
                distinctCameraModelList.add(item)
            }
        }
        for (cameraModel: CameraModel in distinctCameraModelList) {
            LogUtil.log(TAG, "startGetFWUpdateInfo", "ModelName:${cameraModel.modelName}")
            // Checked before each model, so a cancel or a firmware update in progress stops the
            // loop; models already written stay written.
            if (fWUPBodyInfoTableStatus == FWUpdateInfoGetStatus.CANCEL ||
                AppTempInfoRepository.isUpdatingFlag) {
                break
            }

            // ファームウェア情報取得
            val firmwareInfo = try {
                getFWUpInfo(cameraFWInfoArray, cameraModel.modelName)
            }
            catch (e: Exception) {
                LogUtil.log(TAG, "startGetFWUpdateInfo", "getFWUpInfo exception : ${e.stackTraceToString()}")
                null
            }
            if (firmwareInfo == null) {
                continue
            }
            // Checked again after the lookup, because an update may have started meanwhile; in
            // that case this model is not written.
            if (AppTempInfoRepository.isUpdatingFlag) {
                break
            }
            // 情報更新
            if (!(FirmwareRepository.updateFirmwareInfo(firmwareInfo))) {
                LogUtil.log(TAG,
                            "startGetFWUpdateInfo",
                            "updateFirmwareInfo failed.",
                            LogUtil.LogLevel.ERROR)
            }
        }
        // Reached both when the loop ends and when it breaks, so the mutex is always released on
        // this path.
        endProc()
        LogUtil.log(TAG, "startGetFWUpdateInfo", "<-----. success.")
    }

    /**
     * ファームウェア情報取得キャンセル処理.
     */
    suspend fun waitFWUpInfoDownloadCancel() {
        LogUtil.log(TAG, "waitFWUpInfoDownloadCancel", "----->.")
        // Only a running fetch is cancelled; in any other state this returns at once without
        // waiting.
        if (fWUPBodyInfoTableStatus != FWUpdateInfoGetStatus.DOWNLOADING) {
            LogUtil.log(TAG, "waitFWUpInfoDownloadCancel", "<-----. fWUPBodyInfoTableStatus is not DOWNLOADING.")
            return
        }
        fWUPBodyInfoTableStatus = FWUpdateInfoGetStatus.CANCEL
        // ファームウェア情報取得処理が終わるまで待機.
        // Wait until the mutex is released: endProc unlocks it when the download ends, whether
        // it stopped on CANCEL or finished. This loop polls every WAIT_INTERVAL.
        while (mutex.isLocked) {
            delay(WAIT_INTERVAL)
        }
        LogUtil.log(TAG, "waitFWUpInfoDownloadCancel", "<-----.")
    }

    /**
     * ファームウェア一括情報（JSONデータ）取得.
     * @return JSONデータ.
     */
    private fun getCameraFWInfo(): Array<CameraFWInfo>? {
        LogUtil.log(TAG, "getCameraFWInfo", "----->.")

        // 地域コードの取得.
        val appTempInfo = AppSettingRepository.appSettingInfoRepository.country

        // 居住地情報の取得.
        val residenceInfo = ResidentModel().getSelectResidenceInfo(appTempInfo)
        val countryCode = residenceInfo.countryCode
        val region = residenceInfo.region

        // 地域コードが空の場合は処理しない.
        if (countryCode.isEmpty()) {
            LogUtil.log(TAG, "getCameraFWInfo", "<-----. countryCode is empty.")
            return null
        }

        LogUtil.log(TAG, "getCameraFWInfo", "countryCode:${countryCode}, region:${region}")

        // The catalog URL is chosen by region, not by country code; null means no catalog exists
        // for that region.
        val fwInfoJsonFileUrl = FWUpdateInfoUrl.getUrl(region)
        if (fwInfoJsonFileUrl == null) {
            return null
        }
        LogUtil.log(TAG, "getCameraFWInfo", "fwInfoJsonFileUrl:${fwInfoJsonFileUrl}")

        // JSONデータ取得.
        var jsonData = ""
        try {
            // Download and decode share one try, so a failure in either step logs the error and
            // returns null.
            jsonData = Utils.downloadJsonData(fwInfoJsonFileUrl)
            val cameraFWInfo: Array<CameraFWInfo> = JSONParseUtils.decode<Array<CameraFWInfo>>(jsonData)
            LogUtil.log(TAG,
                        "getCameraFWInfo",
                        "<-----. get json result:${jsonData.isNotEmpty()}")
            return cameraFWInfo
        }
        catch (e: Exception) {
            LogUtil.log(TAG,
                        "getCameraFWInfo",
                        "JSONデータの取得に失敗しました : ${e.stackTraceToString()}",
                        LogUtil.LogLevel.ERROR)
            return null
        }
    }

    /**
     * ファームウェア情報取得.
     * @param cameraFWInfoArray 一括情報ファイル.
     * @param productName 型番.
     * @return ファームウェア情報.
     */
    private fun getFWUpInfo(cameraFWInfoArray: Array<CameraFWInfo>,
                            productName: String): FirmwareInfo? {
        LogUtil.log(TAG, "getFWUpInfo", "----->. productName:${productName}")

        // After a cancel, this returns null; the caller then skips the model, and its loop breaks
        // on CANCEL at the next check.
        if (fWUPBodyInfoTableStatus != FWUpdateInfoGetStatus.DOWNLOADING) {
            LogUtil.log(TAG, "getFWUpInfo", "return null. (fWUPBodyInfoTableStatus is not DOWNLOADING)")
            return null
        }

        // ファームウェア情報ファイルを型番から取得する.
        var cameraFWInfo: CameraFWInfo? = null
        // Takes the first catalog entry whose productName matches exactly; any later duplicates
        // are ignored.
        for (item: CameraFWInfo in cameraFWInfoArray) {
            if (item.productName == productName) {
                cameraFWInfo = item
                break
            }
        }
        // The model has no catalog entry, so every stored FirmwareInfo for it is deleted before
        // returning null.
        if (cameraFWInfo == null) {
            deleteFWUpInfo(productName)
            LogUtil.log(TAG, "getFWUpInfo", "return null. (cameraFWInfo is null.)")
            return null
        }
        // fwType is 0 and fwFullPath is empty until the file is downloaded. downloadDate records
        // the time of this fetch, not the release time.
        val fwInfo = FirmwareInfo(
            fwProductName         = cameraFWInfo.productName,
            fwType                = 0,
            fwVersion             = cameraFWInfo.FWVersion,
            fwSize                = cameraFWInfo.fileSize,
            fwFileName            = cameraFWInfo.fileName,
            Sha256                = cameraFWInfo.sha256,
            url                   = cameraFWInfo.URL,
            downloadDate          = Date(),
            fwFullPath            = "",
            UpdateInfo_EN         = cameraFWInfo.updateInfo_EN,
            UpdateInfo_JA         = cameraFWInfo.updateInfo_JA,
            UpdateInfo_DE         = cameraFWInfo.updateInfo_DE ?: cameraFWInfo.updateInfo_EN,
            UpdateInfo_EN_rGB     = cameraFWInfo.updateInfo_EN_rGB ?: cameraFWInfo.updateInfo_EN,
            UpdateInfo_ES         = cameraFWInfo.updateInfo_ES ?: cameraFWInfo.updateInfo_EN,
            UpdateInfo_FR         = cameraFWInfo.updateInfo_FR ?: cameraFWInfo.updateInfo_EN,
            UpdateInfo_IN         = cameraFWInfo.updateInfo_IN ?: cameraFWInfo.updateInfo_EN,
            UpdateInfo_IT         = cameraFWInfo.updateInfo_IT ?: cameraFWInfo.updateInfo_EN,
            UpdateInfo_KO         = cameraFWInfo.updateInfo_KO ?: cameraFWInfo.updateInfo_EN,
            UpdateInfo_RU         = cameraFWInfo.updateInfo_RU ?: cameraFWInfo.updateInfo_EN,
            UpdateInfo_TH         = cameraFWInfo.updateInfo_TH ?: cameraFWInfo.updateInfo_EN,
            UpdateInfo_TR         = cameraFWInfo.updateInfo_TR ?: cameraFWInfo.updateInfo_EN,
            UpdateInfo_ZH_rCN     = cameraFWInfo.updateInfo_ZH_rCN ?: cameraFWInfo.updateInfo_EN,
            displayFWTooltip      = FWUpState.FWUp_None)
        // Every localized note except EN and JA falls back to the English text when the catalog
        // omits it; EN and JA are copied as they are.
        return fwInfo
    }

    /**
     * ファームウェア情報削除.
     * @param productName 型番.
     */
    private fun deleteFWUpInfo(productName: String) {
        // Each stored record for the model is deleted in turn; a failed delete is logged and the
        // rest are still tried.
        val list = FirmwareRepository.getFirmwareInfoList(productName)
        for (firmwareInfo: FirmwareInfo in list) {
            if (!(FirmwareRepository.deleteFirmwareInfo(firmwareInfo))) {
                LogUtil.log(TAG,
                            "deleteFWUpInfo",
                            "deleteFirmwareInfo failed. productName:${productName}",
                            LogUtil.LogLevel.ERROR)
            }
        }
    }

    /**
     * ファームウェア情報取得終了処理
     */
    private fun endFWUpInfoDownloadCancel() {
        LogUtil.log(TAG, "endFWUpInfoDownloadCancel", "----->.")
        // The isLocked check is needed because kotlinx Mutex.unlock throws IllegalStateException
        // when the mutex is not locked.
        if (mutex.isLocked) {
            mutex.unlock()
        }
        LogUtil.log(TAG, "endFWUpInfoDownloadCancel", "<-----.")
    }

    /**
     * ファームウェア情報取得処理終了時処理
     */
    private fun endProc() {
        LogUtil.log(TAG, "endProc", "----->.")
        // On CANCEL the status stays CANCEL and neither table is refreshed; only the mutex is
        // released, which ends the canceller's polling loop.
        if (fWUPBodyInfoTableStatus == FWUpdateInfoGetStatus.CANCEL) {
            endFWUpInfoDownloadCancel()
            LogUtil.log(TAG, "startGetFWUpdateInfo", "<-----. fWUPBodyInfoTableStatus is cancel.")
            return
        }
        // DOWNLOADED is set before the two table refreshes, so the download and camera tables are
        // synced from the records just written.
        fWUPBodyInfoTableStatus = FWUpdateInfoGetStatus.DOWNLOADED
        // ファームウェア情報ダウンロード状態テーブル更新.
        SplitFWDownloadRepository.updateSplitFWDownloadInfoList()
        // カメラテーブルのファームウェア更新状態を同期
        BTEntryCameraRepository.updateFirmwareUpdateState()
        // The unlock comes last, so a canceller that is polling resumes only after the table
        // updates have finished.
        endFWUpInfoDownloadCancel()
        LogUtil.log(TAG, "endProc", "<-----.")
    }
}
