package com.elsadex.xapp.ui.activity_photo_list

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import com.elsadex.xapp.R
import com.elsadex.xapp.common.InstaxApp
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.BulletedLabels
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.compose.ImageInfo
import com.elsadex.xapp.ui.compose.ImageInfoListByDate
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ActivityPhotoListViewModel(private val context: Context) :
    ViewModel(), BTCameraEventManagement, CustomModalDelegate {

    private val className: String = this.javaClass.simpleName

    //Display
    private var displayImageList: SnapshotStateList<ImageInfoListByDate>? = null
    /**
     * Created lazily on first access; every later call returns the same list instance.
     */
    fun getDisplayImageList(): SnapshotStateList<ImageInfoListByDate> {
        if (displayImageList == null) {
            displayImageList = mutableStateListOf()
        }
        return displayImageList!!
    }

    private val instaxIntent: MutableState<Intent?> = mutableStateOf(null)
    fun getInstaxIntent() = instaxIntent

    private var selectInstaxApp: InstaxApp? = null
    fun getSelectInstaxApp(): InstaxApp? {
        return selectInstaxApp
    }

    fun shareInstaxApp() {
        showFullScreenIndicator.value = true
        // The anonymous object's enclosing method gives this method's name for the log lines.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        CoroutineScope(Dispatchers.Default).launch {
            LogUtil.log(className, methodName, "----->")
            try {
                // Throws NoSuchElementException when no image is selected; only the first selected
                // image across all dates is shared.
                val imageInfo: ImageInfo = getDisplayImageList()
                    .flatMap { it.imageInfoList }
                    .first { it.isSelected.value }
                var filePath = imageInfo.filePath
                // RAF files are converted to a JPEG first
                if (filePath.lowercase(Locale.ROOT).endsWith("raf")) {
                    filePath = Utils.saveFujifilmPrintJpeg(filePath)
                    // An empty path means the RAF-to-JPEG conversion failed. The indicator is
                    // hidden, the error modal is shown and nothing is shared.
                    if (filePath.isEmpty()) {
                        showFullScreenIndicator.value = false
                        showCustomModal(
                            context.getString(R.string._31_21C_001),
                            arrayOf(context.getString(R.string._31_21C_002)),
                            context.getString(R.string._31_21C_003)
                        )
                        loggingDisplayEvent(ScreenKind.ActivityPhotoDialog5)
                        return@launch
                    }
                }
                // With no Instax app selected, the intent is set to null.
                getInstaxIntent().value = getSelectInstaxApp()?.let {
                    Utils.shareImageToInstaxApp(filePath, it)
                }
            } finally {
                LogUtil.log(className, methodName, "<-----")
            }
        }
    }

    //Modal
    private var modalBulletedType: BulletedLabels.BulletedType? = null
    fun getModalBulletedType(): BulletedLabels.BulletedType? {
        return modalBulletedType
    }

    private var modalTitle: String? = null
    /**
     * Throws until showCustomModal has run at least once; read only while the modal is shown.
     */
    fun getModalTitle(): String {
        return modalTitle!!
    }

    private var modalMessages: Array<out String>? = null
    fun getModalMessages(): Array<out String> {
        return modalMessages!!
    }

    private var modalButtonTitle: String? = null
    fun getModalButtonTitle(): String {
        return modalButtonTitle!!
    }

    private var modalDelegate: CustomModalDelegate? = null
    override fun onBtnBlack(sender: Any) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")
        // Logged before the branch, so the tap is attributed to the dialog's screenID, not the
        // screen shown next.
        loggingTappedEvent(ButtonKind.ActivityPhotoList.ErrorDialog.OK.id)
        // ActivityPhotoDialog6 is the only screen whose OK button shares again. Any other dialog
        // returns to the list screen.
        if (screenID == ScreenKind.ActivityPhotoDialog6) {
            shareInstaxApp()
        } else {
            loggingDisplayEvent(ScreenKind.ActivityPhotoList3)
        }
        showCustomModal.value = false
        activeButton = ButtonState.Inactive
        LogUtil.log(className, methodName, "<-----")
    }
    override fun onBtnWhite(sender: Any) {}

    fun showCustomModal(
        title: String,
        messages: Array<out String>,
        buttonTitle: String,
        messagesBulletedType: BulletedLabels.BulletedType = BulletedLabels.BulletedType.WithoutBulleted
    ) {
        // All modal fields are set before the visibility flag, so a reader reacting to the flag
        // sees complete content.
        modalTitle = title
        modalMessages = messages
        modalBulletedType = messagesBulletedType
        modalButtonTitle = buttonTitle
        modalDelegate = this
        showCustomModal.value = true
    }

    //FullScreenIndicator
    private var showFullScreenIndicator = mutableStateOf(false)
    fun getShowFullScreenIndicator(): MutableState<Boolean> {
        return showFullScreenIndicator
    }

    private var showCustomModal = mutableStateOf(false)
    fun getShowCustomModal(): MutableState<Boolean> {
        return showCustomModal
    }

    //Restore
    var isRestored = false


    enum class ButtonState {
        Inactive,
        Share,
        Instax,
        Back,
        Check,
        Zoom
    }

    private var screenID: ScreenKind? = null
    private var activeButton: ButtonState? = null


    /**
     * Stores the screen so later tap events are attributed to it.
     */
    fun loggingDisplayEvent(screenID: ScreenKind) {
        this.screenID = screenID
        AnalyticsDataCollector.displayScreen(screenID)
    }

    /**
     * Uses the most recently displayed screen, which is null if none has been logged yet.
     */
    fun loggingTappedEvent(buttonID: Int) {
        AnalyticsDataCollector.tapped(screenID,buttonID)
    }

    data class InsertExifInfo(
        val isTransferred: Boolean,
        val isSupportedInnerAppDB: Boolean,

        //Settings
        val subjectType: String?,
        val subjectCredibility: Float,
        val fileType: Int,

        //Left
        val cameraName: String?,
        val lensName: String?,
        val filmSimulation: String?,

        //2in1 mode
        val is2in1: Boolean,
        val fileTypeRight: String?,

        // 2in1では、以下は右側を表す
        val captureDayRight: String?,
        val captureTimeRight: String?,
        val cameraNameRight: String?,
        val lensNameRight: String?,
        val filmSimulationRight: String?
    )
}
