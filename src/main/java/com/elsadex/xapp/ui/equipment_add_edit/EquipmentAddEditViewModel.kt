/*
 * Backs a Compose screen that creates a new equipment record, or edits or deletes an existing one,
 * and holds the form fields as snapshot state that the UI reads and writes. initialize must run
 * first: it loads the stored record, or builds a new one from the series, model and category, and
 * looks up the catalogue model that supplies the product name and starting image. The add and done
 * handlers copy the form fields into equipmentInfo and hand it to EquipmentRepository. A full
 * database is reported with a toast, and any other failure through systemError with a SYSTEM_ERROR
 * result. Back and delete raise a two-button modal whose buttons call back through
 * CustomModalDelegate, and navigationResult records which dialog is open. Handlers ask the screen
 * to close by setting isFinishActivity, and navigationResult tells the caller what happened.
 */
package com.elsadex.xapp.ui.equipment_add_edit

import android.database.sqlite.SQLiteFullException
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.EquipmentCategory
import com.elsadex.xapp.common.EquipmentNavigationResult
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
import com.elsadex.xapp.model.dao.EquipmentDetailView
import com.elsadex.xapp.model.entity.EquipmentInfo
import com.elsadex.xapp.model.jsonentity.EquipmentInfoModelList
import com.elsadex.xapp.repository.equipment.EquipmentRepository
import com.elsadex.xapp.repository.equipment.VitalRepository
import com.elsadex.xapp.repository.filterInfo.FilterInfoRepository
import com.elsadex.xapp.ui.common.BulletedLabels
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.setToastMessage
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths

/**
 * Acts as its own CustomModalDelegate: showModal stores this in modalDelegate, so the modal's
 * buttons call onBtnWhiteDo and onBtnWhiteCancel below.
 */
class EquipmentAddEditViewModel : ViewModel(), CustomModalDelegate {
    val className: String = this::class.java.simpleName

    val systemNavigationViewHeight = mutableStateOf(0)

    var systemError: SystemError? = null
    /**
     * Holds the same LiveData instance the repository exposes; nothing in this class writes to it.
     */
    var equipmentDetailView: LiveData<EquipmentDetailView> = EquipmentRepository.equipmentDetailView
    /**
     * -1L marks a new record. initialize branches on it, and it also decides whether the catalogue
     * image becomes the starting picture.
     */
    var equipmentId: Long = -1L
    var equipmentInfo: EquipmentInfo = EquipmentInfo()
    var equipmentInfoModel: EquipmentInfoModelList? = null
    var productName by mutableStateOf("")
    /**
     * These editable fields are MutableState objects rather than delegated properties, so the UI
     * can read and write .value directly; onBtnDone and onBtnAdd copy their values into
     * equipmentInfo.
     */
    var deviceName = mutableStateOf("")
    var serialNumber = mutableStateOf("")
    var firmwareVersion = mutableStateOf("")
    var memo = mutableStateOf("")
    var imageURL by mutableStateOf("")
    var isFinishActivity by mutableStateOf(false)
    /**
     * Tells the caller why the screen closed. While the delete dialog is open it is DELETE, and
     * both modal callbacks branch on it.
     */
    var navigationResult by mutableStateOf(EquipmentNavigationResult.NONE.value)

    var isEdited by mutableStateOf(false)
    var isInitialized = false

    var modalDelegate: CustomModalDelegate? = null
    var modalType: ModalType = ModalType.BlackButton1
    var modalBulletedType: BulletedLabels.BulletedType = BulletedLabels.BulletedType.Bullet
    /**
     * The only observable modal field: the title, message and button fields below are plain vars,
     * so showModal fills them before setting this to true.
     */
    var isShowCustomModal by mutableStateOf(false)
    var modalTitle = ""
    var modalSubTitle = ""
    var modalMessages = Array<String>(0,){""}
    var modalButtonTitle = ""
    var modalCancelButtonTitle = ""
    var isError by mutableStateOf(false)

    /**
     * Screen that tap events are attributed to. loggingDisplayEvent overwrites it, so taps are
     * logged against whichever screen or dialog was displayed last.
     */
    var screenID: ScreenKind = ScreenKind.VitalEdit

    /**
     * Must run before any button handler, since they all read equipmentInfo. With isRedisplay
     * true, a failed model lookup closes the screen; with it false, the model may stay null and
     * setup carries on.
     */
    fun initialize(seriesName: String, modelName: String, equipmentId: Long, equipmentCategory: EquipmentCategory?, isRedisplay: Boolean) {
        LogUtil.log(className, Utils.getMethodName(object{}.javaClass.enclosingMethod), "----->")
        this.equipmentId = equipmentId
        if (this.equipmentId != -1L) {
            //既存の機器の編集
            val equipmentInfo = EquipmentRepository.getEquipmentInfo(this.equipmentId)
            if (equipmentInfo != null) {
                this.equipmentInfo = equipmentInfo
                deviceName.value = this.equipmentInfo.equipmentName
                serialNumber.value = this.equipmentInfo.inscriptionSerialNumber
                firmwareVersion.value = this.equipmentInfo.fwVersion
                memo.value = this.equipmentInfo.equipmentMemo
                imageURL = this.equipmentInfo.imagePath
            }
        } else {
            this.equipmentInfo.seriesName = seriesName
            this.equipmentInfo.modelName = modelName
            // For a new record equipmentCategory must be non-null, or the !! throws. It is stored
            // by name and turned back with valueOf, which throws for a name that matches no
            // EquipmentCategory.
            this.equipmentInfo.equipmentCategory = equipmentCategory!!.name
            // Any series name other than "Other" sets this flag, and only then is a default device
            // name filled in.
            this.equipmentInfo.isFujiFilmEquipment = this.equipmentInfo.seriesName != "Other"

            if (this.equipmentInfo.isFujiFilmEquipment) {
                deviceName.value = EquipmentInfoModel.getEquipmentDefaultDeviceName(
                    EquipmentCategory.valueOf(
                        this.equipmentInfo.equipmentCategory
                    ), this.equipmentInfo.seriesName, this.equipmentInfo.modelName
                )
            }
        }

        this.equipmentInfoModel = EquipmentInfoModel.getEquipmentModelInfo(
            this.equipmentInfo.seriesName,
            EquipmentCategory.valueOf(this.equipmentInfo.equipmentCategory),
            this.equipmentInfo.modelName
        )
        // A null model on a first display is tolerated: productName is still computed and, for a
        // new record, the starting image falls back to an empty string through the ?. chain.
        if (this.equipmentInfoModel == null) {
            LogUtil.log(className, Utils.getMethodName(object{}.javaClass.enclosingMethod), "equipmentInfoModel is null")
            //読み込み失敗
            if (isRedisplay) {
                navigationResult = EquipmentNavigationResult.NONE.value
                isFinishActivity = true
                return
            }
        }

        productName = EquipmentInfoModel.getEquipmentProductName(
            EquipmentCategory.valueOf(
                this.equipmentInfo.equipmentCategory
            ), this.equipmentInfo.seriesName, this.equipmentInfo.modelName
        )

        if (this.equipmentId == -1L) {
            // Only new records take the first colour variation's image; an edited record keeps the
            // imagePath loaded above. A present but empty list makes first() throw
            // NoSuchElementException.
            imageURL = this.equipmentInfoModel?.colorVariationList?.first()?.imageURL ?: ""
        }

        // isInitialized is true only when no edits were pending at setup; on a first display
        // isEdited is still false, so it becomes true.
        if (isEdited) {
            isInitialized = false
        } else {
            isInitialized = true
        }

        // Also sets screenID, so later taps are attributed to the edit screen.
        loggingDisplayEvent(ScreenKind.VitalEdit)
        LogUtil.log(className, Utils.getMethodName(object{}.javaClass.enclosingMethod), "<-----")
    }

    fun changeImageURL(currentImageURL: String) {
        imageURL = currentImageURL
    }


    /**
     * navigationResult is reset to NONE first, so a confirmation of the discard dialog takes the
     * discard branch in onBtnWhiteDo.
     */
    fun onBtnBack() {
        LogUtil.log(className, Utils.getMethodName(object{}.javaClass.enclosingMethod), "----->")

        navigationResult = EquipmentNavigationResult.NONE.value

        //編集中画面
        if (isEdited) {
            // Unsaved edits go through the discard dialog; the screen closes only when its run
            // button reaches onBtnWhiteDo.
            showModal(
                ModalType.WhiteButton2,
                MainApplication.context.getString(R.string._EquipmentStatus_16_001),
                runBtnText = MainApplication.context.getString(R.string._EquipmentStatus_16_002),
                cancelBtnText = MainApplication.context.getString(R.string._EquipmentStatus_16_003)
            )
            // Moves screenID to the dialog, so the Discard or Continue tap is attributed to it.
            loggingDisplayEvent(ScreenKind.VitalEditDialog1)

        } else {
            isFinishActivity = true
        }


        LogUtil.log(className, Utils.getMethodName(object{}.javaClass.enclosingMethod), "<-----")
    }

    fun onBtnDone() {
        LogUtil.log(className, Utils.getMethodName(object{}.javaClass.enclosingMethod), "----->")
        // File.resolve returns its argument unchanged when it is already absolute, so an imageURL
        // taken from a stored imagePath maps to itself, while a relative catalogue path is placed
        // under the app top directory. An empty imageURL resolves to the top directory itself,
        // which exists, hence the isNotEmpty check.
        val path: String =
            File(XAppCommon.getAppTopDir()).resolve(imageURL).path
        // When this check fails, the stored imagePath and imageColorIndex are left as they were.
        if (imageURL.isNotEmpty() && Files.exists(Paths.get(path))) {
            equipmentInfo.imagePath = path

            // The colour index is recomputed from the final path, so it matches the picture being
            // saved.
            equipmentInfo.imageColorIndex = EquipmentInfoModel.getEquipmentColorVariationIndex(
                equipmentInfo.seriesName,
                EquipmentCategory.valueOf(equipmentInfo.equipmentCategory),
                equipmentInfo.modelName, equipmentInfo.imagePath
            )
        }

        equipmentInfo.equipmentName = deviceName.value
        equipmentInfo.inscriptionSerialNumber = serialNumber.value
        equipmentInfo.fwVersion = firmwareVersion.value
        equipmentInfo.equipmentMemo = memo.value

        // SQLiteFullException is caught before the general Exception because it is a subclass of
        // it. A full database shows a toast and returns without closing, so the user stays on the
        // screen with the edits and can try again.
        try {
            EquipmentRepository.updateEquipmentInfo(equipmentInfo)
        } catch (e: SQLiteFullException) {
            LogUtil.log(className, Utils.getMethodName(object {}.javaClass.enclosingMethod), e.stackTraceToString(), LogUtil.LogLevel.ERROR)
            AnalyticsDataCollector.generalError(ErrorCode.ERROR_DB_CAPACITY_TOAST)
            val message = MainApplication.context.getString(R.string._EquipmentStatus_01_T1_001)
            setToastMessage(message)
            isShowToast.value = true
            AnalyticsDataCollector.displayToast(
                screenID.id,
                ScreenKind.ToastCommonID.id
            )
            return
        } catch (e: Exception) {
            LogUtil.log(className, Utils.getMethodName(object {}.javaClass.enclosingMethod), e.stackTraceToString(), LogUtil.LogLevel.ERROR)
            systemError = SystemError(
                ErrorCode.ERROR_COMMON_UNEXPECTED.rawValue.toString(),
                String.format(
                    SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1,
                    X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_EQUIPMENT_ADD_EDIT_VIEW.rawValue
                )
            )
            navigationResult = EquipmentNavigationResult.SYSTEM_ERROR.value
            isFinishActivity = true
            return
        }

        isFinishActivity = true

        LogUtil.log(className, Utils.getMethodName(object{}.javaClass.enclosingMethod), "<-----")
    }

    /**
     * Inserts a new record built from the catalogue selection and the form. Unlike onBtnDone, the
     * image path is resolved and stored with no existence check, and isAutoEquipment and
     * isSupportVital are cleared.
     */
    fun onBtnAdd() {
        LogUtil.log(className, Utils.getMethodName(object{}.javaClass.enclosingMethod), "----->")

        loggingTappedEvent(ButtonKind.EquipmentAddEdit.Entrance.Add.id)

        equipmentInfo.isAutoEquipment = false
        equipmentInfo.isSupportVital = false
        equipmentInfo.imagePath =
            File(XAppCommon.getAppTopDir()).resolve(imageURL).path
        equipmentInfo.imageColorIndex = EquipmentInfoModel.getEquipmentColorVariationIndex(
            equipmentInfo.seriesName,
            EquipmentCategory.valueOf(equipmentInfo.equipmentCategory),
            equipmentInfo.modelName, equipmentInfo.imagePath
        )
        equipmentInfo.equipmentName = deviceName.value
        equipmentInfo.inscriptionSerialNumber = serialNumber.value
        equipmentInfo.fwVersion = firmwareVersion.value
        equipmentInfo.equipmentMemo = memo.value

        // The id is reset to 0 before the insert; this method does not use any id the insert
        // assigns.
        equipmentInfo.equipmentId = 0L

        equipmentInfo.order = EquipmentRepository.getEquipmentNewOrder(EquipmentCategory.valueOf(equipmentInfo.equipmentCategory))

        // The registration analytics event sits inside the try after the insert, so it is sent
        // only once the insert has returned.
        try {
            EquipmentRepository.insertEquipmentInfo(equipmentInfo)
            // vital_regist
            AnalyticsDataCollector.equipmentVitalRegister(
                VitalKind.Manual,
                Utils.convertVitalCategory(equipmentInfo), equipmentInfo.modelName
            )
        } catch (e: SQLiteFullException) {
            LogUtil.log(className, Utils.getMethodName(object {}.javaClass.enclosingMethod), e.stackTraceToString(), LogUtil.LogLevel.ERROR)
            AnalyticsDataCollector.generalError(ErrorCode.ERROR_DB_CAPACITY_TOAST)
            val message = MainApplication.context.getString(R.string._EquipmentStatus_01_T1_001)
            setToastMessage(message)
            isShowToast.value = true
            AnalyticsDataCollector.displayToast(
                screenID.id,
                ScreenKind.ToastCommonID.id
            )
            return
        } catch (e: Exception) {
            LogUtil.log(className, Utils.getMethodName(object {}.javaClass.enclosingMethod), e.stackTraceToString(), LogUtil.LogLevel.ERROR)
            systemError = SystemError(
                ErrorCode.ERROR_COMMON_UNEXPECTED.rawValue.toString(),
                String.format(
                    SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1,
                    X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_EQUIPMENT_ADD_EDIT_VIEW.rawValue
                )
            )
            navigationResult = EquipmentNavigationResult.SYSTEM_ERROR.value
            isFinishActivity = true
            return
        }

        //保存後に遷移するので、Category画面のSelectedCategoryを保存されたCategoryに変更しておく
        EquipmentRepository.selectedCategory.value =
            EquipmentCategory.valueOf(equipmentInfo.equipmentCategory)

        // Reached only after a successful insert, so the caller is told ADD and the count below is
        // registered only for stored records.
        navigationResult = EquipmentNavigationResult.ADD.value

        //本体数登録
        FilterInfoRepository.registerCameraEquipmentBitInfo(equipmentInfo.modelName, equipmentInfo.equipmentCategory)

        isFinishActivity = true

        LogUtil.log(className, Utils.getMethodName(object{}.javaClass.enclosingMethod), "<-----")
    }

    /**
     * Only opens the confirmation; nothing is deleted until its run button reaches onBtnWhiteDo.
     * DELETE is set first because that is how the callbacks tell this dialog from the discard one.
     */
    fun onBtnDelete() {
        LogUtil.log(className, Utils.getMethodName(object{}.javaClass.enclosingMethod), "----->")

        navigationResult = EquipmentNavigationResult.DELETE.value

        showModal(
            ModalType.WhiteButton4,
            MainApplication.context.getString(R.string._EquipmentStatus_17_001),
            MainApplication.context.getString(R.string._EquipmentStatus_17_002),
            runBtnText = MainApplication.context.getString(R.string._EquipmentStatus_17_003),
            cancelBtnText = MainApplication.context.getString(R.string._EquipmentStatus_17_004)
        )

        // The Delete tap is logged while screenID is still the edit screen; the display event
        // after it moves screenID to the delete dialog.
        loggingTappedEvent(ButtonKind.EquipmentAddEdit.Entrance.Delete.id)
        loggingDisplayEvent(ScreenKind.VitalEditDialog2)

        LogUtil.log(className, Utils.getMethodName(object{}.javaClass.enclosingMethod), "<-----")
    }

    /**
     * Handles the run button of both dialogs, choosing by navigationResult.
     */
    override fun onBtnWhiteDo(sender: Any) {
        LogUtil.log(className, Utils.getMethodName(object{}.javaClass.enclosingMethod), "----->")

        isShowCustomModal = false

        //削除ダイアログの削除ボタン押下
        if (navigationResult == EquipmentNavigationResult.DELETE.value) {
            //ここで削除
            loggingTappedEvent(ButtonKind.EquipmentAddEdit.DeleteConfirmDialog.Delete.id)
            // If the record cannot be deleted, the method closes with SYSTEM_ERROR before touching
            // the filter count or the vital file.
            try {
                EquipmentRepository.deleteEquipmentInfo(equipmentInfo)
                AnalyticsDataCollector.equipmentVitalDelete(Utils.convertVitalCategory(equipmentInfo), equipmentInfo.modelName)
            } catch (e: Exception) {
                LogUtil.log(className, Utils.getMethodName(object {}.javaClass.enclosingMethod), e.stackTraceToString(), LogUtil.LogLevel.ERROR)
                systemError = SystemError(
                    ErrorCode.ERROR_COMMON_UNEXPECTED.rawValue.toString(),
                    String.format(
                        SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1,
                        X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_EQUIPMENT_ADD_EDIT_VIEW.rawValue
                    )
                )
                navigationResult = EquipmentNavigationResult.SYSTEM_ERROR.value
                isFinishActivity = true
                return
            }

            //本体数削除
            FilterInfoRepository.removeCameraEquipmentBitInfo(equipmentInfo.modelName, equipmentInfo.equipmentCategory)

            // Vitalファイルを削除する
            try {
                // The vital file is found by the record's usbSerialNumber. A failure here sets
                // SYSTEM_ERROR but does not return, so the screen still closes below with the
                // record already removed.
                VitalRepository.deleteVitalFile(equipmentInfo.usbSerialNumber)
            } catch (e: Exception) {
                LogUtil.log(className, Utils.getMethodName(object {}.javaClass.enclosingMethod), e.stackTraceToString(), LogUtil.LogLevel.ERROR)
                systemError = SystemError(
                    ErrorCode.ERROR_COMMON_UNEXPECTED.rawValue.toString(),
                    String.format(
                        SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1,
                        X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_EQUIPMENT_ADD_EDIT_VIEW.rawValue
                    )
                )
                navigationResult = EquipmentNavigationResult.SYSTEM_ERROR.value
            }


        } else if (navigationResult == EquipmentNavigationResult.NONE.value) {
            loggingTappedEvent(ButtonKind.EquipmentAddEdit.EditDiscardConfirmDialog.Discard.id)
        }
        // All branches end here, including a confirmed discard and a delete whose vital file could
        // not be removed.
        isFinishActivity = true

        LogUtil.log(className, Utils.getMethodName(object{}.javaClass.enclosingMethod), "<-----")
    }

    override fun onBtnWhiteCancel(sender: Any) {
        LogUtil.log(className, Utils.getMethodName(object{}.javaClass.enclosingMethod), "----->")
        // One cancel button serves both dialogs, so navigationResult picks the tap id; it has to
        // be read before the reset below.
        if (navigationResult == EquipmentNavigationResult.DELETE.value) {
            loggingTappedEvent(ButtonKind.EquipmentAddEdit.DeleteConfirmDialog.Cancel.id)
        } else {
            loggingTappedEvent(ButtonKind.EquipmentAddEdit.EditDiscardConfirmDialog.Continue.id)
        }

        isShowCustomModal = false

        // After this reset, a later back press or run button starts without the DELETE marker.
        navigationResult = EquipmentNavigationResult.NONE.value

        LogUtil.log(className, Utils.getMethodName(object{}.javaClass.enclosingMethod), "<-----")
    }

    /**
     * The defaults give a modal with no title, messages, bullets or button text; each caller
     * passes only what its dialog needs.
     */
    private fun showModal(
        type: ModalType,
        title: String = "",
        subTitle: String = "",
        messages: Array<String> = arrayOf(),
        messagesBulletedType: BulletedLabels.BulletedType = BulletedLabels.BulletedType.WithoutBulleted,
        runBtnText: String = "",
        cancelBtnText: String = "",
    ) {
        modalType = type

        modalTitle = title
        modalSubTitle = subTitle
        modalMessages = messages
        modalBulletedType = messagesBulletedType
        modalButtonTitle = runBtnText
        modalCancelButtonTitle = cancelBtnText

        modalDelegate = this
        // Set last, so the UI, which observes only this flag, finds the stored fields already
        // filled in.
        isShowCustomModal = true
    }

    // Logging
    fun loggingDisplayEvent(screenID: ScreenKind) {
        this.screenID = screenID
        AnalyticsDataCollector.displayScreen(screenID)
    }

    /**
     * Uses the screenID set by the most recent loggingDisplayEvent, not a screen passed in.
     */
    fun loggingTappedEvent(buttonID: Int) {
        AnalyticsDataCollector.tapped(screenID, buttonID)
    }
}
