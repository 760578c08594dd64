/*
 * Exports every stored equipment record to a JSON file and imports such a file back into the
 * equipment database, reporting each outcome through a modal dialog, a toast or a screen-closing
 * system error. Export reads all records from EquipmentRepository, serializes them, writes them
 * into the backup work folder and publishes a FileProvider content URI through uploadFilePath.
 * Import is two steps: importEquipment only raises the file-picker flag, and the UI then passes
 * the chosen Uri to readEquipmentFile, which reads, decodes and inserts the records one by one.
 * Flags backed by Compose MutableState let the UI recompose when they change. showModal fills the
 * modal fields and registers this object as the delegate, so onBtnBlack closes the dialog and
 * restores the base screen ID.
 */
package com.elsadex.xapp.ui.configuration.export_import

import android.database.sqlite.SQLiteFullException
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModel
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.EquipmentCategory
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.VitalKind
import com.elsadex.xapp.common.XAppCommon
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.common.EquipmentInfoModel
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1
import com.elsadex.xapp.model.common.X_APP_SYSTEM_ERROR_VIEW
import com.elsadex.xapp.model.entity.EquipmentInfo
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.equipment.EquipmentRepository
import com.elsadex.xapp.repository.filterInfo.FilterInfoRepository
import com.elsadex.xapp.ui.common.BulletedLabels.BulletedType
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.setToastMessage
import java.io.File
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * 機材設定インポート/エクスポート ViewModel
 */
class ExportImportViewModel : ViewModel(), CustomModalDelegate {
    // クラス名
    val className: String = this.javaClass.simpleName

    // システムエラー情報
    var systemError: SystemError? = null

    // システムナビゲーション表示領域高さ
    var systemNavigationViewHeight: MutableState<Int> = mutableStateOf(0)

    // インディケータアニメーション表示フラグ
    private var isShowIndicatorState = mutableStateOf(false)
    /**
     * Wraps Compose state so a composable that reads this recomposes on change; readEquipmentFile
     * sets it true on entry and false again on each of its exit paths.
     */
    var isShowIndicator: Boolean
        get() = isShowIndicatorState.value
        set(value) {
            isShowIndicatorState.value = value
        }

    // ファイル選択ダイアログ表示フラグ
    private var isShowFileDialogState = mutableStateOf(false)
    /**
     * Set true only by importEquipment; nothing in this class resets it.
     */
    var isShowFileDialog: Boolean
        get() = isShowFileDialogState.value
        set(value) {
            isShowFileDialogState.value = value
        }

    // 画面クローズフラグ
    private var isFinishActivityState = mutableStateOf(false)
    /**
     * Set true only after an unexpected import failure, together with systemError, so an observer
     * closing the screen can read the error first.
     */
    var isFinishActivity: Boolean
        get() = isFinishActivityState.value
        set(value) {
            isFinishActivityState.value = value
        }

    // ファイルアップロードパス
    private var uploadFilePathState = mutableStateOf<Uri?>(null)
    /**
     * Holds the content URI of the last successfully exported file; a failed or empty export
     * leaves the previous value untouched.
     */
    var uploadFilePath: Uri?
        get() = uploadFilePathState.value
        set(value) {
            uploadFilePathState.value = value
        }

    // モーダルダイアログ設定
    var modalDelegate: CustomModalDelegate? = null // モーダルデリゲート
    /**
     * These modal fields are plain properties, not state; showModal writes them all before
     * flipping isShowCustomModal, so the recomposition that flag triggers sees the new content.
     */
    var modalType: ModalType = ModalType.BlackButton1// モーダルダイアログ種別
    var modalBulletedType: BulletedType = BulletedType.Bullet // 箇条書きの種類

    private var isShowCustomModalState = mutableStateOf(false)
    /**
     * True from showModal until onBtnBlack sets it false.
     */
    var isShowCustomModal: Boolean
        get() = isShowCustomModalState.value
        set(value) {
            isShowCustomModalState.value = value
        }

    var modalTitle: String = "" // モーダルタイトル
    var modalSubTitle: String = "" // モーダルサブタイトル
    var modalMessages: Array<String> = emptyArray() // モーダルメッセージ
    var modalButtonTitle: String = "" // モーダルボタンのタイトル
    var modalCancelButtonTitle: String = "" // モーダルキャンセルボタンのタイトル

    // スクリーンID
    var screenID = ScreenKind.VitalImportExport

    /**
     * 機材インポート
     */
    fun importEquipment() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")

        // Only opens the picker; the actual import runs later in readEquipmentFile with the Uri
        // the UI receives.
        isShowFileDialog = true

        LogUtil.log(className, methodName, "<-----")
    }

    /**
     * 機材エクスポート
     */
    fun exportEquipment() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")

        // 機材情報を取得
        val equipmentInfoList = EquipmentRepository.getAllEquipmentInfo()

        // エクスポートする機材情報が無い場合はエラーにする
        if (equipmentInfoList.isEmpty()) {
            // With no records, no file is created and uploadFilePath is left as it was.
            LogUtil.log(className, methodName, "equipment data is empty.", LogUtil.LogLevel.WARNING)
            showModal(
                ModalType.BlackButton3,
                MainApplication.context.getString(R.string._AEquipmentStatus_32_004),
                messages = arrayOf(MainApplication.context.getString(R.string._AEquipmentStatus_32_005)),
                runBtnText = MainApplication.context.getString(R.string._AEquipmentStatus_32_003),
            )
            return
        }

        // 保存データ変換
        var saveFile: File? = null
        try {
            // ignoreUnknownKeys only affects decoding, so it has no effect on this encode.
            val json = Json { ignoreUnknownKeys = true }
            // The explicit type argument selects the List<EquipmentInfo> serializer for encoding.
            val exportData = json.encodeToString<List<EquipmentInfo>>(equipmentInfoList)

            // 保存先ファイルパスを生成
            val folder = File(XAppCommon.backupDataDownloadWorkFolderPath())
            // mkdir creates only the last directory level and its result is ignored; if the folder
            // still doesn't exist, writeText throws and the catch below handles it.
            if (!folder.exists()) {
                folder.mkdir()
            }
            val terminalName = AppSettingRepository.appSettingInfoRepository.terminalName
            // The timestamp has 14 digits, year through second, so two exports within the same
            // second get the same name and the second write replaces the first file.
            val dateTimeString = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
            val fileName = String.format("XApp_%s_geardata_%s.json", terminalName, dateTimeString)
            val filePath = File(folder.path, fileName)

            // ファイルオブジェクトの保持
            saveFile = filePath

            // ファイルへ保存
            filePath.writeText(exportData)
        } catch (ex: Exception) {
            LogUtil.log(className, methodName, ex.stackTraceToString(), LogUtil.LogLevel.ERROR)

            // 中断ダイアログの表示
            showModal(
                ModalType.BlackButton3,
                MainApplication.context.getString(R.string._AEquipmentStatus_32_001),
                messages = arrayOf(MainApplication.context.getString(R.string._AEquipmentStatus_32_002)),
                runBtnText = MainApplication.context.getString(R.string._AEquipmentStatus_32_003),
            )

            // 作成中のファイルを削除
            saveFile?.let {
                try {
                    // File.delete reports failure by returning false; the inner try guards only
                    // against exceptions such as a SecurityException.
                    it.delete()
                } catch (ex2: Exception) {
                    LogUtil.log(className, methodName, ex2.stackTraceToString(), LogUtil.LogLevel.WARNING)
                }
            }
            return
        }

        // ファイルのアップロードに必要なパス情報を取得
        val uri = FileProvider.getUriForFile(
            MainApplication.context,
            MainApplication.context.packageName + ".fileprovider",
            saveFile
        )
        // The URI above is built outside the try; getUriForFile needs the package name plus
        // ".fileprovider" to name a declared FileProvider whose paths cover the work folder,
        // otherwise it throws IllegalArgumentException.
        uploadFilePath = uri

        LogUtil.log(className, methodName, "<-----")
    }

    /**
     * 機材情報読み込み
     * @param uri
     */
    fun readEquipmentFile(uri: Uri) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "-----> uri:${uri}")

        // インディケータ表示
        isShowIndicator = true

        // ファイル読み込み
        var fileContent = ""
        try {
            // If openInputStream returns null, the safe calls skip reading, fileContent stays
            // empty, and the decode step below handles that content.
            val inputStream = MainApplication.context.contentResolver.openInputStream(uri)
            inputStream?.bufferedReader()?.use {
                fileContent = it.readText()
            }
        } catch (ex: Exception) {
            LogUtil.log(className, methodName, ex.stackTraceToString(), LogUtil.LogLevel.ERROR)

            // インディケータ非表示
            isShowIndicator = false

            // The error is sent to analytics before the read-failure dialog is shown.
            AnalyticsDataCollector.generalError(ErrorCode.ERROR_NOT_CONNECT_NETWORK_VITAL)

            // ファイル読み込み失敗ダイアログの表示
            showModal(
                ModalType.BlackButton3,
                MainApplication.context.getString(R.string._AEquipmentStatus_42_021),
                messages = arrayOf(MainApplication.context.getString(R.string._AEquipmentStatus_42_022)),
                runBtnText = MainApplication.context.getString(R.string._AEquipmentStatus_42_001)
            )
            return
        }

        // JSONデータに変換
        var equipmentInfoList: List<EquipmentInfo>? = null
        try {
            val json = Json { ignoreUnknownKeys = true }
            // Decoding to a nullable list means a file holding the JSON literal null yields null;
            // the let below is then skipped, so no insert and no dialog happen and only the
            // indicator is hidden. Fields that EquipmentInfo doesn't declare are ignored rather
            // than failing the decode.
            equipmentInfoList = json.decodeFromString<List<EquipmentInfo>?>(fileContent)
        } catch (ex: Exception) {
            LogUtil.log(className, methodName, ex.stackTraceToString(), LogUtil.LogLevel.ERROR)

            // インディケータ非表示
            isShowIndicator = false

            AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_EQUIPMENT_DATA_FORMAT)

            // 読込データ異常ダイアログの表示
            showModal(
                ModalType.BlackButton3,
                MainApplication.context.getString(R.string._AEquipmentStatus_42_011),
                messages = arrayOf(MainApplication.context.getString(R.string._AEquipmentStatus_42_012)),
                runBtnText = MainApplication.context.getString(R.string._AEquipmentStatus_42_001)
            )
            return
        }
        LogUtil.log(className, methodName, "JSON decode completed. equipmentInfoList size:${equipmentInfoList?.size}")

        // 読み込んだデータをDBに登録
        equipmentInfoList?.let {
            // The count is taken before any insert so the result dialog can tell a first import
            // into an empty table from an additional one.
            try {
                //機材件数取得(前)
                val beforeEquipmentCount = EquipmentRepository.getAllEquipmentInfo().size

                for (equipmentInfo in equipmentInfoList) {
                    // 登録済みの自動接続機材は重複登録しない
                    if (equipmentInfo.isAutoEquipment && (
                                (equipmentInfo.equipmentCategory == "Camera"
                                        && EquipmentRepository.getCameraEquipmentID(equipmentInfo.usbSerialNumber) != null) ||
                                        (equipmentInfo.equipmentCategory == "Lens"
                                                && EquipmentRepository.getLensEquipmentID(equipmentInfo.inscriptionSerialNumber) != null)
                                )
                    ) {
                        // Auto-connected cameras are matched by usbSerialNumber and lenses by
                        // inscriptionSerialNumber; a match skips the record. Manual records are
                        // never skipped, so importing the same file twice inserts its manual
                        // records twice.
                        continue
                    }

                    // ID初期化
                    equipmentInfo.equipmentId = 0

                    // 画像パス取得
                    equipmentInfo.imagePath = EquipmentInfoModel.getEquipmentImagePath(
                        series = equipmentInfo.seriesName,
                        category = EquipmentCategory.valueOf(equipmentInfo.equipmentCategory),
                        modelName = equipmentInfo.modelName,
                        colorIndex = equipmentInfo.imageColorIndex
                    )

                    // 表示順取得
                    equipmentInfo.order =
                        EquipmentRepository.getEquipmentNewOrder(EquipmentCategory.valueOf(equipmentInfo.equipmentCategory))

                    // Before insert, the id is zeroed, the image path is recomputed from series,
                    // category, model and color index instead of taken from the file, and a new
                    // display order is fetched for the category. EquipmentCategory.valueOf throws
                    // IllegalArgumentException for a category string matching no enum constant;
                    // that reaches the generic catch and closes the screen.
                    LogUtil.log(className, methodName, "${equipmentInfo.equipmentCategory} ${equipmentInfo.equipmentName} ${equipmentInfo.modelName}")
                    // A full database raises SQLiteFullException here, which is handled separately
                    // from other failures.
                    EquipmentRepository.insertEquipmentInfo(equipmentInfo)

                    // 機材登録ログの送信
                    AnalyticsDataCollector.equipmentVitalRegister(
                        // 機材接続区分、登録区分を判定する
                        if (equipmentInfo.isAutoEquipment) {
                            // Auto with vital support gives AutoSupportVital, auto without it
                            // gives AutoNotSupportVital, and any manual record gives Manual.
                            if (equipmentInfo.isSupportVital) {
                                VitalKind.AutoSupportVital
                            } else {
                                VitalKind.AutoNotSupportVital
                            }
                        } else {
                            VitalKind.Manual
                        },
                        Utils.convertVitalCategory(info = equipmentInfo),
                        equipmentInfo.modelName
                    )
                    // 登録した機材のビット情報をフィルター情報に登録する
                    FilterInfoRepository.registerCameraEquipmentBitInfo(
                        equipmentInfo.modelName,
                        equipmentInfo.equipmentCategory
                    )
                }

                // 読み込み成功ダイアログの表示
                showModal(
                    ModalType.BlackButton3,
                    if (beforeEquipmentCount == 0) {
                        // With 0 records before import the _41_011/_41_012 pair is shown,
                        // otherwise _41_021/_41_022; the dialog appears even when every record was
                        // skipped as a duplicate.
                        MainApplication.context.getString(R.string._AEquipmentStatus_41_011)
                    } else {
                        MainApplication.context.getString(R.string._AEquipmentStatus_41_021)
                    },
                    messages = arrayOf(
                        if (beforeEquipmentCount == 0) {
                            MainApplication.context.getString(R.string._AEquipmentStatus_41_012)
                        } else {
                            MainApplication.context.getString(R.string._AEquipmentStatus_41_022)
                        }
                    ),
                    runBtnText = MainApplication.context.getString(R.string._AEquipmentStatus_41_001),
                    screenID = ScreenKind.VitalImportExportDialog3
                )

            } catch (ex: SQLiteFullException) {
                // This catch must come before the Exception catch; since SQLiteFullException is an
                // Exception, the more general clause would otherwise take it. A full database only
                // shows a toast and keeps the screen open.
                LogUtil.log(className, methodName, ex.stackTraceToString(), LogUtil.LogLevel.ERROR)

                AnalyticsDataCollector.generalError(ErrorCode.ERROR_DB_CAPACITY_TOAST)

                // DB容量不足トースト表示
                val toastMessage = MainApplication.context.getString(R.string._EquipmentStatus_01_T1_001)
                // The message is set before the flag so the toast shows the new text.
                setToastMessage(toastMessage)
                isShowToast.value = true

                AnalyticsDataCollector.displayToast(
                    screenID = ScreenKind.VitalImportExport.id,
                    toastID = ScreenKind.ToastCommonID.id
                )
            } catch (ex: Exception) {
                LogUtil.log(className, methodName, ex.stackTraceToString(), LogUtil.LogLevel.ERROR)
                // Any other failure, including a bad category name, is turned into an
                // unexpected-error SystemError whose detail names the import/export view.
                systemError = SystemError(
                    errorCode = ErrorCode.ERROR_COMMON_UNEXPECTED.rawValue.toString(),
                    errorDetail = SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1.format(
                        X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_EQUIPMENT_IMPORT_EXPORT_VIEW.rawValue
                    )
                )
                // Raised after systemError is set, so an observer closing the screen already has
                // the error to read.
                isFinishActivity =  true
            }
        }

        // インディケータ非表示
        isShowIndicator = false

        // The indicator is hidden after the let as well, so a null list also leaves it hidden.
        LogUtil.log(className, methodName, "<-----")
    }

    /**
     * モーダルダイアログの表示
     * @param type ダイアログの種類
     * @param title タイトル
     * @param subTitle サブタイトル
     * @param messages メッセージ
     * @param messagesBulletedType メッセージの箇条書きの種類
     * @param runBtnText 実行ボタンの文言
     * @param cancelBtnText キャンセルボタンの文言
     * @param screenID スクリーンID
     */
    fun showModal(
        type: ModalType,
        title: String = "",
        subTitle: String = "",
        messages: Array<String> = emptyArray(),
        messagesBulletedType: BulletedType = BulletedType.WithoutBulleted,
        runBtnText: String = "",
        cancelBtnText: String = "",
        screenID: ScreenKind = ScreenKind.VitalImportExportDialog2
    ) {
        // モーダルダイアログの表示を切り替える
        modalType = type
        modalTitle = title
        modalSubTitle = subTitle
        modalMessages = messages
        modalBulletedType = messagesBulletedType
        modalButtonTitle = runBtnText
        modalCancelButtonTitle = cancelBtnText
        // Registering this object as the delegate routes the modal's button tap to onBtnBlack.
        modalDelegate = this
        isShowCustomModal = true
        // this is needed because the parameter shadows the property; the stored ID is what
        // onBtnBlack logs the tap against, e.g. VitalImportExportDialog3 after a successful
        // import.
        this.screenID = screenID
        // モーダル表示のログを送信する
        AnalyticsDataCollector.displayScreen(screenID = screenID)
    }

    /**
     * OKボタンの処理
     */
    override fun onBtnBlack(sender: Any) {
        // sender is unused; the tap is logged with the dialog's screenID before that ID is reset
        // to VitalImportExport, so the reset has to stay after the log call.
        Utils.getMethodName(object {}.javaClass.enclosingMethod).let {
            LogUtil.log(className, it, "----->")
            // 押下ログの送信
            AnalyticsDataCollector.tapped(screenID, ButtonKind.ExportImport.Dialog.OK.id)
            isShowCustomModal = false
            screenID = ScreenKind.VitalImportExport
            LogUtil.log(className, it, "<-----")
        }
    }
}
