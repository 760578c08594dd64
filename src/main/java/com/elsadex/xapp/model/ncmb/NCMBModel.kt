/*
 * Fetches firmware update records for each distinct camera model from the NIFCLOUD mobile backend
 * data store, keeps the highest-version record per model, downloads that record's update-info XML
 * file and saves it locally, then stores the resulting FirmwareInfo through FirmwareRepository.
 * initialize has to run first, because it sets up the backend client and picks the data store
 * class that is queried. startFWUpdateInfoFromNCMB drives a run and shares fWUPBodyInfoTableStatus
 * and the mutex with waitFWUpInfoDownloadCancel, which sets CANCEL and then polls until
 * endFWUpInfoDownloadCancel releases the mutex. When the store has no usable record for a model,
 * that model's saved firmware info and files are removed.
 */
package com.elsadex.xapp.model.ncmb

import android.content.Context

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.LogUtil.LogLevel
import com.elsadex.xapp.common.NumCompareResult
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.XAppCommon
import com.elsadex.xapp.model.common.CameraInfoModel
import com.elsadex.xapp.model.entity.FWUpState
import com.elsadex.xapp.model.entity.FirmwareInfo
import com.elsadex.xapp.model.serverlinkage.NetworkMonitor
import com.elsadex.xapp.repository.AppTempInfoRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.firmware.FirmwareRepository
import com.nifcloud.mbaas.core.NCMB
import com.nifcloud.mbaas.core.NCMBBase
import com.nifcloud.mbaas.core.NCMBFile
import com.nifcloud.mbaas.core.NCMBQuery

import java.io.File
import java.util.Date

import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex

/**
 * NCMBからデータ取得するクラス
 */
object NCMBModel {

    // 各サーバ用のデータ
    private const val APPLICATION_KEY_FF = "YOUR_APPLICATION_KEY_FF"
    private const val CLIENT_KEY_FF = "YOUR_CLIENT_KEY_FF"
    private const val APPLICATION_KEY_EM = "YOUR_APPLICATION_KEY_EM"
    private const val CLIENT_KEY_EM = "YOUR_CLIENT_KEY_EM"

    // ファームウェア情報のクラスロール　XApp用
    private const val DATA_STORE_ROLE_FF = "BODY_FW_INFO_V2"
    // ファームウェアBodyInfoの取得状態
    var fWUPBodyInfoTableStatus : NCMBInfoGetStatus = NCMBInfoGetStatus.NOT_YET

    // 待つ間隔の時間
    private const val WAIT_INTERVAL = 200L

    // 排他処理用オブジェクト
    private val mutex = Mutex(false)

    // ファームウェア情報のクラスロール　社内用
    private const val DATA_STORE_ROLE_EM = "BODY_FW_INFO"

    // これらの変数はinitializeで初期化する。
    private var applicationKey = ""
    private var clientKey = ""
    /**
     * Set only by initialize, and used as the class name for every query in getFWUpInfoFromNCMB,
     * so queries made before initialize use an empty class name.
     */
    private var dataStoreRole = ""
    private lateinit var applicationContext : Context

    /**
     * 前準備
     */
    fun initialize(context : Context) {
        applicationContext = context

        // initialize always selects the FF key pair and the BODY_FW_INFO_V2 class.
        applicationKey = APPLICATION_KEY_FF
        clientKey = CLIENT_KEY_FF
        dataStoreRole = DATA_STORE_ROLE_FF

        // The backend client must be initialized before the queries and file fetches below can
        // run.
        NCMB.initialize(context, applicationKey, clientKey)
    }

    /**
     * NCMBからファームウェアアップデートの情報を取得する。
     */
    fun startFWUpdateInfoFromNCMB() {

        LogUtil.log(NCMBModel :: class.java.simpleName, "startFWUpdateInfoFromNCMB", "----->.")
        // Leaving here does not change the status, so a later call can still start a run.
        if(!NetworkMonitor.isNetWorkConnect) {
            LogUtil.log(NCMBModel :: class.java.simpleName, "startFWUpdateInfoFromNCMB", "<-----. NetWorkConnect is false.")
            return
        }
        // すでにダウンロード開始されている場合は抜ける
        if(fWUPBodyInfoTableStatus == NCMBInfoGetStatus.DOWNLOADING) {
            LogUtil.log(NCMBModel :: class.java.simpleName, "startFWUpdateInfoFromNCMB", "<-----. fWUPBodyInfoTableStatus : DOWNLOADING.")
            return
        }

        // Set before the loop so that a second call, and the check at the top of
        // getFWUpInfoFromNCMB, see a run in progress. This check and the assignment are not
        // atomic, so two callers on different threads can both get through. The mutex is held
        // while the run lasts and is released when it ends, stopped on CANCEL or finished.
        mutex.tryLock()
        fWUPBodyInfoTableStatus = NCMBInfoGetStatus.DOWNLOADING
        // Each CameraInfoModel entry yields at most one query; entries with the same modelName are
        // collapsed by the next line, which keeps the first entry of each name.
        val cameraModelInfoList = CameraInfoModel.getCameraModelInfoListMethod()
        // モデル名が重複したデータを削除する。
        val filterList = cameraModelInfoList.distinctBy { it.modelName }

        for (modelInfo in filterList) {
            LogUtil.log(NCMBModel :: class.java.simpleName, "startFWUpdateInfoFromNCMB", "ModelName:${modelInfo.modelName}")
            // ダウンロードをキャンセルしていないか、FW更新直後ではないかを確認する
            if(fWUPBodyInfoTableStatus == NCMBInfoGetStatus.CANCEL || AppTempInfoRepository.isUpdatingFlag) {
                break
            }

            // A null result and a thrown exception, such as a failed query, both skip to the next
            // model. Null comes from a status other than DOWNLOADING, a model with no usable
            // record, or a missing required key.
            val firmwareInfo = try {
                // NCMBからモデル名でファームウェア情報を取得する。
                getFWUpInfoFromNCMB(modelInfo.modelName) ?: continue
            } catch(e: Exception) {
                LogUtil.log(NCMBModel :: class.java.simpleName, "startFWUpdateInfoFromNCMB","getFWUpInfoFromNCMB exception : ${e.stackTraceToString()}")
                continue
            }

            // Checked again after the network query because that query may take long, so an update
            // that began meanwhile stops the run before any file is fetched.
            if(AppTempInfoRepository.isUpdatingFlag) {
                break
            }
            // The extension is appended only when updateInfo contains no dot. An empty array means
            // either an empty name or a failed fetch, and that model is then skipped.
            val byte = downloadFileFromNCMB(firmwareInfo.updateInfo, ".xml")
            if(byte.isEmpty()) {
                continue
            }

            if(AppTempInfoRepository.isUpdatingFlag) {
                break
            }
            // ダウンロードに成功したファームウェア情報のXMLファイルをローカルに保存する。
            if (Utils.writeFileForByteArray(
                    File(XAppCommon.fwFolderPath(firmwareInfo.fwProductName),
                    firmwareInfo.updateInfo).path, byte
                )
            ) {
                // The path is recorded only after the write succeeds, so a saved FirmwareInfo
                // always points at a file that was written in this run.
                firmwareInfo.saveUpdateInfoFullPath = File(
                    XAppCommon.fwFolderPath(firmwareInfo.fwProductName),
                    firmwareInfo.updateInfo
                ).path
                // A false result is only logged, and the loop goes on with the next model.
                val result = FirmwareRepository.updateFirmwareInfo(firmwareInfo)
                if(!result) {
                    LogUtil.log(NCMBModel :: class.java.simpleName, "startFWUpdateInfoFromNCMB", "updateFirmwareInfo failed.", LogLevel.ERROR)
                }
            }
        }
        // ダウンロードをキャンセルしていたか確認する。
        if(fWUPBodyInfoTableStatus == NCMBInfoGetStatus.CANCEL) {
            // On CANCEL the status stays CANCEL and only the mutex is released, which lets
            // waitFWUpInfoDownloadCancel return.
            endFWUpInfoDownloadCancel()
            LogUtil.log(NCMBModel :: class.java.simpleName, "startFWUpdateInfoFromNCMB", "<-----. fWUPBodyInfoTableStatus is cancel.")
            return
        }
        // ダウンロードが完了した事を通知する。
        fWUPBodyInfoTableStatus = NCMBInfoGetStatus.DOWNLOADED
        BTEntryCameraRepository.updateFirmwareUpdateState()
        endFWUpInfoDownloadCancel()
        LogUtil.log(NCMBModel :: class.java.simpleName, "startFWUpdateInfoFromNCMB", "<-----. success.")
    }

    /**
     * NCMBからのファームウェア更新情報のダウンロードをキャンセルする。
     */
    suspend fun waitFWUpInfoDownloadCancel() {
        LogUtil.log(NCMBModel :: class.java.simpleName, "waitFWUpInfoDownloadCancel", "----->.")
        // アップデート情報のダウンロードをキャンセル状態にする。
        if (fWUPBodyInfoTableStatus != NCMBInfoGetStatus.DOWNLOADING) {
            LogUtil.log(NCMBModel :: class.java.simpleName, "waitFWUpInfoDownloadCancel", "<-----. fWUPBodyInfoTableStatus is not DOWNLOADING.")
            return
        }
        // The downloader sees CANCEL at the top of its next model iteration or in
        // getFWUpInfoFromNCMB, so a query or file fetch already under way finishes first.
        fWUPBodyInfoTableStatus = NCMBInfoGetStatus.CANCEL
        // ダウンロードを待って一区切り着いたところでダウンロードをストップする。
        // The downloader holds the mutex for its whole run, so the loop exits once that run has
        // ended, whether it stopped on CANCEL or had already passed its last check.
        while (mutex.isLocked) {
            // Polls every 200 ms, suspending the coroutine rather than blocking its thread.
            delay(WAIT_INTERVAL)
        }
        LogUtil.log(NCMBModel :: class.java.simpleName, "waitFWUpInfoDownloadCancel", "<-----.")
    }

    /**
     * NCMBからファームウェア更新の情報をダウンロードする。
     * @param productName 機種の文字列
     * @return ファームウェア更新情報
     */
    private fun getFWUpInfoFromNCMB(
        productName: String
    ) : FirmwareInfo? {
        LogUtil.log(NCMBModel :: class.java.simpleName, "getFWUpInfoFromNCMB", "----->. productName:$productName");
        // Lets a run that was cancelled between models skip the network query entirely.
        if(fWUPBodyInfoTableStatus != NCMBInfoGetStatus.DOWNLOADING) {
            LogUtil.log(NCMBModel :: class.java.simpleName, "getFWUpInfoFromNCMB", "return null. (fWUPBodyInfoTableStatus is not DOWNLOADING)")
            return null
        }
        // 指定のテーブルから該当のデータを取得する。
        val query = NCMBQuery<NCMBBase>(dataStoreRole)
        query.whereEqualTo(KeyString.PRODUCT_NAME.value, productName)
        // find() is a blocking network call; any exception it throws is caught in
        // startFWUpdateInfoFromNCMB.
        val ncmbObjectList = query.find()

        // リストが帰ってきていない場合は、保存してあるファームウェア関連情報を削除する。
        if (ncmbObjectList.isEmpty()) {
            deleteFWUpInfo(productName)
        }
        // 最新の情報を取得する。
        val latestFWUpdateObject = getLatestFWUpdateObject(ncmbObjectList)
        // Null also results when every record lacks a version or no version is greater than 0.0,
        // and the saved data for the model is removed in that case too.
        if (latestFWUpdateObject == null) {
            // ファームウェアに関連する情報を削除する
            deleteFWUpInfo(productName)
            LogUtil.log(NCMBModel :: class.java.simpleName, "getFWUpInfoFromNCMB", "return null. (getLatestFWUpdateObject is null.)")
            return null
        }

        // NCMBからファームウェア情報を取得できた後に、必要なデータが足りているかを確認する。
        for (keyString in KeyString.values()) {
            // ファームウェアアップデート情報のファイル名のキーは後で確認する。
            if (keyString == KeyString.UPDATE_INFO_XAPP || keyString == KeyString.UPDATE_INFO) {
                continue
            }
            if (!latestFWUpdateObject.containsKey(keyString.value)) {
                LogUtil.log(NCMBModel :: class.java.simpleName, "getFWUpInfoFromNCMB", "return null. (${keyString.value} is not contains.)")
                return null
            }
        }
        var fWUpInfoFileName = ""
        // ファームウェアアップデート情報のファイル名を取得する。
        if (latestFWUpdateObject.containsKey(KeyString.UPDATE_INFO_XAPP.value)) {
            fWUpInfoFileName = latestFWUpdateObject.getString(KeyString.UPDATE_INFO_XAPP.value)
        } else if (latestFWUpdateObject.containsKey(KeyString.UPDATE_INFO.value)) {
            fWUpInfoFileName = latestFWUpdateObject.getString( KeyString.UPDATE_INFO.value)
        } else {
            LogUtil.log(NCMBModel :: class.java.simpleName, "getFWUpInfoFromNCMB","return null. (${KeyString.UPDATE_INFO_XAPP.value} and ${KeyString.UPDATE_INFO.value} is not contains.)")
            return null
        }

        // ファームウェア更新に必要な情報を取得する。
        val firmwareInfo = FirmwareInfo(
            latestFWUpdateObject.getString(KeyString.PRODUCT_NAME.value),
            0,
            latestFWUpdateObject.getDouble(KeyString.FW_VERSION.value),
            latestFWUpdateObject.getInt(KeyString.FILE_SIZE.value),
            latestFWUpdateObject.getString(KeyString.FILE_NAME.value),
            latestFWUpdateObject.getString(KeyString.MD5.value),
            latestFWUpdateObject.getString(KeyString.URL.value),
            Date(),
            "",
            // The update texts are in the XML file fWUpInfoFileName, not in the record.
            "", "", "", "", "", "", "", "", "", "", "", "", "",
            FWUpState.FWUp_None
        ).apply { updateInfo = fWUpInfoFileName }
        return firmwareInfo
    }

    /**
     * NCMBからファイルをダウンロードする。
     *
     * @param targetFileName 対象のファイル名
     * @param extensionName ファイルの拡張子
     * @return 取得したバイト配列。失敗した場合は空の配列を返す。
     */
    private fun downloadFileFromNCMB(targetFileName : String, extensionName: String) : ByteArray {
        // An empty name returns the same empty array as a failed fetch, so the caller treats both
        // cases alike.
        if(targetFileName == "") {
            LogUtil.log(NCMBModel :: class.java.simpleName, "downloadFileFromNCMB", "<-----. failed. targetFileName is empty.", LogLevel.ERROR)
            return byteArrayOf()
        }

        val stringBuilder = StringBuilder()
        stringBuilder.append(targetFileName)
        // For example, with extension ".xml", "info" becomes "info.xml", while "info.xml" or "a.b"
        // is left unchanged because it already contains a dot.
        if(!stringBuilder.contains(".")) {
            stringBuilder.append(extensionName)
        }

        LogUtil.log(NCMBModel :: class.java.simpleName, "downloadFileFromNCMB", "----->. targetFileNameWithExtension:$stringBuilder, targetFileName:$targetFileName, extensionName:$extensionName")

        try {
            // fetch() downloads the named file from the backend file store synchronously; any
            // exception it throws is turned into an empty array.
            val ncmbFile = NCMBFile(stringBuilder.toString())
            val byteArray = ncmbFile.fetch()
            LogUtil.log(NCMBModel :: class.java.simpleName, "downloadFileFromNCMB", "<-----. success. fileByteArray.size:${byteArray.size}")
            return byteArray
        } catch (e: Exception) {
            LogUtil.log(NCMBModel :: class.java.simpleName, "downloadFileFromNCMB", "保存に失敗しました : ${e.stackTraceToString()}", LogLevel.ERROR)
            LogUtil.log(NCMBModel :: class.java.simpleName, "downloadFileFromNCMB", "<-----. fetch failed.")
            return byteArrayOf()
        }
    }

    /**
     * 一覧からFirmwareのバージョンが最新のものを１つ抽出する。
     *
     * @param ncmbObjectList NCMBから取得したオブジェクトのリスト
     * @return 最新のバージョンのFirmware DataStoreで設定した値が予期しない内容の場合はnullを返す場合がある
     */
    private fun getLatestFWUpdateObject(ncmbObjectList: List<NCMBBase>) : NCMBBase? {
        if (ncmbObjectList.isEmpty()) {
            LogUtil.log(NCMBModel :: class.java.simpleName, "getLatestFWUpdateObject", "return null. (ncmbObjectList is empty.)")
            return null
        }
        // Starting at 0.0 means a record whose version is 0.0 or below is never chosen. Because
        // only a Big result replaces the current best, equal versions keep the record seen first.
        // With versions 1.10, 1.2 and 1.2, the value 1.10 is the Double 1.1, so the first 1.2
        // record is kept.
        var latestFWVersion = 0.0
        var latestFWUpdateObject : NCMBBase? = null

        // 取得したオブジェクトから一番バージョンの新しい物を取得する。
        for (ncmbObject in ncmbObjectList) {

            // ファームウェアのバージョンが指定されていない場合は、対象外にする。
            if (!ncmbObject.containsKey(KeyString.FW_VERSION.value)) {
                LogUtil.log(NCMBModel :: class.java.simpleName, "getLatestFWUpdateObject", "continue. (${KeyString.FW_VERSION.value} is null.)")
                continue
            }

            val fwVersion = ncmbObject.getDouble(KeyString.FW_VERSION.value)
            val compareResult = Utils.compareDouble(fwVersion, latestFWVersion)
            LogUtil.log(NCMBModel :: class.java.simpleName, "getLatestFWUpdateObject", "latestFWVersion:$latestFWVersion, fwVersion:$fwVersion, compareResult:$compareResult.")
            if (compareResult == NumCompareResult.Big) {
                LogUtil.log(NCMBModel :: class.java.simpleName, "getLatestFWUpdateObject", "new latest version : $fwVersion")
                latestFWVersion = fwVersion
                latestFWUpdateObject = ncmbObject
            }
        }
        LogUtil.log(NCMBModel :: class.java.simpleName, "getLatestFWUpdateObject", "latestFWUpdateObject version : $latestFWVersion")
        return latestFWUpdateObject
    }

    /**
     * ファームウェアに関連する情報のファイルを削除する。
     */
    private fun deleteFWUpInfo(
        productName: String
    ) {
        // 該当ファイルも削除する。
        val infoList = FirmwareRepository.getFirmwareInfoList(productName)
        // For each stored info of the product, the file is deleted by name, then by its saved full
        // path, and then the record itself. Each failure is logged, and the next step still runs.
        for(info in infoList) {
            var result = FirmwareRepository.deleteFirmwareFile(productName, info.updateInfo)
            if(!result) {
                LogUtil.log(NCMBModel :: class.java.simpleName, "deleteFWUpInfo", "deleteFirmwareFile failed. productName:$productName",  LogLevel.ERROR)
            }
            result = FirmwareRepository.deleteFirmwareFileFullPath(info.saveUpdateInfoFullPath)
            if(!result) {
                LogUtil.log(NCMBModel :: class.java.simpleName, "deleteFWUpInfo", "deleteFirmwareFileFullPath failed. productName:$productName",  LogLevel.ERROR)
            }
            result = FirmwareRepository.deleteFirmwareInfo(info)
            if(!result) {
                LogUtil.log(NCMBModel :: class.java.simpleName, "deleteFWUpInfo", "deleteFirmwareInfo failed. productName:$productName",  LogLevel.ERROR)
            }
        }
    }

    /**
     * ファームウェア更新情報のダウンロードキャンセルを終了する。
     */
    private fun endFWUpInfoDownloadCancel() {
        // Releasing the mutex is what ends the wait loop in waitFWUpInfoDownloadCancel. It runs at
        // the end of both a cancelled run and a finished run.
        LogUtil.log(NCMBModel :: class.java.simpleName, "endFWUpInfoDownloadCancel", "----->.")
        // Checked before unlocking, because unlocking a Mutex that is not locked throws
        // IllegalStateException.
        if(mutex.isLocked) {
            mutex.unlock()
        }
        LogUtil.log(NCMBModel :: class.java.simpleName, "endFWUpInfoDownloadCancel", "<-----.")
    }
}
