/*
 * Keeps the camera, lens and accessory series lists in memory, loads them from replicate JSON
 * files under the app top directory or from bundled asset masters, and reconciles one category at
 * a time with a model list fetched from the cloud. initializeEquipmentInfo and
 * getFirstEquipmentInfo reset the replicate files, the image folder and the download records from
 * assets, and getEquipmentInfo then loads the lists. During a sync, equipmentCategoryName and
 * seriesName are shared state that select the list, the match key and the image folder every
 * private helper uses, so they must be set first. Downloaded images go under
 * equipmentInfo/<category>/<bucket>/<product>/ and are recorded through
 * AwsEquipmentInfoRepository.
 */
package com.elsadex.xapp.model.common

import android.net.Uri
import android.os.Looper
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.CustomEventBus
import com.elsadex.xapp.common.DownloadResult
import com.elsadex.xapp.common.EquipmentCategory
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.TimeMeasure
import com.elsadex.xapp.common.UserInfoKey
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.XAppCommon
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.amplify.ServerErrorResponseEntity
import com.elsadex.xapp.model.entity.DownloadEquipmentFileInfo
import com.elsadex.xapp.model.jsonentity.ColorVariation
import com.elsadex.xapp.model.jsonentity.EquipmentInfoModelList
import com.elsadex.xapp.model.jsonentity.EquipmentModelListParam
import com.elsadex.xapp.model.jsonentity.EquipmentModelListResponse
import com.elsadex.xapp.model.jsonentity.FilterManagerInfo
import com.elsadex.xapp.model.jsonentity.Series
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.awsEquipmentInfo.AwsEquipmentInfoRepository
import com.elsadex.xapp.repository.common.XAppPreferencesRepository
import com.elsadex.xapp.repository.networkmonitor.NetworkMonitorRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.time.LocalDateTime
import java.util.Locale
import java.util.UUID
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.io.resolve
import kotlin.text.Charsets

/**
 * 機器情報を管理するモデルクラスです。
 * このオブジェクトは、機器情報データと関連する機能を提供します。
 */
object EquipmentInfoModel {
    /**
     * Guards only the reading and swapping of the three list references. Code that changes fields
     * of Series, model or color variation objects inside a returned list, such as setFilterBitInfo
     * and updateEquipmentCameraPath, runs without this lock.
     */
    private val equipmentInfoLisLock = ReentrantLock()

    /**
     * カメラ機器情報のリスト
     */
    private var equipmentCameraInfoList: List<Series> = ArrayList()

    /**
     * レンズ機器情報のリスト
     */
    private var equipmentLensInfoList: List<Series> = ArrayList()

    /**
     * アクセサリ機器情報のリスト
     */
    private var equipmentAccessoryInfoList: List<Series> = ArrayList()

    /**
     * 機器のシリーズ名
     */
    private var seriesName: String = ""

    /**
     * 機器のカテゴリ名
     */
    private var equipmentCategoryName:String=""

    /**
     * ダウンロードしたファイルマップ
     */
    private val downloadedFileMap = mutableMapOf<String, String>()

    /**
     * 時間測定用
     */
    internal val equipmentListIfExecTimeMeasure: TimeMeasure = TimeMeasure()

    private const val defineRetryAwsInterval = 500L

    /**
     * クリティカルセクション
     */
    private val lockObject = ReentrantLock()

    /**
     * カメラ機器情報を取得します。
     * @return カメラ機器情報のリスト
     */
    private fun getEquipmentCameraInfoList(): List<Series> {
        // Returning from inside withLock releases the lock before the caller uses the list, so
        // iteration happens unlocked. Because the setters replace the reference instead of editing
        // the list, a later set does not change a list a reader already holds.
        equipmentInfoLisLock.withLock {
            return equipmentCameraInfoList
        }
    }

    /**
     * カメラ機器情報を設定
     * @param equipmentCameraList カメラ機器情報リスト
     */
    private fun setEquipmentCameraInfoList(equipmentCameraList: List<Series>) {
        // Stores the caller's list object itself as the shared state, so the caller should not
        // keep editing that list afterwards.
        equipmentInfoLisLock.withLock {
            equipmentCameraInfoList = equipmentCameraList
        }
    }

    /**
     * レンズ機器情報を取得します。
     * @return レンズ機器情報のリスト
     */
    private fun getEquipmentLensInfoList(): List<Series> {
        equipmentInfoLisLock.withLock {
            return equipmentLensInfoList
        }
    }

    /**
     * レンズ機器情報を設定
     * @param equipmentLensList レンズ機器情報リスト
     */
    private fun setEquipmentLensInfoList(equipmentLensList: List<Series>) {
        equipmentInfoLisLock.withLock {
            equipmentLensInfoList = equipmentLensList
        }
    }

    /**
     * アクセサリ機器情報を取得します。
     * @return アクセサリ機器情報のリスト
     */
    private fun getEquipmentAccessoryInfoList(): List<Series> {
        equipmentInfoLisLock.withLock {
            return equipmentAccessoryInfoList
        }
    }

    /**
     * アクセサリ機器情報を設定
     * @param equipmentAccessoryList アクセサリ機器情報リスト
     */
    private fun setEquipmentAccessoryInfoList(equipmentAccessoryList: List<Series>) {
        equipmentInfoLisLock.withLock {
            equipmentAccessoryInfoList = equipmentAccessoryList
        }
    }

    /**
     * カテゴリ名に応じて各カテゴリの情報を取得
     */
    private fun getEquipmentInfoList(): List<Series>{
        // equipmentCategoryName is set only by getCameraEquipmentInfoAsync. Before the first sync
        // it is "", so no branch matches and an empty list is returned. After a Lens sync, for
        // example, the lens list is returned until another category is synced.
        when(equipmentCategoryName) {
            EquipmentCategory.Camera.name-> return getEquipmentCameraInfoList()
            EquipmentCategory.Lens.name-> return getEquipmentLensInfoList()
            EquipmentCategory.Accessory.name-> return getEquipmentAccessoryInfoList()
        }
        // A new empty list on each call, so a caller that edits it changes nothing shared.
        return ArrayList()
    }

    /**
     * カテゴリ名に応じて各カテゴリの情報を設定
     */
    private fun setEquipmentInfoList(equipmentInfoList: List<Series>) {
        // With an unmatched category name (for example "" before any sync) the list passed in is
        // discarded with no error.
        when(equipmentCategoryName) {
            EquipmentCategory.Camera.name-> setEquipmentCameraInfoList(equipmentInfoList)
            EquipmentCategory.Lens.name-> setEquipmentLensInfoList(equipmentInfoList)
            EquipmentCategory.Accessory.name-> setEquipmentAccessoryInfoList(equipmentInfoList)
        }
    }

    /**
     * equipmentInfoを初期化します。
     * メインスレッドから呼ばれた場合はバックグラウンドで再実行します。
     */
    fun initializeEquipmentInfo() {
        // The anonymous object's enclosingMethod is the reflected method this line sits in, so the
        // log carries this function's own name without a hard-coded string.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        outputLog(methodName, "start.")
        // On the main thread the whole reset is relaunched on the IO dispatcher and this call
        // returns at once. The relaunched call logs its own "start." and, if it gets through,
        // "end."; the main-thread call writes no "end.".
        if(Thread.currentThread() == Looper.getMainLooper().thread){
            CoroutineScope(Dispatchers.IO).launch { initializeEquipmentInfo() }
            return
        }else{
            // The steps run in a fixed order, and each failure reports an analytics error and
            // stops, leaving later steps undone. The delete must come before the copy because
            // Files.copy without options throws when the target file already exists.
            if (!deleteLocalEquipmentFile()) {
                AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_INITIALIZE_LOCAL_EQUIPMENT_INFO)
                return
            }
            if (!copyMasterEquipmentInfoFileToLocal()) {
                AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_INITIALIZE_LOCAL_EQUIPMENT_INFO)
                return
            }
            // The image folder is wiped before the asset images are copied, for the same reason:
            // copyAssetsToLocal uses Files.copy, which will not overwrite.
            if (!deleteEquipmentFolder()) {
                AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_INITIALIZE_LOCAL_EQUIPMENT_DOWNLOAD_FOLDER)
                return
            }
            if (!copyMasterEquipmentImageFile()) {
                AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_INITIALIZE_LOCAL_EQUIPMENT_DOWNLOAD_FOLDER)
                return
            }
            // Download records are cleared last, because after the image folder is wiped none of
            // the recorded destination paths exist anymore.
            if (!AwsEquipmentInfoRepository.allDeleteDownloadEquipmentFileInfo()) {
                outputLog(methodName, ErrorCode.ERROR_INIT_CAMERA_INFO_FILE,"DownloadEquipmentFileInfo delete fault.")
                AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_INITIALIZE_LOCAL_EQUIPMENT_DOWNLOAD_FOLDER)
                return
            }
            // The lists are parsed from the asset masters, not from the replicate copies just
            // written. A null from any of the three ends the method before any list is set, so the
            // three lists are only replaced together.
            val tmpEquipmentCameraInfoList = readMasterEquipmentInfoFile("equipment_camera_info.json") ?: return
            val tmpEquipmentLensInfoList = readMasterEquipmentInfoFile("equipment_lens_info.json") ?: return
            val tmpEquipmentAccessoryInfoList = readMasterEquipmentInfoFile("equipment_accessory_info.json") ?: return
            setEquipmentCameraInfoList(tmpEquipmentCameraInfoList)
            setEquipmentLensInfoList(tmpEquipmentLensInfoList)
            setEquipmentAccessoryInfoList(tmpEquipmentAccessoryInfoList)
            // Registers folder names with XAppPreferencesRepository from each image path. For
            // "equipmentInfo/camera/bA/pA/Y1_u.png" the parent file name gives productName "pA"
            // and the parent's parent gives backetName "bA", stored under "Camera/<series>" and
            // the model name. Every imageURL needs enough directory segments, since parent is
            // dereferenced without a null check.
            for (equipment in getEquipmentCameraInfoList()) {
                for (model in equipment.modelList) {
                    for (colorVariation in model.colorVariationList) {
                        // Paths starting with "cameraInfo" register only a product folder under
                        // the bare model name; no bucket is registered for them.
                        if (colorVariation.imageURL.startsWith("cameraInfo")) {
                            val productName =
                                Paths.get(colorVariation.imageURL).parent.fileName.toString()
                            XAppPreferencesRepository.createProductFolder(model.model, productName)
                        } else {
                            val productName =
                                Paths.get(colorVariation.imageURL).parent.fileName.toString()
                            val backetName =
                                Paths.get(colorVariation.imageURL).parent.parent.fileName.toString()
                            XAppPreferencesRepository.createProductFolder("Camera/${equipment.series}", backetName)
                            // An empty model name gives the key "Camera/"; any other name is used
                            // unchanged. getLocalEquipmentDirectoryRelativePath and
                            // removeUnnecessaryEquipmentFile build the same key when looking the
                            // folder up.
                            val productNameValue =
                                if (model.model.isNotEmpty()) model.model else "Camera/${model.model}"
                            XAppPreferencesRepository.createProductFolder(productNameValue, productName)
                        }
                    }
                }
            }
            // Lens and accessory keys carry the category prefix for both series and model
            // ("Lens/<series>", "Lens/<model>"), unlike camera model keys.
            for (equipment in getEquipmentLensInfoList()) {
                for (model in equipment.modelList) {
                    for (colorVariation in model.colorVariationList) {
                        val productName =
                            Paths.get(colorVariation.imageURL).parent.fileName.toString()
                        val backetName =
                            Paths.get(colorVariation.imageURL).parent.parent.fileName.toString()
                        XAppPreferencesRepository.createProductFolder("Lens/${equipment.series}", backetName)
                        XAppPreferencesRepository.createProductFolder("Lens/${model.model}", productName)
                    }
                }
            }
            for (equipment in getEquipmentAccessoryInfoList()) {
                for (model in equipment.modelList) {
                    for (colorVariation in model.colorVariationList) {
                        val productName =
                            Paths.get(colorVariation.imageURL).parent.fileName.toString()
                        val backetName =
                            Paths.get(colorVariation.imageURL).parent.parent.fileName.toString()
                        XAppPreferencesRepository.createProductFolder("Accessory/${equipment.series}", backetName)
                        XAppPreferencesRepository.createProductFolder("Accessory/${model.model}", productName)
                    }
                }
            }
        }
        // Not reached when any reset step above returned early.
        outputLog(methodName, "end.")
    }

    /**
     * モデル名を指定して、そのモデルを含む機器のシリーズ名を取得します。
     *
     * @param category 機器のカテゴリ。
     * @param modelName 機器のモデル名。
     * @return シリーズ名。見つからない場合は空文字を返します。
     */
    fun getEquipmentSeriesName(category: EquipmentCategory, modelName: String): String{
        // The search is over the list currently held for the category; before the lists are loaded
        // it finds nothing.
        val equipmentInfoList = when (category) {
            EquipmentCategory.Camera -> getEquipmentCameraInfoList()
            EquipmentCategory.Lens -> getEquipmentLensInfoList()
            EquipmentCategory.Accessory -> getEquipmentAccessoryInfoList()
        }
        // The first series in list order that contains the model wins, so a model name present in
        // two series reports the earlier one. An unknown model gives "".
        return equipmentInfoList.find { series ->
            series.modelList.any { it.model == modelName }
        }?.series ?: ""
    }

    /**
     * 機器モデルの言語に応じた名称を取得します。
     *
     * @param category 機器のカテゴリ
     * @param seriesName シリーズ名
     * @param modelName モデル名
     * @return 機器のモデル名文字列
     */
    fun getEquipmentProductName(category: EquipmentCategory, seriesName: String, modelName: String): String {
        // Looks the model up inside the named series, then reads nameDict keyed by the app's
        // country, falling back to the "Default" entry, and takes its "ProductName". The !!
        // operators throw NullPointerException when the chosen entry lacks "ProductName" or when
        // the country is absent and there is no "Default" entry. A missing series or model, or an
        // empty nameDict, gives "".
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        outputLog(methodName, "-------->")

        // 機器モデルリストから対象モデルの情報を取得
        var productName = getEquipmentModelList(seriesName, category).takeIf { it.isNotEmpty() }?.firstOrNull { it.model == modelName }?.let { equipmentInfo ->
            if (equipmentInfo.nameDict.isNotEmpty()) {
                // The country is read only when nameDict has entries, so a model with no names
                // never touches the app setting.
                val applicationCountry = AppSettingRepository.appSettingInfoRepository.country
                // プロダクト名を設定・利用可否確認
                if (equipmentInfo.nameDict.containsKey(applicationCountry)) {
                    // プロダクト名を設定
                    equipmentInfo.nameDict[applicationCountry]!!["ProductName"]!!
                } else {
                    // デフォルトのプロダクト名を設定
                    equipmentInfo.nameDict["Default"]!!["ProductName"]!!
                }
            } else {
                ""
            }
        } ?: ""

        // プロダクト名がOtherの場合は置き換え文字列に置換
        if (productName == "Other") {
            // Only the exact, case-sensitive string "Other" is replaced, with a per-category
            // string resource from the application context.
            productName = when (category) {
                EquipmentCategory.Camera -> MainApplication.context.getString(R.string._EquipmentStatus_05_001)
                EquipmentCategory.Lens -> MainApplication.context.getString(R.string._EquipmentStatus_05_002)
                EquipmentCategory.Accessory -> MainApplication.context.getString(R.string._EquipmentStatus_05_003)
            }
        }

        // The logged value is the final one, after any "Other" replacement.
        outputLog(methodName, "<--------. productName=$productName")
        return productName
    }

    /**
     * Equipmentのモデルのデフォルトデバイス名を取得します
     *
     * @param category 機器のカテゴリ
     * @param seriesName 機器のシリーズ名
     * @param modelName 機器のモデルID
     * @return 機器のデフォルトデバイス名
     */
    fun getEquipmentDefaultDeviceName(category: EquipmentCategory, seriesName: String, modelName: String): String {
        // Same lookup as getEquipmentProductName but reads "DeviceDefaultName", with the same !!
        // failure cases and no "Other" replacement.
        val methodName =
            Utils.getMethodName(object {}.javaClass.enclosingMethod)
        outputLog(methodName, "-------->")

        // 機器モデルリストから対象モデルの情報を取得
        var defaultDeviceName = getEquipmentModelList(seriesName, category).takeIf { it.isNotEmpty() }
            ?.find { it.model == modelName }?.let { equipmentInfo ->
                if (equipmentInfo.nameDict.isNotEmpty()) {
                    // Read only when nameDict is non-empty; a country key without
                    // "DeviceDefaultName" throws.
                    val applicationCountry = AppSettingRepository.appSettingInfoRepository.country
                    // デフォルトデバイス名を設定・利用可否確認
                    if (equipmentInfo.nameDict.containsKey(applicationCountry)) {
                        // デフォルトデバイス名を設定
                        equipmentInfo.nameDict[applicationCountry]!!["DeviceDefaultName"]!!
                    } else {
                        // Default のデフォルトデバイス名を設定
                        equipmentInfo.nameDict["Default"]!!["DeviceDefaultName"]!!
                    }
                } else {
                    ""
                }
            } ?: ""

        // An empty result here can mean a missing series, a missing model, or an empty nameDict;
        // the log does not tell them apart.
        outputLog(methodName, "<--------. defaultDeviceName=$defaultDeviceName")
        return defaultDeviceName
    }

    /**
     * 指定カテゴリの機器モデル情報のリストを取得します。
     *
     * @param series シリーズ名。
     * @param category 取得したい機器のカテゴリ。
     * @return 指定カテゴリの機器モデル情報のリスト。
     *         シリーズが見つからない場合やモデルリストが存在しない場合は空のリストを返します。
     */
    fun getEquipmentModelList(series: String, category: EquipmentCategory): List<EquipmentInfoModelList> {
        // Each public lookup picks the category list itself instead of using
        // equipmentCategoryName, so these work for any category regardless of the last sync.
        val equipmentInfoList = when (category) {
            EquipmentCategory.Camera -> getEquipmentCameraInfoList()
            EquipmentCategory.Lens -> getEquipmentLensInfoList()
            EquipmentCategory.Accessory -> getEquipmentAccessoryInfoList()
        }
        // Exact series-name match, first hit. The returned list is the one the Series currently
        // holds, not a copy.
        return equipmentInfoList.find { it.series == series }?.modelList ?: emptyList()
    }

    /**
     * 端末に接続されている機器のモデルIDを指定して、対応する機器モデル情報を取得します。
     *
     * @param category 機器のカテゴリ。
     * @param modelName 端末に接続されている機器のモデルID。
     * @return 該当する機器モデル情報。見つからない場合は null を返します。
     */
    fun getEquipmentModelInfo(series: String, category: EquipmentCategory, modelName: String): EquipmentInfoModelList? {
        // An unknown series and an unknown model both end in null here.
        val cameraModelList = getEquipmentModelList(series, category)
        return cameraModelList.find { it.model == modelName }
    }

    /**
     * 画像URLを指定して、対応するカラーバリエーションのindexを取得します。
     *
     * @param category 機器のカテゴリ。
     * @param modelName 接続されている機器のモデルID。
     * @param imageUrl 画像URL。
     * @return imageUrlをもつcolorVariationListのIndex、見つからない場合は-1を返します。
     */
    fun getEquipmentColorVariationIndex(series: String, category: EquipmentCategory, modelName: String, imageUrl: String): Int {
        // Finds the entry whose stored relative imageURL is a case-sensitive substring of
        // imageUrl, so the absolute path returned by getEquipmentImagePath still matches. For
        // stored "equipmentInfo/lens/bA/pA/3_u.png" and input
        // "/top/equipmentInfo/lens/bA/pA/3_u.png" the containment test succeeds. An entry with an
        // empty imageURL matches any input, because every string contains the empty string.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        outputLog(methodName, "-------->")
        var colorIndex = -1

        // There is no catch: the finally only makes sure the exit log is written, and any
        // exception still reaches the caller.
        try {
            val equipmentModelInfo = getEquipmentModelInfo(series, category, modelName)
            if (equipmentModelInfo != null) {
                val colorVariationList = equipmentModelInfo.colorVariationList
                val variationInfo =
                    colorVariationList.find { imageUrl.contains(it.imageURL, false) }
                if (variationInfo != null) {
                    // indexOf uses equals, so with two equal entries it returns the first, the
                    // same one find picked.
                    colorIndex = colorVariationList.indexOf(variationInfo)
                }
            }
        } finally {
            outputLog(methodName, "<--------. ColorVariationIndex=$colorIndex")
        }
        return colorIndex
    }

    /**
     * EquipmentのModelの指定したcolorVariationのimageURLを取得します。
     *
     * @param category 機器のカテゴリ。
     * @param modelName 接続されている機器のモデルID。
     * @param colorIndex colorVariationのIndex
     * @return modelのcameraImageURL,エラーの場合は''を返します。
     */
    fun getEquipmentImagePath(series: String, category: EquipmentCategory, modelName: String, colorIndex: Int): String {
        // Resolves a color variation's relative imageURL against the app top directory. A
        // colorIndex outside the list throws IndexOutOfBoundsException after the finally logs the
        // empty result.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        outputLog(methodName, "-------->")
        var equipmentImageURL = ""

        try {
            val equipmentModelInfo = getEquipmentModelInfo(series, category, modelName)
            if (equipmentModelInfo != null) {
                // kotlin.io File.resolve returns the argument unchanged when it is already
                // absolute; otherwise it is joined under appTopDir.
                equipmentImageURL = File(XAppCommon.appTopDir).resolve(equipmentModelInfo.colorVariationList[colorIndex].imageURL).path
            }
        } finally {
            outputLog(methodName, "<--------. ImageUrl=$equipmentImageURL")
        }
        return equipmentImageURL
    }

    /**
     * 機器情報ファイルをローカルからすべて削除します
     *
     * @return 削除成功の場合はtrue、失敗の場合はfalse
     */
    private fun deleteLocalEquipmentFile(): Boolean {
        // File.delete returns false for a missing file instead of throwing, and that value is
        // ignored, so absent files count as success. Only an exception from resolving or deleting
        // makes this return false.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)

        var result = false
        try {
            // AppのTopディレクトリ取得
            val appTopDir = XAppCommon.appTopDir
            val topDirectory = File(appTopDir)
            // カメラ情報ファイル削除
            topDirectory.resolve("equipment_camera_replicate_info.json").delete()
            // レンズ情報ファイル削除
            topDirectory.resolve("equipment_lens_replicate_info.json").delete()
            // アクセサリ情報ファイル削除
            topDirectory.resolve("equipment_accessory_replicate_info.json").delete()
            // Reached once all three delete calls have run, whether or not any file existed.
            result = true
        } catch (e: Exception) {
            outputLog(methodName, e.stackTraceToString())
        }
        return result
    }

    /**
     * 機器画像のフォルダを全て削除します(カメラ、レンズ、アクセサリ)
     *
     * @return 削除成功の場合はtrue、失敗の場合はfalse
     */
    private fun deleteEquipmentFolder(): Boolean {
        // Only an exception yields false; the Boolean that Utils.removeDirectory returns is not
        // checked here.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)

        var result = false
        try {
            val localDownloadDir = XAppCommon.equipmentFolderPath
            Utils.removeDirectory(localDownloadDir)
            result = true
        } catch (e: Exception) {
            outputLog(methodName, e.stackTraceToString())
        }

        return result
    }

    /**
     * アセットのマスター機器情報ファイルからローカルの機器情報ファイルにコピーを行います
     *
     * @return コピー成功時はtrue、失敗時はfalse
     */
    private fun copyMasterEquipmentInfoFileToLocal(): Boolean {
        // カメラ情報ファイルコピー
        if (!copyMasterFileToLocal("equipment_camera_info.json", "equipment_camera_replicate_info.json")) {
            // Files are copied in a fixed order and the first failure stops, so earlier copies
            // remain on disk while later ones are missing.
            return false
        }
        // レンズ情報ファイルコピー
        if (!copyMasterFileToLocal("equipment_lens_info.json", "equipment_lens_replicate_info.json")) {
            return false
        }
        // アクセサリ情報ファイルコピー
        if (!copyMasterFileToLocal("equipment_accessory_info.json", "equipment_accessory_replicate_info.json")) {
            return false
        }
        return true
    }

    /**
     * アセットのマスター機器情報ファイルからローカルの機器情報ファイルにコピーを行います
     *
     *  @param masterFileName アセットのマスター機器情報ファイル名
     *  @param localFileName ローカル機器情報ファイル名
     * @return コピー成功時はtrue、失敗時はfalse
     */
    private fun copyMasterFileToLocal(masterFileName: String, localFileName: String): Boolean {
        // Copies one asset file to a replicate file under the app top directory. Because
        // Files.copy is called without options, an existing target makes it throw and this returns
        // false, which is why callers delete the target first.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)

        val localFilePath = File(XAppCommon.appTopDir).resolve(localFileName).path

        // マスター機器情報ファイル取得
        val masterFileStream = XAppCommon.getAssetsFile(masterFileName)
            ?: run {
                // No stream was opened, so there is nothing to close on this path.
                outputLog(methodName, "Failed read master file.[$masterFileName]")
                return false
            }

        // マスター機器情報ファイルからローカルの機器情報ファイルへコピー
        try {
            // use closes the asset stream whether the copy succeeds or throws.
            masterFileStream.use { Files.copy(it, Paths.get(localFilePath)) }
        } catch (e: Exception) {
            outputLog(methodName, "Failed copy master file.[$localFileName]")
            return false
        }
        return true
    }

    /**
     * アセットの機器画像をローカルにコピーを行う
     *
     * @return 成功した場合はtrue、失敗した場合はfalseを返します。
     */
    private fun copyMasterEquipmentImageFile(): Boolean {
        // Copies the asset tree "equipmentInfo" to the same relative path under the app top
        // directory, which is the layout the relative image paths elsewhere assume.
        return copyAssetsToLocal("equipmentInfo")
    }

    /**
     * 指定したパスのAssetsファイルをローカルのTopディレクトリにコピーします。
     * Assetsのフォルダ構成ごとコピーします。
     *
     * @param assetsPath Assetsのパス
     * @return 成功した場合はtrue、失敗時はfalse
     */
    private fun copyAssetsToLocal(assetsPath: String): Boolean {
        // Walks an asset folder recursively. An empty or missing listing makes this level return
        // false. An entry whose stream cannot be opened is treated as a possible folder and
        // recursed into, but the recursive result is ignored, so failures below the top level do
        // not turn the overall result false.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)

        // Assetsのリスト取得
        val fileList = XAppCommon.getAssetsFileList(assetsPath)
        if (fileList == null || fileList.isEmpty()) {
            return false
        }
        for (elem in fileList) {
            // For "equipmentInfo" with entry "camera" the next level receives
            // "equipmentInfo/camera", and the local target mirrors that path.
            val assetsElemPath = "$assetsPath/$elem"

            // Assetsのエレメント取得
            val masterFileStream = XAppCommon.getAssetsFile(assetsElemPath)
            if (masterFileStream == null) {
                //フォルダの可能性があるので再帰処理
                copyAssetsToLocal(assetsElemPath)
                continue
            }
            val localFile = File(XAppCommon.appTopDir).resolve(assetsElemPath)

            // Assetsのエレメントをローカルディレクトリにコピー
            try {
                // Parent folders are created on demand, because the wiped image folder no longer
                // exists when the first file is copied.
                if(!Files.exists(Paths.get(localFile.parent))) {
                    Files.createDirectories(Paths.get(localFile.parent))
                }
                // Throws if the file already exists, so this relies on the earlier
                // deleteEquipmentFolder.
                masterFileStream.use { Files.copy(it, Paths.get(localFile.path)) }
            } catch (e: Exception) {
                outputLog(methodName, "Failed copy master file.[$assetsElemPath]")
                // The first failed copy abandons the rest of the entries at this level.
                return false
            }
        }
        return true
    }

    /**
     * ローカルにマスターの機器情報ファイルを読み込みます。
     *
     * @param equipmentInfoFileName マスター機器情報ファイル名
     * @return 読み込み結果 機器情報ファイルの読み込み結果を表すリスト、読み込み失敗の場合：null
     */
    private fun readMasterEquipmentInfoFile(equipmentInfoFileName: String): List<Series>? {
        // Reads a master file from assets, returning null when it cannot be opened or decoded.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)

        // マスター機器情報ファイル取得
        val jsonStream = XAppCommon.getAssetsFile(equipmentInfoFileName) ?: run {
            outputLog(methodName, "File not Found. $equipmentInfoFileName")
            return null
        }

        // マスター機器情報ファイル読み込み
        try {
            jsonStream.use {
                // Joining lines with "" drops the line breaks; JSON strings cannot hold raw line
                // breaks, so the joined text is still the same document.
                val lines = it.bufferedReader().readLines()
                val jsonData = lines.joinToString("")
                // Returning inside use still closes the stream.
                return JSONParseUtils.decode<List<Series>>(jsonData)
            }
        } catch (e: Exception) {
            outputLog(methodName, e.stackTraceToString())
        }
        return null
    }

    /**
     * ローカルに機器情報ファイルを読み込みます。
     *
     * @param equipmentInfoFileName 機器情報ファイル名
     * @return 読み込み結果 機器情報ファイルの読み込み結果を表すリスト、読み込み失敗の場合：null
     */
    private fun readEquipmentInfoFile(equipmentInfoFileName: String): List<Series>? {
        // Reads a replicate file from the app top directory as UTF-8 text, then decodes it. A
        // missing file, a read error and a decode error all give null, each with its own log.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)

        // ローカル機器情報ファイル取得
        val path = File(XAppCommon.appTopDir).resolve(equipmentInfoFileName)
        if (!path.exists()) {
            outputLog(methodName, "File not Found. ${path.path}")
            return null
        }

        // テキストファイル取得
        var json = ""
        try {
            FileInputStream(path).use {
                BufferedReader(InputStreamReader(it, Charsets.UTF_8)).use {
                    json = it.readText()
                }
            }
        } catch (e: Exception) {
            outputLog(methodName, e.stackTraceToString())
            return null
        }

        try {
            // A decode failure is logged separately from a read failure so the log shows which
            // stage broke.
            return JSONParseUtils.decode<List<Series>>(json)
        } catch (e: Exception) {
            outputLog(methodName, e.stackTraceToString())
        }
        return null
    }

    /**
     * 指定されたカテゴリ、モデルID、Y番号に応じた画像のパスを取得します。
     * カメラはY番号で、レンズとアクセサリは自動追加対象のカラーバリエーションで検索します。
     *
     * @param category カメラ、レンズ、アクセサリのいずれかのカテゴリ。
     * @param modelName 画像を取得したい機器のモデルID。
     * @param yNumber 画像を取得したいY番号。
     * @param isNotAnalytics 見つからない場合にアナリティクスへ通知しない場合はtrue。
     * @return 指定された条件に該当する画像のパス。見つからない場合は空文字を返します。
     */
    fun getEquipmentImagePath(category: EquipmentCategory, modelName: String, yNumber: String,
                              isNotAnalytics:Boolean = false): String {
        // Scans the series in order for the model. For cameras the first color variation whose
        // yNumbers contains yNumber wins; for lenses and accessories yNumber is ignored and the
        // first variation with isAutoAdd == true is taken. A series that holds the model but no
        // matching variation does not end the search; later series are still checked.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        outputLog(methodName, "start. category=[$category], modelName=[$modelName], yNumber=[$yNumber]")
        val equipmentInfoList = when (category) {
            EquipmentCategory.Camera -> getEquipmentCameraInfoList()
            EquipmentCategory.Lens -> getEquipmentLensInfoList()
            EquipmentCategory.Accessory -> getEquipmentAccessoryInfoList()
        }
        equipmentInfoList.forEach { series ->
            val model = series.modelList.find { it.model == modelName }
            model?.let {
                val colorVariation = if (category == EquipmentCategory.Camera) {
                    it.colorVariationList.find { cv ->
                        cv.yNumbers?.contains(yNumber) == true
                    }
                } else {
                    it.colorVariationList.find { cv -> cv.isAutoAdd == true }
                }
                colorVariation?.let {
                    // return inside the inline forEach lambda leaves the whole function with the
                    // absolute path of the first hit.
                    return File(XAppCommon.appTopDir).resolve(it.imageURL).path
                }
            }
        }
        // Reports the miss to analytics unless the caller passed isNotAnalytics = true; the result
        // is "" either way.
        if(!isNotAnalytics) {
            AnalyticsDataCollector.generalError(ErrorCode.ERROR_NOT_EXIST_CONNECT_CAMERA_THUMBNAIL)
        }
        return ""
    }

    /**
     * 機器情報初回取得
     */
    fun getFirstEquipmentInfo(): Boolean {
        // The same reset sequence as initializeEquipmentInfo, but it runs on the calling thread,
        // reports failures through log error codes and a Boolean, and neither loads the lists nor
        // registers product folders; getEquipmentInfo is needed afterwards to fill memory.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        outputLog(methodName, "start. ")

        // ローカルの機器情報ファイルを削除
        if (!deleteLocalEquipmentFile()) {
            outputLog(methodName, ErrorCode.ERROR_INIT_CAMERA_INFO_FILE, "", LogUtil.LogLevel.ERROR)
            return false
        }

        // アセットの機器情報ファイル→ローカルの機器情報ファイルへコピー
        if (!copyMasterEquipmentInfoFileToLocal()) {
            outputLog(methodName, ErrorCode.ERROR_INIT_CAMERA_INFO_FILE, "", LogUtil.LogLevel.ERROR)
            return false
        }

        // 機器画像フォルダを全削除
        if (!deleteEquipmentFolder()) {
            outputLog(methodName, ErrorCode.ERROR_INIT_CAMERA_INFO_DIRECTORY, "", LogUtil.LogLevel.ERROR)
            return false
        }

        // アセットの機器画像データ→ローカルのequipmentInfoフォルダにコピー
        if (!copyMasterEquipmentImageFile()) {
            outputLog(methodName, ErrorCode.ERROR_INIT_CAMERA_INFO_DIRECTORY, "", LogUtil.LogLevel.ERROR)
            return false
        }

        // room上のダウンロードファイル情報削除
        if (!AwsEquipmentInfoRepository.allDeleteDownloadEquipmentFileInfo()) {
            outputLog(methodName, ErrorCode.ERROR_INIT_CAMERA_INFO_DIRECTORY, "", LogUtil.LogLevel.ERROR)
            return false
        }

        return true
    }

    /**
     * 機器情報ファイルをローカルに読み込みます
     */
    fun getEquipmentInfo(): Boolean {
        // Loads all three lists from the replicate files, requiring the local image folder to
        // exist first; if it is missing no list is touched.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        outputLog(methodName, "start. ")

        // ローカルの機器画像フォルダが存在するかチェック
        val equipmentFolderPath = XAppCommon.equipmentFolderPath
        val equipmentFolder = Paths.get(equipmentFolderPath)
        if (!Files.exists(equipmentFolder)) {
            outputLog(methodName, ErrorCode.ERROR_NO_DIRECTORY_CAMERA_INFO, equipmentFolderPath, LogUtil.LogLevel.ERROR)
            return false
        }

        // カメラの機器情報ファイル読み込み
        setEquipmentCameraInfoList(readEquipmentInfoFile("equipment_camera_replicate_info.json") ?: run {
                // When the replicate file is unreadable the master is used; if that also fails,
                // return false leaves getEquipmentInfo. The lists are set one by one, so a failure
                // at lens or accessory leaves the camera list already replaced.
                getMasterEquipmentInfoFile(EquipmentCategory.Camera) ?: return false
        })

        // レンズの機器情報ファイル読み込み
        setEquipmentLensInfoList(readEquipmentInfoFile("equipment_lens_replicate_info.json") ?: run {
                getMasterEquipmentInfoFile(EquipmentCategory.Lens) ?: return false
        })

        // アクセサリの機器情報ファイル読み込み
        setEquipmentAccessoryInfoList(readEquipmentInfoFile("equipment_accessory_replicate_info.json") ?: run {
                getMasterEquipmentInfoFile(EquipmentCategory.Accessory) ?: return false
        })

        return true
    }

    /**
     * マスターから機器情報ファイル読み込み
     */
    private fun getMasterEquipmentInfoFile(category: EquipmentCategory): List<Series>? {
        // Fallback when a replicate file cannot be read: reports the failure, reads the asset
        // master, then rewrites the replicate file from the master.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        outputLog(methodName, "start. ")

        // If no screen ID is set, a fixed one is set only for this analytics report and the
        // previous value, empty, is restored right after.
        val oldID = AnalyticsDataCollector.currentScreenID
        if (oldID.isEmpty()) {
            AnalyticsDataCollector.currentScreenID = "00-01"
        }
        // Reported every time the fallback runs, before the master is even tried.
        AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_READ_LOCAL_EQUIPMENT_INFO)
        AnalyticsDataCollector.currentScreenID = oldID

        // マスターから機器情報ファイル読み込み
        val equipmentInfoList = readMasterEquipmentInfoFile(getMasterEquipmentInfoFileName(category))

        if (equipmentInfoList == null) {
            // マスターから機器情報読み取れない場合はシステムエラーイベント通知
            outputLog(methodName, ErrorCode.ERROR_READ_MSR_CAMERA_INFO_FILE, "", LogUtil.LogLevel.ERROR)
            // Builds the SystemError event payload from the error code's raw value and the
            // formatted detail string; listeners on CustomEventBus receive it.
            val userInfo = mutableMapOf(
                UserInfoKey.ID to ErrorCode.ERROR_READ_EQUIPMENT_INFO_FILE.rawValue.toString(),
                UserInfoKey.Item to String.format(
                    SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1,
                    X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_CAMERA_CONTROL_VIEW.rawValue
                )
            )
            CustomEventBus.post(CustomEvent(CustomEvent.Type.SystemError, userInfo))
            // Null here makes getEquipmentInfo return false.
            return null
        }

        // ローカル機器情報リセット
        if (!recoveryLocalEquipmentInfoFile(category)) {
            outputLog(methodName, ErrorCode.ERROR_INIT_CAMERA_INFO_FILE, "", LogUtil.LogLevel.ERROR)
            // A failed rewrite is only logged; the list read from the master is still used, and
            // the next load will try the replicate file again.
            return equipmentInfoList
        }
        return equipmentInfoList
    }

    /**
     * ローカルの機器情報ファイルを復旧します。
     *
     * @return 復旧に成功した場合はtrue、失敗した場合はfalseを返します。
     */
    private fun recoveryLocalEquipmentInfoFile(category: EquipmentCategory): Boolean {
        // Deletes the replicate file and copies the master over it; the delete must come first
        // because Files.copy will not overwrite.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        outputLog(methodName, "start. ")

        val fileName = getLocalEquipmentInfoFileName(category)
        // ローカル機器情報ファイル削除
        try {
            val path = File(XAppCommon.appTopDir).resolve(fileName)
            // A missing file returns false from delete and is not an error here; only an exception
            // aborts.
            path.delete()
        } catch (e: Exception) {
            outputLog(methodName, ErrorCode.ERROR_INIT_CAMERA_INFO_FILE, "", LogUtil.LogLevel.ERROR)
            return false
        }
        // マスター機器情報ファイル→ローカル機器情報ファイルコピー
        if (!copyMasterFileToLocal(getMasterEquipmentInfoFileName(category), fileName)) {
            outputLog(methodName, ErrorCode.ERROR_INIT_CAMERA_INFO_FILE, "", LogUtil.LogLevel.ERROR)
            return false
        }
        return true
    }

    /**
     * 製品名をフォルダ名に変換する際の規則 モデル名:製品名
     */
    fun createProductFolder() {
        // Registers the same product-folder keys as initializeEquipmentInfo, but from whatever
        // lists are loaded now. The key formats here, in initializeEquipmentInfo and in the lookup
        // helpers must stay identical, or image folders are no longer found and cleanup deletes
        // them.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        outputLog(methodName, "start. ")
        for (equipment in getEquipmentCameraInfoList()) {
            for (model in equipment.modelList) {
                for(colorVariation in model.colorVariationList){
                    if (colorVariation.imageURL.startsWith("cameraInfo")) {
                        val productName =
                            Paths.get(colorVariation.imageURL).parent.fileName.toString()
                        XAppPreferencesRepository.createProductFolder(model.model, productName)
                    } else {
                        val productName =
                            Paths.get(colorVariation.imageURL).parent.fileName.toString()
                        val backetName =
                            Paths.get(colorVariation.imageURL).parent.parent.fileName.toString()
                        XAppPreferencesRepository.createProductFolder(
                            "Camera/${equipment.series}",
                            backetName
                        )
                        val productNameValue =
                            if (model.model.isNotEmpty()) model.model else "Camera/${model.model}"
                        XAppPreferencesRepository.createProductFolder(
                            productNameValue,
                            productName
                        )
                    }
                }
            }
        }
        // Camera registration is finished before lens and accessory folders are registered.
        outputLog(methodName, "Camera end. next Lens. ")
        for (equipment in getEquipmentLensInfoList()) {
            for (model in equipment.modelList) {
                for(colorVariation in model.colorVariationList) {
                    val productName = Paths.get(colorVariation.imageURL).parent.fileName.toString()
                    val backetName = Paths.get(colorVariation.imageURL).parent.parent.fileName.toString()
                    XAppPreferencesRepository.createProductFolder("Lens/${equipment.series}", backetName)
                    XAppPreferencesRepository.createProductFolder("Lens/${model.model}", productName)
                }
            }
        }
        outputLog(methodName, "Lens end. next Accessory. ")
        for (equipment in getEquipmentAccessoryInfoList()) {
            for (model in equipment.modelList) {
                for(colorVariation in model.colorVariationList){
                    val productName = Paths.get(colorVariation.imageURL).parent.fileName.toString()
                    val backetName = Paths.get(colorVariation.imageURL).parent.parent.fileName.toString()
                    XAppPreferencesRepository.createProductFolder("Accessory/${equipment.series}", backetName)
                    XAppPreferencesRepository.createProductFolder("Accessory/${model.model}", productName)
                }
            }
        }
        outputLog(methodName, "end. ")
    }

    /**
     * 指定カテゴリの機器情報をクラウドから取得し、ローカルの機器情報を更新します。
     *
     * @param category 機器のカテゴリ
     * @return 更新に成功した場合はtrue、それ以外はfalse
     */
    fun getCameraEquipmentInfoAsync(category: EquipmentCategory): Boolean {
        // Despite its name this runs synchronously and blocks the caller until the cloud fetch and
        // all downloads finish. When CameraInfoModel.isCameraModelListThread() returns true the
        // sync is skipped and false returned.
        val methodNameGetCameraInfoAsync = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        if (CameraInfoModel.isCameraModelListThread()) {
            outputLog(methodNameGetCameraInfoAsync,"Thread not exist.")
            return false
        }
        // lockObject lets only one category sync run at a time, since every helper reads
        // equipmentCategoryName, seriesName and downloadedFileMap.
        lockObject.withLock {
            outputLog(methodNameGetCameraInfoAsync, "------> category:$category")
            // Must be set before any helper runs; it stays set after the sync and decides what
            // getEquipmentInfoList and setEquipmentInfoList act on later.
            equipmentCategoryName = category.name
            // Files are cleaned before records, so records whose files were just removed are
            // dropped by the next call.
            removeUnnecessaryEquipmentFile()
            removeUnnecessaryDownloadEquipmentFileInfo()
            try {
                // NetworkMonitorRepository.isNetWorkConnect.value is cast to Boolean. A null
                // value makes the cast throw, and finally still runs.
                val isNetWorkConnect = NetworkMonitorRepository.isNetWorkConnect.value as Boolean
                if(!isNetWorkConnect){
                    outputLog(methodNameGetCameraInfoAsync,ErrorCode.ERROR_NETWORK_NOT_CONNECTED,"")
                    AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_CONNECT_EQUIPMENT_NETWORK)
                    return false
                }

                // The fetch returns null both for transport failures and for responses rejected by
                // checkEquipmentModelListResponse.
                val equipmentInfoList = getEquipmentInfoListAWS(category)
                if (equipmentInfoList == null) {
                    outputLog(methodNameGetCameraInfoAsync,ErrorCode.ERROR_GET_AWS_CAMERA_INFO,"0",
                        LogUtil.LogLevel.ERROR)
                    return false
                }
                val awsEquipmentSeriesList = equipmentInfoList.seriesList
                if (awsEquipmentSeriesList == null) {
                    outputLog(methodNameGetCameraInfoAsync,ErrorCode.ERROR_GET_AWS_CAMERA_INFO,"1",
                        LogUtil.LogLevel.ERROR)
                    return false
                }
                // Null means the update was cancelled or the network dropped; nothing is saved and
                // memory keeps the old list.
                val newEquipmentList = updateEquipmentInfoList(awsEquipmentSeriesList) ?: return false

                // The merged list is encoded to bytes for the replicate file; an encoding error
                // ends the sync without saving.
                val equipmentByteList = try {
                    JSONParseUtils.encode(newEquipmentList)
                }catch (e: Exception) {
                    outputLog(methodNameGetCameraInfoAsync,
                        ErrorCode.ERROR_WRITE_CAMERA_INFO_FILE, "Conversion to JSON failed.")
                    return false
                }

                // The file name follows the category passed in, which matches
                // equipmentCategoryName set above.
                val isSaveList = when (category) {
                    EquipmentCategory.Camera ->Utils.saveLocalInfoList(equipmentByteList, "equipment_camera_replicate_info.json")
                    EquipmentCategory.Lens ->Utils.saveLocalInfoList(equipmentByteList, "equipment_lens_replicate_info.json")
                    EquipmentCategory.Accessory ->Utils.saveLocalInfoList(equipmentByteList, "equipment_accessory_replicate_info.json")
                }
                if(!isSaveList){
                    outputLog(methodNameGetCameraInfoAsync,ErrorCode.ERROR_WRITE_CAMERA_INFO_FILE, "")
                    AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_WRITE_LOCAL_EQUIPMENT_INFO)
                    return false
                }
                // Memory is replaced only after the file was written, so the next load from file
                // sees the same list.
                setEquipmentInfoList(newEquipmentList)
                return true
            } finally {
                // Runs on every exit, including early returns and exceptions. Files written by an
                // aborted run that the stored list does not reference can be removed here, and the
                // record pass then drops their download records.
                removeUnnecessaryEquipmentFile()
                removeUnnecessaryDownloadEquipmentFileInfo()
                // Cleared so the next sync does not reuse paths downloaded by this one.
                downloadedFileMap.clear()
                outputLog(methodNameGetCameraInfoAsync,"<------")
            }
        }
    }

    /**
     * 機器情報一覧を更新
     * 機器情報ファイルとAWSから取得した情報と比較し、削除/変更/追加を行う
     * @return 更新後の機器情報一覧、中断した場合はnull
     */
    private fun updateEquipmentInfoList(awsEquipmentSeriesList: List<Series>): List<Series>? {
        // Builds the merged list on cloned series so the in-memory list is untouched until the
        // caller saves. For each cloud series it adds a missing local series, updates or creates
        // each model, removes models absent from the cloud and sorts by cloud order; afterwards
        // series absent from the cloud are removed and series are sorted the same way.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        val localEquipmentSeriesList = cloneEquipmentSeriesList(getEquipmentInfoList()).toMutableList()


        for (awsEquipmentSeries in awsEquipmentSeriesList) {
            // seriesName is read by getLocalEquipmentDirectoryRelativePath, so every download and
            // removal for this series must happen while it holds this value.
            seriesName = awsEquipmentSeries.series
            val localSeriesIndex = localEquipmentSeriesList.indexOfFirst {
                it.series == awsEquipmentSeries.series
            }
            if(localSeriesIndex == -1) {
                localEquipmentSeriesList.add(Series(awsEquipmentSeries.series, ArrayList()))
            }
            // Looked up again so it also covers a series appended just above.
            val localSeriesIndex2 = localEquipmentSeriesList.indexOfFirst {
                it.series == awsEquipmentSeries.series
            }
            for (awsEquipmentModel in awsEquipmentSeries.modelList) {

                // カメラの機器情報更新中にバックグラウンドになった場合
                if(CameraInfoModel.isCameraModelListThreadCancel()){
                    // break leaves only the model loop; the cancel check after the loop then
                    // returns null.
                    outputLog(methodName, "Thread canceled.")
                    break
                }

                // ネットワークの切断を検知した場合
                if(!(NetworkMonitorRepository.isNetWorkConnect.value as Boolean)){
                    outputLog(methodName,ErrorCode.ERROR_NETWORK_NOT_CONNECTED, "",
                        LogUtil.LogLevel.DEBUG)
                    // Losing the network mid-sync abandons the whole merge instead of saving a
                    // partial one.
                    return null
                }

                val localEquipmentModelIndex = localEquipmentSeriesList[localSeriesIndex2].modelList.indexOfFirst {
                    it.model == awsEquipmentModel.model
                }
                if(localEquipmentModelIndex != -1) {
                    // 既存のデータの更新
                    val localEquipmentModelInfo =
                        localEquipmentSeriesList[localSeriesIndex2].modelList[localEquipmentModelIndex].clone()
                    // The model is cloned before merging, so a failed image update cannot leave
                    // the working copy half changed.
                    val updateEquipmentModelInfo =
                        updateEquipmentInfo(localEquipmentModelInfo, awsEquipmentModel)
                    val index = localEquipmentSeriesList[localSeriesIndex2].modelList.indexOfFirst {it.model == updateEquipmentModelInfo.model}
                    val list = localEquipmentSeriesList[localSeriesIndex2].modelList.toMutableList()
                    // The model list is copied, edited and put back, instead of edited in place.
                    list[index] = updateEquipmentModelInfo
                    localEquipmentSeriesList[localSeriesIndex2].modelList = list.toList()

                } else {
                    // 新規追加
                    val createEquipmentModelInfo = createEquipmentInfo(awsEquipmentModel)
                    // A new model is appended; the sort after this loop moves it to its cloud
                    // position.
                    val list = localEquipmentSeriesList[localSeriesIndex2].modelList.toMutableList()
                    list.add(createEquipmentModelInfo)
                    localEquipmentSeriesList[localSeriesIndex2].modelList = list.toList()
                }
            }

            // カメラの機器情報更新中にバックグラウンドになった場合
            if(CameraInfoModel.isCameraModelListThreadCancel()){
                outputLog(methodName, "canceled.")
                return null
            }

            // Local情報にない追加/削除したデータ
            val removeIndex =
                localEquipmentSeriesList.indexOfFirst { it.series == awsEquipmentSeries.series }
            // Models absent from the cloud and color variations absent from the cloud are removed
            // together with their image files.
            localEquipmentSeriesList[removeIndex].modelList =
                removeInvalidEquipmentModelInfo(localEquipmentSeriesList[removeIndex].modelList.toMutableList(), awsEquipmentSeries.modelList)

            // Maps each cloud model to its position plus one. Cloud [A, B, C] gives A=1, B=2, C=3.
            // A local model still present after removal but missing from the cloud gets a null
            // key, which sortedBy places first, so local [C, X, A, B] becomes [X, A, B, C]. The
            // sort is stable.
            val modelOrderCache: MutableMap<String, Int> =
                awsEquipmentSeries.modelList.mapIndexed { idx, it -> it.model to idx + 1 }
                    .toMap().toMutableMap()
            localEquipmentSeriesList[removeIndex].modelList = localEquipmentSeriesList[removeIndex].modelList
                .sortedBy { modelOrderCache[it.model] }
        }
        // Local情報にない追加/削除したデータ
        val sLocalEquipmentSeriesList = removeInvalidEquipmentSeriesInfo(localEquipmentSeriesList, awsEquipmentSeriesList)
        // The same ordering rule for series, after series absent from the cloud were removed.
        val seriesOrderCache: MutableMap<String, Int> =
            awsEquipmentSeriesList.mapIndexed { idx, it -> it.series to idx + 1 }
                .toMap().toMutableMap()
        return sLocalEquipmentSeriesList
            .sortedBy { seriesOrderCache[it.series] }
    }

    /**
     * 機器情報をコピーします。
     * @param equipmentSeriesList シリーズ情報リスト
     * @return コピーした機器情報のリスト
     */
    private fun cloneEquipmentSeriesList(equipmentSeriesList: List<Series>): List<Series> {
        // Builds a new list holding Series.clone() of each element, so reassigning modelList on
        // the working copy does not change the list held in memory.
        val copyEquipmentSeriesList = mutableListOf<Series>()
        for(i in equipmentSeriesList){
            copyEquipmentSeriesList.add(i.clone())
        }
        return copyEquipmentSeriesList
    }

    /**
     * 機器情報の各項目を更新します。必要なら画像をダウンロードします。
     *
     * @param localEquipmentModelInfo ローカルの機器情報
     * @param awsEquipmentModelInfo クラウドの機器情報
     * @return 引数 localEquipmentModelInfo の内容を更新して返します。
     */
    private fun updateEquipmentInfo(localEquipmentModelInfo: EquipmentInfoModelList,
                                   awsEquipmentModelInfo: EquipmentInfoModelList): EquipmentInfoModelList {
        // Merges one cloud model into a cloned local model.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)

        // カラーバリエーションの更新・追加（必要なら画像保存）
        val newColorVariationInfo = updateEquipmentImageInfo(localEquipmentModelInfo, awsEquipmentModelInfo)
        if(newColorVariationInfo != null) {
            localEquipmentModelInfo.colorVariationList = newColorVariationInfo
        } else {
            // When the images cannot be updated the old color variations are kept, but names and
            // target countries below are still taken from the cloud.
            outputLog(methodName, ErrorCode.ERROR_DOWNLOAD_CAMERA_IMAGE,"Failed download equipmentImage ${awsEquipmentModelInfo.model}.")
            AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_SAVE_LOCAL_EQUIPMENT_IMAGE)
        }

        // 名称情報をlocalEquipmentInfoModelListに上書き
        localEquipmentModelInfo.nameDict = awsEquipmentModelInfo.nameDict

        // 国コード情報をlocalEquipmentInfoModelListに上書き
        localEquipmentModelInfo.targetCountryList = awsEquipmentModelInfo.targetCountryList

        return localEquipmentModelInfo
    }

    /**
     * 機器のカラーバリエーションの画像を更新します。
     * パラメータ内容に応じ、ダウンロードが行われます。
     * パラメータ内容（クラウド情報より新規追加） -> ダウンロードして新規追加
     * パラメータ内容（ダウンロードバージョン更新） -> 更新をダウンロード
     * パラメータ内容（クラウド上での削除） -> ローカルの情報は削除しない
     *
     * @param localEquipmentModelInfo ローカルの機器モデルリスト
     * @param awsEquipmentModelInfo クラウドの機器モデルリスト
     * @return 引数 localEquipmentModelInfo へ新規追加/updateして返します。
     */
    private fun updateEquipmentImageInfo(localEquipmentModelInfo: EquipmentInfoModelList,
                                        awsEquipmentModelInfo: EquipmentInfoModelList): List<ColorVariation>? {
        // Merges color variations. Cameras match on equal yNumbers lists, other categories on
        // colorNo. A variation new to the device is downloaded; an existing one reuses a path
        // downloaded earlier in this sync or is re-downloaded when its version differs, its path
        // is empty or its file is missing. Any failed download or cancel returns null, so the
        // model keeps its old variations.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)

        // ローカルのコピー作成
        val localEquipmentColorVariationInfo = localEquipmentModelInfo.colorVariationList.toMutableList()

        for (awsColorVariationInfo in awsEquipmentModelInfo.colorVariationList) {

            // カメラの機器情報更新中にバックグラウンドになった場合
            if(CameraInfoModel.isCameraModelListThreadCancel()){
                outputLog(methodName,"Thread canceled.")
                return null
            }

            val localIndex = if(equipmentCategoryName == EquipmentCategory.Camera.name) {
                localEquipmentColorVariationInfo.indexOfFirst { it.yNumbers == awsColorVariationInfo.yNumbers }
            } else {
                localEquipmentColorVariationInfo.indexOfFirst { it.colorNo == awsColorVariationInfo.colorNo }
            }
            if (localIndex == -1) {

                // カラーバリエーション情報が端末にない場合
                val url = downLoadEquipmentImage(awsEquipmentModelInfo.model, awsColorVariationInfo, false)
                if(url != null) {
                    val newColorVariationInfo = awsColorVariationInfo.clone()
                    newColorVariationInfo.imageURL = url
                    localEquipmentColorVariationInfo.add(newColorVariationInfo)
                } else {
                    if(equipmentCategoryName == EquipmentCategory.Camera.name){
                        outputLog(methodName, "Failed download image(${awsEquipmentModelInfo.model}, ${awsColorVariationInfo.yNumbers}).")
                    }else {
                        outputLog(methodName, "Failed download image(${awsEquipmentModelInfo.model}, ${awsColorVariationInfo.colorNo ?: 0}).")
                    }
                    return null
                }

            } else {
                // カラーバリエーション情報が端末にある場合

                val imagePath = downloadedFileMap[awsColorVariationInfo.imageURL]
                // downloadedFileMap is keyed by cloud image URL, so an image shared by several
                // models is downloaded once per sync and later models only take over its path and
                // version.
                if(imagePath != null){

                    localEquipmentColorVariationInfo[localIndex].imageURL = imagePath
                    localEquipmentColorVariationInfo[localIndex].imageVersion = awsColorVariationInfo.imageVersion

                } else {

                    // DBのバージョンが同じ かつ イメージパスが存在する場合は、ダウンロードしない
                    if ((localEquipmentColorVariationInfo[localIndex].imageVersion != awsColorVariationInfo.imageVersion)
                        || (localEquipmentColorVariationInfo[localIndex].imageURL.isEmpty())
                        || (!Utils.existsFileFromRelationPath(localEquipmentColorVariationInfo[localIndex].imageURL))
                    ) {

                        // Forced, so download records for the URL do not stop a new download.
                        val path = downLoadEquipmentImage(awsEquipmentModelInfo.model, awsColorVariationInfo, true)
                        if(path != null){

                            localEquipmentColorVariationInfo[localIndex].imageURL = path
                            localEquipmentColorVariationInfo[localIndex].imageVersion = awsColorVariationInfo.imageVersion

                        } else {

                            if(equipmentCategoryName == EquipmentCategory.Camera.name){
                                outputLog(methodName, "Failed download image(${awsEquipmentModelInfo.model}, ${awsColorVariationInfo.yNumbers}).")
                            }else {
                                outputLog(methodName, "Failed download image(${awsEquipmentModelInfo.model}, ${awsColorVariationInfo.colorNo ?: 0}).")
                            }
                            return null
                        }
                    } else {

                        // ダウンロードしない場合
                    }
                }
            }
        }

        // 新たに追加された情報をlocalColorVariationinfoに設定する
        return fillDiffEquipmentColorVariationInfo(localEquipmentColorVariationInfo, awsEquipmentModelInfo.colorVariationList.toMutableList())
    }

    /**
     * 新たに追加されたYNumber/ColorNoの機器情報をlocalEquipmentColorVariationInfoリストに設定します。
     * @param localEquipmentColorVariationInfo ローカル機器情報のカラーバリエーションリスト
     * @param newEquipmentColorVariationInfo クラウド機器情報のカラーバリエーションリスト
     * @return 新しい機器情報のカラーバリエーションリスト
     */
    private fun  fillDiffEquipmentColorVariationInfo(localEquipmentColorVariationInfo: List<ColorVariation>, newEquipmentColorVariationInfo: MutableList<ColorVariation>): List<ColorVariation>{
        // 新たに追加された情報をlocalColorVariationinfoに設定する
        val newColorVolationInfo = localEquipmentColorVariationInfo.toMutableList()
        // count is the position of localColor, so newColorVolationInfo[count] is its entry.
        // toMutableList copies the list but not the elements, so assignments below also change the
        // objects in the input list.
        var count = 0
        for (localColor in localEquipmentColorVariationInfo) {
            if(equipmentCategoryName == EquipmentCategory.Camera.name) {
                val newIndex =
                    newEquipmentColorVariationInfo.indexOfFirst { it.yNumbers == localColor.yNumbers }
                if ((newIndex != -1) && (localColor.yNumbers != newEquipmentColorVariationInfo[newIndex].yNumbers)) {
                    newColorVolationInfo[count].yNumbers = newEquipmentColorVariationInfo[newIndex].yNumbers
                }
            } else if(equipmentCategoryName == EquipmentCategory.Lens.name) {
                // Only lenses take isAutoAdd from the cloud here; accessories get no field copied
                // in this pass.
                val newIndex =
                    newEquipmentColorVariationInfo.indexOfFirst { it.colorNo == localColor.colorNo }
                if ((newIndex != -1) && (localColor.isAutoAdd != newEquipmentColorVariationInfo[newIndex].isAutoAdd)) {
                    newColorVolationInfo[count].isAutoAdd = newEquipmentColorVariationInfo[newIndex].isAutoAdd
                }
            }
            // インデックスを更新
            count += 1
        }

        return newColorVolationInfo
    }

    /**
     * 不要な画像/フォルダを削除する。
     * @return 処理を正常に行った場合はtrue、それ以外はfalse
     */
    private fun removeUnnecessaryEquipmentFile(): Boolean {
        // Deletes images and folders the current category list no longer references. It collects
        // the bucket and product folder names of every series and model in one set, and the
        // absolute paths of every referenced image except "cameraInfo" ones. A failure is logged
        // and recorded in the result, and the pass continues.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        var result = true
        // Topディレクトリpath取得
        val topDir = Utils.getAppTopDirPath() ?: run {
            outputLog(methodName, "Failed get Top Directory path.")
            return false
        }
        // 最新の機器情報にある画像ファイルのパスを格納
        val deleteFileList = mutableListOf<String>()

        // 最新のバケットとプロダクト名を取得(相対パス)
        val latestBucketNameList = mutableSetOf<String>()
        for (localEquipmentSeriesInfo in getEquipmentInfoList()) {
            // Same key format as createProductFolder, so the stored folder name comes back.
            val bucketName = XAppPreferencesRepository.getProductNameToFolder("$equipmentCategoryName/${localEquipmentSeriesInfo.series}")
            latestBucketNameList.add(bucketName)

            for (localEquipmentModelInfo in localEquipmentSeriesInfo.modelList) {
                val productName = if(equipmentCategoryName == EquipmentCategory.Camera.name) {
                    val modelName = if (localEquipmentModelInfo.model.isNotEmpty()) localEquipmentModelInfo.model else "Camera/${localEquipmentModelInfo.model}"
                    XAppPreferencesRepository.getProductNameToFolder(modelName)
                }else {
                    XAppPreferencesRepository.getProductNameToFolder("$equipmentCategoryName/${localEquipmentModelInfo.model}")
                }
                latestBucketNameList.add(productName)

                // ダウンロードファイルリスト(相対パス)を作成
                for (localColorVariation in localEquipmentModelInfo.colorVariationList) {

                    // "cameraInfo" images are neither listed nor used to pick folders to scan, so
                    // the file sweep below never visits them.
                    if(localColorVariation.imageURL.startsWith("cameraInfo")){
                        continue
                    }

                    val path = topDir.resolve(localColorVariation.imageURL)
                    deleteFileList.add(path.toString())
                }
            }
        }

        // バケット名(バケット/プロダクト名/)以外のディレクトリを削除
        val downloadFolderEntry = getLocalEquipmentDownloadDirectoryPath()
        // Example: the set holds {bA, pA} and the category folder holds bA/ and bZ/. bZ/ is
        // removed; inside bA/, pA/ is kept and pOld/ removed. Entries that are not directories are
        // left alone at both levels.
        if(downloadFolderEntry != null) {
            try {
                val contentsOfDirectory =
                    downloadFolderEntry.toFile().list() ?: arrayOf()
                for (contentsElement in contentsOfDirectory) {

                    if (latestBucketNameList.contains(contentsElement)) {

                        val bucketDir = downloadFolderEntry.resolve(contentsElement)
                        val contentsOfBucket = bucketDir.toFile().list() ?: arrayOf()
                        for (bucketContentsElement in contentsOfBucket) {
                            if (!latestBucketNameList.contains(bucketContentsElement)) {
                                val productDir = bucketDir.resolve(bucketContentsElement)
                                if (File(productDir.toString()).isDirectory) {
                                    // プロダクトディレクトリ削除
                                    if (!Utils.removeDirectory(productDir.toString())) {
                                        outputLog(methodName, "Failed remove directory.($productDir)")
                                        result = false
                                    }
                                }
                            }
                        }
                    } else {
                        val bucketDir = downloadFolderEntry.resolve(contentsElement)
                        if (File(bucketDir.toString()).isDirectory) {
                            // ディレクトリ削除
                            if (!Utils.removeDirectory(bucketDir.toString())) {
                                outputLog(methodName, "Failed remove directory.($bucketDir)")
                                result = false
                            }
                        }
                    }
                }

            }catch (e: Exception){
                outputLog(methodName, "Failed get contentsOfDirectory. $e")
                result = false
            }
        }

        // 端末内にある必要ないファイルを削除
        for (deleteFilePath in deleteFileList) {
            try {
                val path = Paths.get(deleteFilePath)
                val parentDirectory = Utils.getParentDirectory(path)
                val contentsOfDirectory = parentDirectory.toFile().list() ?: arrayOf()

                for (contentsElement in contentsOfDirectory) {
                    val filePath = parentDirectory.resolve(contentsElement)
                    if (!deleteFileList.contains(filePath.toString())) {
                        val file = File(filePath.toString())
                        if (file.isFile) {
                            if (!Utils.removeFile(filePath)) {
                                outputLog(methodName, "Failed remove file.($filePath)")
                                result = false
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                outputLog(methodName, "Failed get contentsOfDirectory. $e")
                result = false
            }
        }
        // Download records are not touched here; removeUnnecessaryDownloadEquipmentFileInfo drops
        // the ones whose files vanished.
        return result
    }

    /**
     * 現在のカテゴリの機器画像ダウンロード先ディレクトリのパスを取得します。
     * @return ディレクトリのパス、取得できない場合はnull
     */
    private fun getLocalEquipmentDownloadDirectoryPath(): Path? {
        // Joins the equipment folder with the lowercase category name, so "Lens" gives
        // "<equipmentFolderPath>/lens". A path the platform rejects gives null and the folder pass
        // is skipped.
        var downloadFolderEntry: Path? = null
        try {
            val topPath = XAppCommon.equipmentFolderPath
            val equipmentName = equipmentCategoryName.lowercase(Locale.ROOT)
            val downloadDirectory = "$topPath/"+equipmentName
            downloadFolderEntry = Paths.get(downloadDirectory)
        }catch (_: java.lang.Exception) {
        }
        return downloadFolderEntry
    }

    /**
     * room上のダウンロードファイル情報から不要なレコード削除
     */
    private fun removeUnnecessaryDownloadEquipmentFileInfo(): Boolean {
        // Deletes each download record whose destination, resolved from the top directory, no
        // longer exists. Records of every category are checked, not only the current one. A null
        // list from the repository returns false before anything is deleted.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        var result = true
        // Topディレクトリpath取得
        val topDir = Utils.getAppTopDirPath() ?: run {
            outputLog(methodName, "Failed get Top Directory path.")
            return false
        }
        val downloadFileInfo = mutableListOf<DownloadEquipmentFileInfo>()
        val list = AwsEquipmentInfoRepository.getDownloadEquipmentFileList()
        list?.toList()?.let {
            for(item in it) {
                downloadFileInfo.add(item)
            }
        } ?: run {
            outputLog(methodName, "Failed get downloadEquipmentInfo from room.")
            return false
        }
        for (elem in downloadFileInfo) {
            // A record whose file still exists is kept, so later non-forced downloads of that URL
            // reuse it.
            if (Files.exists(topDir.resolve(elem.destinationPath))) {
                continue
            }
            // 画像ファイルがない場合、当該レコード削除
            if (!AwsEquipmentInfoRepository.deleteDownloadEquipmentFileInfo(elem.downloadUrl, elem.destinationPath)) {
                outputLog(methodName, "Failed delete room record.(${elem.destinationPath})")
                result = false
            }
        }
        return result
    }

    /**
     * クラウドに存在する新規の機器モデル情報を作成します。
     * @param awsEquipmentModelInfo クラウドに存在する機器モデル情報
     * @return 機器モデル情報
     */
    private fun createEquipmentInfo(awsEquipmentModelInfo: EquipmentInfoModelList): EquipmentInfoModelList {
        // Builds a new model from the cloud clone with downloaded image paths.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        // 事前ローカル用に情報をクローン
        val copyEquipmentInfo = awsEquipmentModelInfo.clone()

        // ColorVariationを画像付きで調べていく
        val newColorVariationInfo = createEquipmentImageInfo(awsEquipmentModelInfo)
        if(newColorVariationInfo != null){
            copyEquipmentInfo.colorVariationList = newColorVariationInfo
        } else {
            outputLog(methodName, "Failed download equipmentImage ${awsEquipmentModelInfo.model}.")
            AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_SAVE_LOCAL_EQUIPMENT_IMAGE)
            // On failure the model is still added, with no color variations; the next sync then
            // sees every cloud variation as new and downloads it again.
            copyEquipmentInfo.colorVariationList = ArrayList()
        }
        return copyEquipmentInfo
    }

    /**
     * 機器モデルのカラーバリエーション情報を作成します。
     * クラウドから画像をダウンロードして保存します。
     *
     * @param awsEquipmentModelInfo クラウドに存在する新規の機器モデル情報
     * @return 画像パスを設定したカラーバリエーションのリスト、失敗した場合はnull
     */
    private fun createEquipmentImageInfo(awsEquipmentModelInfo: EquipmentInfoModelList): List<ColorVariation>? {
        // Downloads every color variation of a new model; any failure or cancel returns null.
        // Images already saved for earlier variations stay on disk until the next cleanup.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)

        val copy = awsEquipmentModelInfo.colorVariationList.toMutableList()
        for (awsEquipment in awsEquipmentModelInfo.colorVariationList) {

            // カメラの機器情報更新中にバックグラウンドになった場合
            if(CameraInfoModel.isCameraModelListThreadCancel()){
                outputLog(methodName,"Thread canceled.")
                return null
            }

            val newColorVariationPath =
                downLoadEquipmentImage(awsEquipmentModelInfo.model, awsEquipment, false)
            if(newColorVariationPath == null){

                if(equipmentCategoryName == EquipmentCategory.Camera.name){
                    outputLog(methodName, "Failed download image(${awsEquipmentModelInfo.model}, ${awsEquipment.yNumbers}).")
                }else {
                    outputLog(methodName, "Failed download image(${awsEquipmentModelInfo.model}, ${awsEquipment.colorNo ?: 0}).")
                }
                return null
            }
            // copy holds the same objects as the cloud list, so the equality search finds the
            // entry itself and the assignment changes that object too.
            val index = copy.indexOfFirst { it == awsEquipment }
            if (index != -1) {
                copy[index].imageURL = newColorVariationPath
            }
        }
        return copy
    }

    /**
     * 「Other」シリーズの画像パスを取得します。
     * カメラとレンズの場合は先頭モデルの先頭カラーバリエーション、アクセサリの場合はカラーNo.1の画像
     * @param category カテゴリ
     * @return 画像パス、「Other」シリーズがない場合は空文字
     */
    fun getOtherImagePath(category:String): String {
        // Unlike the other image lookups this returns the stored relative URL, not one resolved
        // against the top directory. A category string that matches no enum name gives "".
        return when(category){
            EquipmentCategory.Camera.name -> {
                getEquipmentCameraInfoList().find { it.series == "Other" }
                    ?.modelList?.firstOrNull()?.colorVariationList?.firstOrNull()?.imageURL ?: ""
            }
            EquipmentCategory.Lens.name -> {
                getEquipmentLensInfoList().find { it.series == "Other" }
                    ?.modelList?.firstOrNull()?.colorVariationList?.firstOrNull()?.imageURL ?: ""
            }
            EquipmentCategory.Accessory.name -> {
                // Accessories take the variation with colorNo 1 from the first model, not the
                // first variation.
                getEquipmentAccessoryInfoList().find { it.series == "Other" }
                    ?.modelList?.firstOrNull()?.colorVariationList?.firstOrNull { it.colorNo == 1 }?.imageURL ?: ""
            }
            else ->""
        }
    }

    /**
     * EquipmentImageのダウンロードを行う
     *   1. ダウンロード済み画像パスの確認(カメラのみ)
     *   2. 保存先path取得
     *   3. ダウンロード実行とroomへのダウンロード情報保存
     *
     * @param modelName モデル名
     * @param colorVariation カラーバリエーション
     * @param isUpdate ダウンロード済みでも強制的にダウンロードする場合はtrue
     * @return 保存先の相対パス、失敗の場合：null
     */
    private fun downLoadEquipmentImage(modelName: String, colorVariation: ColorVariation, isUpdate: Boolean): String? {
        // Returns the relative path of an image for one color variation. Cameras use the first Y
        // number that is not "Other", or "" when there is none, and can reuse an image already
        // known to CameraInfoModel without downloading or recording anything. Other categories use
        // colorNo.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)

        if(equipmentCategoryName == EquipmentCategory.Camera.name){
            val yNumber = colorVariation.yNumbers?.find { it != "Other" } ?: ""
            outputLog(methodName, "Download equipment image start.($modelName:$yNumber)")
        }else {
            outputLog(methodName, "Download equipment image start.($modelName:${colorVariation.colorNo ?: 0})")
        }

        // カメラ機種情報にダウンロード済み画像がある場合はそのパスを返す
        if(equipmentCategoryName == EquipmentCategory.Camera.name){
            val yNumber = colorVariation.yNumbers?.find { it != "Other" } ?: ""
            val imagePath = isDownloadImagePath(modelName, yNumber, colorVariation.imageVersion)
            if (imagePath != null) {
                return imagePath
            }
        }

        // A new UUID on each call makes every saved file name unique, so an update never
        // overwrites the file it replaces.
        val uuid = UUID.randomUUID().toString()
        // 保存先のpathを取得
        val destinationUrl = if(equipmentCategoryName == EquipmentCategory.Camera.name){
            val yNumber = colorVariation.yNumbers?.find { it != "Other" } ?: ""
            getLocalEquipmentImageFilePath(modelName, yNumber, colorVariation.imageURL, uuid)
        }else {
            // A null colorNo becomes the string "null" in the file name. Example: colorNo 3 and a
            // ".png" URL give "3_<uuid>.png".
            getLocalEquipmentImageFilePath(modelName, colorVariation.colorNo.toString(), colorVariation.imageURL, uuid)
        } ?: run {
            outputLog(methodName, "Failed get local equipment image path.")
            // The target folder is created before the download records are checked, so it can
            // exist even when nothing is downloaded.
            return null
        }

        // ダウンロード実行
        val downloadResult = downloadEquipmentFile(colorVariation.imageURL, destinationUrl, isForceDownload = isUpdate)
        // A failed download is reported as a server connection error and the caller gets null.
        if (downloadResult.first == DownloadResult.Fail) {
            outputLog(methodName, "Failed download equipmentImage.")
            AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_DOWNLOAD_EQUIPMENT_IMAGE)
            return null
        } else if (downloadResult.first == DownloadResult.AlreadyDownloaded) {
            outputLog(methodName, "Already download equipmentImage.")
            // Returns the path of the newest earlier download of this URL; no new file is written
            // and downloadedFileMap is not updated.
            return downloadResult.second
        }


        if(equipmentCategoryName == EquipmentCategory.Camera.name){
            val yNumber = colorVariation.yNumbers?.find { it != "Other" } ?: ""
            outputLog(methodName, "Download equipment image end.($modelName:${yNumber})")
        }else {
            outputLog(methodName, "Download equipment image end.($modelName:${colorVariation.colorNo ?: 0})")
        }

        return downloadResult.second
    }

    /**
     * EquipmentFileのダウンロードを行う
     *
     * @param urlString ダウンロードするファイルのダウンロードURL
     * @param destinationUri 保存先のpath
     * @param parentProcessName 呼び出し元の処理名
     * @param isForceDownload DL済みの場合でも強制的にDLする場合はtrue
     * @return 処理結果と保存先の相対path
     */
    private fun downloadEquipmentFile(urlString: String, destinationUri: Path, parentProcessName: String="downLoadEquipmentImage", isForceDownload: Boolean
    ): Pair<DownloadResult, String?> {
        // Downloads urlString to destinationUri unless a non-forced call finds earlier download
        // records. Success records the download and remembers it in downloadedFileMap for the rest
        // of the sync.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)

        // url文字列をurlに変換
        val url = try {
            Uri.parse(urlString)
        } catch (_: Exception) {
            outputLog(methodName, "Failed convert url($urlString).")
            return Pair(DownloadResult.Fail, null)
        }

        // ダウンロード履歴リストを取得
        val downloadFileInfoList = AwsEquipmentInfoRepository.getDownloadEquipmentFileInfoListFromDownloadUrl(urlString)
        if (!isForceDownload && downloadFileInfoList != null && downloadFileInfoList.isNotEmpty()) {
            // The newest record by downloadDate wins; its file is not checked for existence here.
            val newFileInfo = downloadFileInfoList.sortedByDescending {it.downloadDate }[0]
            return Pair(DownloadResult.AlreadyDownloaded, newFileInfo.destinationPath)
        }

        val destinationPath = destinationUri.toString()

        // ダウンロード実行
        var result = false
        Utils.execAwsAPIInForeground(parentProcessName) {
            result = AwsEquipmentInfoRepository.downloadEquipmentFile(url, destinationPath)
        }

        if (!result) {
            return Pair(DownloadResult.Fail, null)
        }

        // Keeps the path from the first "equipmentInfo" on, so
        // "/top/equipmentInfo/camera/bA/pA/Y1_u.jpg" becomes
        // "equipmentInfo/camera/bA/pA/Y1_u.jpg". A destination without that segment makes
        // substring(-1) throw; the paths built by getLocalEquipmentImageFilePath always contain
        // it.
        val relativePath = destinationPath.substring(destinationPath.indexOf("equipmentInfo"))

        // room上にダウンロードファイル情報を保存
        val downloadFileInfo = DownloadEquipmentFileInfo(urlString, relativePath, LocalDateTime.now(),equipmentCategoryName)
        if (!AwsEquipmentInfoRepository.saveDownloadEquipmentFile(downloadFileInfo)) {
            // The file stays on disk without a record; the cleanup passes remove it later if the
            // list does not reference it.
            outputLog(methodName, "Failed save download information($urlString).")
            return Pair(DownloadResult.Fail, null)
        }

        downloadedFileMap[urlString] = relativePath

        return Pair(DownloadResult.Success, relativePath)
    }

    /**
     * 機器モデル（カメラのみ）の内容をもとに、画像パスを更新します。
     */
    fun updateEquipmentCameraPath() {
        // Changes imageURL on the live camera list's objects in place, outside the list lock and
        // without writing the replicate file. It uses the first Y number as is, while
        // downLoadEquipmentImage skips "Other".
        for (localEquipmentSeriesInfo in getEquipmentCameraInfoList()) {
            for (localEquipmentModelInfo in localEquipmentSeriesInfo.modelList) {
                for(localColorVariation in localEquipmentModelInfo.colorVariationList) {
                    val yNumber = localColorVariation.yNumbers?.first() ?: ""
                    isDownloadImagePath(
                        localEquipmentModelInfo.model,
                        yNumber,
                        localColorVariation.imageVersion
                    )?.let {
                        localColorVariation.imageURL = it
                    }
                }
            }
        }
    }


    /**
     * 指定のカメラモデル・Y番号・画像バージョンをもとにカメラ機種情報からダウンロード済みの画像パスを取得します。
     *
     * @return 該当の機器がある場合　該当の画像パス
     * @return 該当の機器がない場合　null
     */
    private fun isDownloadImagePath(modelName: String, yNumber: String, imageVersion: Int): String? {
        // Looks in CameraInfoModel for an image already known for this model. The first model with
        // the name is used, then the first entry matching both yNumber and imageVersion; a version
        // mismatch gives null.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)

        val cameraModelInfoList = CameraInfoModel.getCameraModelInfoListMethod()
        val modelIndex =
            cameraModelInfoList.indexOfFirst { it.modelName == modelName }
        if (modelIndex != -1) {
            cameraModelInfoList[modelIndex].yNumberList.indexOfFirst { it.yNumber == yNumber && it.imageVersion == imageVersion }.let { imageIndex ->
                if (imageIndex != -1) {
                    outputLog(methodName,"get download equipment image")
                    return cameraModelInfoList[modelIndex].yNumberList[imageIndex].imageURL
                }
            }
        }
        outputLog(methodName,"not download equipment image")
        return null
    }

    /**
     * 機器画像のローカルファイル保存先パスを返却します。
     * 保存先ディレクトリが存在しない場合は作成します。
     * 例:
     *   [Topディレクトリ]/equipmentInfo/[カテゴリ]/[バケット]/[プロダクト名]/[ファイル名]
     *   ・バケット
     *   　製品のカテゴリとシリーズ名を連結した文字列からXAppPreferencesRepository.getProductNameToFolderで取得
     *   ・プロダクト名
     *   　モデル名からXAppPreferencesRepository.getProductNameToFolderで取得
     *   ・ファイル名
     *     Y番号またはcolor_noとUUIDを連結し、画像URLの拡張子を付けたもの
     * @param modelName 対象の機器のモデル名
     * @param number 対象の機器の色の係数もしくはY番号
     * @param url 画像URL
     * @param uuidString UUIDの文字列
     * @return 生成された機器画像の保存先パス
     */
    private fun getLocalEquipmentImageFilePath(modelName: String, number: String, url: String, uuidString: String): java.nio.file.Path? {
        // Returns the absolute target path and creates its folder. Null means the top directory is
        // unknown or the folder could not be created.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        val topDir = Utils.getAppTopDirPath() ?: return null
        // 保存先の相対パスを生成
        val relativePath = getLocalEquipmentImageFileRelativePath(modelName, number, url, uuidString)
        // The relative path always starts with "equipmentInfo", which downloadEquipmentFile relies
        // on when it cuts the relative path back out.
        val filePath = topDir.resolve(relativePath)

        // 保存先ディレクトリが存在していなかったら作成する。
        val parentDirectory = Utils.getParentDirectory(filePath)
        try {
            if (!Files.exists(parentDirectory)) {
                Files.createDirectories(parentDirectory)
            }
        } catch (e: Exception) {
            outputLog(methodName, "Failed equipment directory. $e")
            return null
        }
        return filePath
    }

    /**
     * 機器画像のローカルファイル保存先の相対パスを返却します。
     * 機器画像保存用ディレクトリの相対パスに、color係数もしくはY番号とUUIDを連結したファイル名を付けた形式です。
     * @param modelName 対象の機器のモデル名
     * @param number 対象の機器の色の係数もしくはY番号
     * @param imagePath 画像URL
     * @param uuidString UUIDの文字列
     * @return 生成された機器画像のファイル相対パス
     */
    private fun getLocalEquipmentImageFileRelativePath(modelName: String, number: String, imagePath: String, uuidString: String): String {
        // Example: number "Y1", uuid "u", URL ending ".jpg" under equipmentInfo/camera/bA/pA gives
        // "equipmentInfo/camera/bA/pA/Y1_u.jpg".
        val path = getLocalEquipmentDirectoryRelativePath(modelName)
        // Pathの最後にファイル名追加
        val fileName = number + "_" + uuidString + "." + Utils.getFileExtension(imagePath)
        val relativePath = "$path/$fileName"

        return relativePath
    }

    /**
     * 機器画像の保存先ディレクトリの相対パスを返却します。
     * 例:
     *   equipmentInfo/[カテゴリ]/[バケット]/[プロダクト名]
     *   ・バケット
     *   　製品のカテゴリとシリーズ名を連結した文字列からXAppPreferencesRepository.getProductNameToFolderで取得
     *   ・プロダクト名
     *   　モデル名からXAppPreferencesRepository.getProductNameToFolderで取得
     * @param modelName 対象の機器のモデル名
     * @return 生成された機器画像の保存先ディレクトリの相対パス
     */
    private fun getLocalEquipmentDirectoryRelativePath(modelName: String): String {
        // バケットとプロダクト名を取得
        val bucketName = XAppPreferencesRepository.getProductNameToFolder("$equipmentCategoryName/$seriesName")
        // Bucket comes from "<category>/<seriesName>", so this is only right while seriesName
        // holds the series being processed. Camera product keys are the bare model name (empty
        // gives "Camera/"), other categories use "<category>/<model>", matching the keys
        // createProductFolder registers.
        val productName = if(equipmentCategoryName == EquipmentCategory.Camera.name) {
            val modelName = if (modelName.isNotEmpty()) modelName else "Camera/$modelName"
            XAppPreferencesRepository.getProductNameToFolder(modelName)
        }else {
            XAppPreferencesRepository.getProductNameToFolder("$equipmentCategoryName/$modelName")
        }

        // パスの先頭にカテゴリ名を追加
        val equipmentName = equipmentCategoryName.lowercase(Locale.ROOT)
        // Example: category "Lens", bucket "bA", product "pA" give "equipmentInfo/lens/bA/pA".
        return "equipmentInfo/$equipmentName/$bucketName/$productName"
    }

    /**
     * ローカルにあって最新にはない情報を消去
     */
    private fun removeInvalidEquipmentModelInfo(localEquipmentModelList: List<EquipmentInfoModelList>, awsEquipmentModelList: List<EquipmentInfoModelList>): List<EquipmentInfoModelList> {
        // Removes models that are missing from the cloud and trims the color variations of models
        // that remain. A missing model loses its product folder and its list entry; when the
        // folder cannot be removed the entry stays. Without a top directory the list is returned
        // unchanged.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        var copyEquipmentModelList = localEquipmentModelList.toMutableList()
        val topPath = Utils.getAppTopDirPath() ?: run {
            outputLog(methodName, "Failed get Top Directory path.")
            return copyEquipmentModelList
        }
        for (localEquipmentModelInfo in localEquipmentModelList) {
            val awsEquipmentModelInfo = awsEquipmentModelList.find { it.model == localEquipmentModelInfo.model }
            if (awsEquipmentModelInfo != null) {
                // Color_No単位で消す
                copyEquipmentModelList = removeColorVariationList(copyEquipmentModelList,topPath, localEquipmentModelInfo, awsEquipmentModelInfo).toMutableList()

            } else {
                // modelName（まとめ）ごとディレクトリ削除、リストからも削除する
                outputLog(methodName, "Do delete directory caused by no modelName.(${localEquipmentModelInfo.model})")
                val path = topPath.resolve(getLocalEquipmentDirectoryRelativePath(localEquipmentModelInfo.model))
                if (Utils.removeDirectory(path.toString())) {
                    // removeAll compares with equals, so every entry equal to this model is
                    // dropped.
                    copyEquipmentModelList.removeAll { it == localEquipmentModelInfo }
                } else {
                    outputLog(methodName, "Failed delete directory caused by no modelName.(${localEquipmentModelInfo.model})")
                }
            }
        }
        return copyEquipmentModelList
    }

    /**
     * クラウドにないカラーバリエーションの画像ファイルを削除し、機器モデルリストから該当のカラーバリエーションを削除する。
     * 削除に失敗した場合はログを出力する。
     *
     * @param baseEquipmentModelList 編集する基本の機器モデルリスト
     * @param topDir トップディレクトリ
     * @param localEquipmentModelInfo ローカルの機器モデル
     * @param awsEquipmentModelInfo AWSから取得された機器モデル
     * @return 編集済みの機器モデルリスト
     */
    private fun removeColorVariationList(baseEquipmentModelList: List<EquipmentInfoModelList>, topDir: Path, localEquipmentModelInfo: EquipmentInfoModelList, awsEquipmentModelInfo: EquipmentInfoModelList): List<EquipmentInfoModelList> {
        // For each local color variation with no cloud match (same key as
        // updateEquipmentImageInfo), deletes its file and, if that succeeds, drops the variation
        // from the model. If the file cannot be deleted the variation stays.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        var cameraModelList = baseEquipmentModelList.toMutableList()

        // rebuildColorVariation replaces the model's list instead of editing it, so this loop
        // keeps iterating the list it started with.
        for (colorVariation in localEquipmentModelInfo.colorVariationList) {
            val included = awsEquipmentModelInfo.colorVariationList.find { if(equipmentCategoryName == EquipmentCategory.Camera.name) {it.yNumbers == colorVariation.yNumbers } else { it.colorNo == colorVariation.colorNo } }
            if (included == null) {
                if(equipmentCategoryName == EquipmentCategory.Camera.name){
                    outputLog(methodName, "Do delete image file caused by no yNumber.(${localEquipmentModelInfo.model}, ${colorVariation.yNumbers})")
                }else {
                    outputLog(methodName, "Do delete image file caused by no yNumber.(${localEquipmentModelInfo.model}, ${colorVariation.colorNo ?: 0})")
                }
                val filePath = topDir.resolve(colorVariation.imageURL)
                if (Utils.removeFile(filePath)) {
                    // ColorVariationList中の対象index削除
                    if(equipmentCategoryName == EquipmentCategory.Camera.name) {
                        // The first Y number that is not "Other" identifies the variation; "" when
                        // none.
                        cameraModelList = rebuildColorVariation(
                            cameraModelList,
                            localEquipmentModelInfo.model,
                            colorVariation.yNumbers?.find { it != "Other" } ?: ""
                        ).toMutableList()
                    }else {
                        cameraModelList = rebuildColorVariation(
                            cameraModelList,
                            localEquipmentModelInfo.model,
                            colorVariation.colorNo.toString()
                        ).toMutableList()
                    }
                } else {
                    if(equipmentCategoryName == EquipmentCategory.Camera.name){
                        outputLog(methodName, "Failed delete image file caused by no yNumber.(${localEquipmentModelInfo.model}, ${colorVariation.yNumbers})")
                    }else {
                        outputLog(methodName, "Failed delete image file caused by no yNumber.(${localEquipmentModelInfo.model}, ${colorVariation.colorNo ?: 0})")
                    }
                }

                // When several download records exist for this destination, the variation object
                // is pointed at the newest destination path.
                val downloadInfo = AwsEquipmentInfoRepository.getDownloadEquipmentFileInfoListFromDestinationPath(colorVariation.imageURL)
                if ((downloadInfo != null) && (downloadInfo.size > 1)
                ) {
                    // DLリストから最新の保存先を設定
                    val downLoadDesList = downloadInfo.sortedByDescending { elem -> elem.downloadDate }
                    colorVariation.imageURL = downLoadDesList[0].destinationPath
                }
            }
        }
        return cameraModelList
    }

    /**
     * 指定モデルから、指定した係数もしくはYNumberに該当するカラーバリエーションを削除します。
     * 対象となるモデルや該当インデックスが存在しない場合は何もしません。
     *
     * @param equipmentModelInfoList 機器モデルリスト
     * @param modelName モデル名
     * @param number 係数もしくはYNumber
     * @return 機器モデルリスト
     */
    private fun rebuildColorVariation(equipmentModelInfoList: List<EquipmentInfoModelList>, modelName: String, number: String): List<EquipmentInfoModelList> {
        // Removes the first matching variation from the named model. Cameras match when yNumbers
        // contains number; others compare colorNo as text, so "null" matches a null colorNo. The
        // model object is changed in place; the returned list is new but holds the same models. An
        // unknown model or no match changes nothing.
        val copyList = equipmentModelInfoList.toMutableList()
        val localModel = copyList.find { it.model == modelName } ?: return copyList
        val colorVariationIndex = localModel.colorVariationList.indexOfFirst { if(equipmentCategoryName == EquipmentCategory.Camera.name) {it.yNumbers?.contains(number) ?: false} else {it.colorNo.toString() == number } }
        if (colorVariationIndex != -1) {
            val copyColorVariationList = localModel.colorVariationList.toMutableList()
            copyColorVariationList.removeAt(colorVariationIndex)
            localModel.colorVariationList = copyColorVariationList.toList()
        }
        return copyList
    }

    /**
     * localEquipmentSeriesListのシリーズ情報の中で、最新のシリーズ情報にないものを
     * ディレクトリごと削除し、リストからも削除します。
     * @param localEquipmentSeriesList ローカルのEquipmentSeries情報
     * @param awsEquipmentSeriesList AWSのEquipmentSeries情報
     * @return 更新後のSeriesList情報
     */
    private fun removeInvalidEquipmentSeriesInfo(localEquipmentSeriesList: List<Series>, awsEquipmentSeriesList: List<Series>): List<Series> {
        // Removes series missing from the cloud together with their bucket folder under
        // equipmentInfo/<lowercase category>/. A series whose folder cannot be removed stays in
        // the list and sorts first, since it has no cloud position.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        val copyEquipmentSeriesList = localEquipmentSeriesList.toMutableList()
        // Topディレクトリpath取得
        val topPath = Utils.getAppTopDirPath() ?: run {
            outputLog(methodName, "Failed get Top Directory path.")
            return copyEquipmentSeriesList
        }
        for (localEquipmentSeriesInfo in localEquipmentSeriesList) {
            val included = awsEquipmentSeriesList.find { it.series == localEquipmentSeriesInfo.series }
            if (included == null) {
                // Seriesごとディレクトリ削除、リストからも削除
                outputLog(methodName, "Do delete directory caused by no series.(${localEquipmentSeriesInfo.series})")
                // The bucket folder name comes from the same key format that createProductFolder
                // and getLocalEquipmentDirectoryRelativePath use.
                val bucketName = XAppPreferencesRepository.getProductNameToFolder("$equipmentCategoryName/${localEquipmentSeriesInfo.series}")
                val equipmentName = equipmentCategoryName.lowercase(Locale.ROOT)
                val path = topPath.resolve("equipmentInfo").resolve(equipmentName).resolve(bucketName)

                if (Utils.removeDirectory(path.toString())) {
                    copyEquipmentSeriesList.removeAll { it == localEquipmentSeriesInfo }
                } else {
                    outputLog(methodName, "Failed delete directory caused by no series.(${localEquipmentSeriesInfo.series})")
                }
            }
        }
        return copyEquipmentSeriesList
    }

    /**
     *  クラウドからEquipmentInfoのリスト取得
     *  1.リクエストパラメータをjson化してバイト配列にする
     *  2.AWSのAPIを実行する
     *  3.レスポンスを検証する
     * @param category 機器のカテゴリ
     * @return クラウドから取得したEquipmentInfoのリスト、失敗した場合はnull
     */
    private fun  getEquipmentInfoListAWS(category: EquipmentCategory): EquipmentModelListResponse? {
        // Fetches the cloud model list for one category. The request carries the language code and
        // the category name; the region comes from the user's residence setting. Encoding errors,
        // transport errors and rejected responses all give null.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)

        val languageCode = Utils.getLanguageCode(true)
        val param = EquipmentModelListParam(languageCode, category.name)
        val byteData: ByteArray = try {
            //jsonで送る内容としてparamを作る
            JSONParseUtils.encode(param)
        } catch (e: Exception) {
            outputLog(methodName, "Failed encode param.\"")
            return null
        }
        val region = Utils.getResidence().region

        // Stays null unless the block passed to Utils.execAwsAPIInForeground runs and validation
        // accepts the response.
        var equipmentModelListResponse: EquipmentModelListResponse? = null
        Utils.execAwsAPIInForeground("getEquipmentInfoListAWS") {
            val postResult = AwsEquipmentInfoRepository.getEquipmentModelList(region, byteData)
            equipmentModelListResponse = checkEquipmentModelListResponse(postResult)
        }

        return equipmentModelListResponse
    }

    /**
     * クラウドから取得したEquipmentInfoのリストを検証
     * @param postResult string型のクラウドから取得したEquipmentInfoのリスト
     * @return クラウドから取得したEquipmentInfoのリスト,比較不能な場合nullを返す
     */
    internal fun  checkEquipmentModelListResponse(postResult: String?): EquipmentModelListResponse? {
        // Accepts a response only when it decodes and its result is exactly "OK". Any other result
        // gives null; analytics is told only when an error code is present and
        // ServerErrorResponseEntity.checkEquipmentListResponse splits it into exactly two parts.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        if (postResult == null) {
            // 通信がエラーの場合
            outputLog(methodName, "Failed get equipmentInfo of aws caused by unknown(1).")
            return null
        }
        var equipmentModelListResponse: EquipmentModelListResponse
        try {
            // 応答データをデコード
            equipmentModelListResponse = JSONParseUtils.decode(postResult)
        } catch (e: Exception) {
            outputLog(methodName, "Failed get equipmentInfo of aws caused by unknown(2).")
            return null
        }
        if ("OK" != equipmentModelListResponse.result) {
            outputLog(methodName, "Failed get equipmentInfo of aws caused by server error.(${equipmentModelListResponse.errorCode} : ${equipmentModelListResponse.errorMessage})")
            // エラーコードがない場合
            if (equipmentModelListResponse.errorCode == null) {
                return null
            }
            equipmentModelListResponse.errorCode?.let {
                val codes = ServerErrorResponseEntity.checkEquipmentListResponse(it)
                if (codes.size == 2) {
                    outputLog(methodName, "Detail error info:(${codes[0]}:${codes[1]})")
                    AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_SERVER_CONNECT_GET_EQUIPMENT_INFO)
                }
            }
            return null
        }
        return equipmentModelListResponse
    }

    /**
     * ローカル機器情報ファイル名を取得します。
     * @param category 機器カテゴリ
     * @return ローカル機器情報ファイル名
     */
    private fun getLocalEquipmentInfoFileName(category: EquipmentCategory): String {
        // These names must match the ones written out in deleteLocalEquipmentFile,
        // copyMasterEquipmentInfoFileToLocal, getEquipmentInfo and getCameraEquipmentInfoAsync.
        return when (category) {
            EquipmentCategory.Camera -> "equipment_camera_replicate_info.json"
            EquipmentCategory.Lens -> "equipment_lens_replicate_info.json"
            EquipmentCategory.Accessory -> "equipment_accessory_replicate_info.json"
        }
    }

    /**
     * マスター機器情報ファイル名を取得します。
     * @param category 機器カテゴリ
     * @return マスター機器情報ファイル名
     */
    private fun getMasterEquipmentInfoFileName(category: EquipmentCategory): String {
        // These asset names must match the ones read directly in initializeEquipmentInfo and
        // copyMasterEquipmentInfoFileToLocal.
        return when (category) {
            EquipmentCategory.Camera -> "equipment_camera_info.json"
            EquipmentCategory.Lens -> "equipment_lens_info.json"
            EquipmentCategory.Accessory -> "equipment_accessory_info.json"
        }
    }

    /**
     * ログ出力
     * @param methodName ログ表示内容の１つとなる呼び出し元を表すメソッド名
     * @param code エラーコード
     * @param message ログ出力メッセージ詳細(省略する場合は""を記述)
     * @param level ログ出力のレベル
     */
    internal fun outputLog(methodName: String, code: ErrorCode, message: String, level: LogUtil.LogLevel = LogUtil.LogLevel.DEBUG) {
        // The message goes in as the argument of a fixed "%s" format, so a "%" inside it is not
        // read as a format directive.
        LogUtil.log(javaClass.simpleName, methodName, code, "%s", arrayOf(message), level)
    }

    /**
     * ログ出力
     * @param methodName ログ表示内容の１つとなる呼び出し元を表すメソッド名
     * @param message ログ出力メッセージ詳細(省略する場合は""を記述)
     * @param level ログ出力のレベル
     */
    internal fun outputLog(methodName: String, message: String, level: LogUtil.LogLevel = LogUtil.LogLevel.DEBUG) {
        // Same as above without an error code.
        LogUtil.log(javaClass.simpleName, methodName, "%s", arrayOf(message), level)
    }

    /**
     * フィルター情報設定
     */
    fun setFilterBitInfo(category: EquipmentCategory, bitList: List<FilterManagerInfo>) {
        // Stores filter table index and bit number on models of the live list in place, outside
        // the list lock and without saving the replicate file. Entries whose filterIndex is
        // outside 0..255 are skipped. The model is taken from the first series that contains it.
        val list = when (category) {
            EquipmentCategory.Camera -> getEquipmentCameraInfoList()
            EquipmentCategory.Lens -> getEquipmentLensInfoList()
            EquipmentCategory.Accessory -> getEquipmentAccessoryInfoList()
        }

        bitList.forEach { info ->
            if (checkByteData(info.filterIndex)) {
                val seriesIndex = list.indexOfFirst { series -> series.modelList.any { it.model == info.modelName } }
                if (seriesIndex != -1) {
                    val modelIndex = list[seriesIndex].modelList.indexOfFirst { it.model == info.modelName }
                    if (modelIndex != -1)  {
                        // The range check above makes this UByte conversion lossless; 255 becomes
                        // 255u, while 256 never gets here.
                        list[seriesIndex].modelList[modelIndex].tableIndex = info.filterIndex.toUByte()
                        list[seriesIndex].modelList[modelIndex].bitNo = info.bitNo.toULong()
                    }
                }
            }
        }
    }

    /**
     * フィルター情報取得
     */
    fun getFilterBitInfo(category: EquipmentCategory, modelName: String): Pair<UByte, ULong>? {
        // Returns the pair set by setFilterBitInfo for the first series holding the model; null
        // when the model is unknown or either value has not been set.
        val seriesList = when (category) {
            EquipmentCategory.Camera -> getEquipmentCameraInfoList()
            EquipmentCategory.Lens -> getEquipmentLensInfoList()
            EquipmentCategory.Accessory -> getEquipmentAccessoryInfoList()
        }

        val seriesIndex = seriesList.indexOfFirst { series -> series.modelList.any { it.model == modelName } }
        if (seriesIndex != -1) {
            val modelIndex = seriesList[seriesIndex].modelList.indexOfFirst { it.model == modelName }
            if (modelIndex != -1) {
                val modelList = seriesList[seriesIndex].modelList[modelIndex]
                return modelList.tableIndex?.let{index ->
                    modelList.bitNo?.let{bit ->
                        Pair(index, bit)
                    }
                }
            }
        }
        return null
    }

    /**
     * バイトデータ範囲確認
     */
    private fun checkByteData(targetInt: Int): Boolean {
        // Inclusive byte range: -1 and 256 give false, 0 and 255 give true.
        if (targetInt < 0) {
            return false
        } else if (targetInt > 255) {
            return false
        } else {
            return true
        }
    }
}
