package com.elsadex.xapp.ui.activity_photo_list

import android.content.Context
import android.content.Intent
import android.view.Window
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.ActivityGearKind
import com.elsadex.xapp.common.InstaxApp
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.repository.timeline.TimelineDetailRepository
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.BulletedLabels
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.compose.BoxInfo
import com.elsadex.xapp.ui.compose.ImageInfo
import com.elsadex.xapp.ui.compose.ImageInfoListByDate
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds the photo list screen's state. Properties wrapped in Compose state recompose their readers
 * when set; the plain vars do not, so the UI only sees their changes on the next recomposition
 * caused by something else.
 */
class ActivityPhotoListViewModel: ViewModel(), BTCameraEventManagement, CustomModalDelegate {

    enum class ButtonState {
        Inactive,
        Share,
        Instax,
        Back,
        Check,
        Zoom
    }

    private val className = javaClass.simpleName
    var modalDelegate: CustomModalDelegate? = null
    private var window: Window? = null

    /// Screen parameters
    var screenWidth: Int = 0
    var screenHeight: Int = 0
    var systemNavigationViewHeight = mutableStateOf(0)
    var statusBarHeight: Dp = 0.dp
    /// Instax app select
    var selectInstaxApp: InstaxApp? = null
    /// Data from activity
    private var shootDate: String = ""
    var gearKind: ActivityGearKind = ActivityGearKind.Camera
    var isStill: Boolean = false
    /**
     * Typed as a read-only List, so callers assign a new list instead of mutating this one.
     */
    var displayList: List<String> = mutableListOf()
    var deviceInfoList: List<PhotoListDeviceInfo> = mutableListOf()
    var selectedDevice = mutableStateOf("")
    var expandedState = mutableStateOf(false)

    /// image list
    private val lock = ReentrantLock()
    /**
     * Adding to or removing from this snapshot list recomposes its readers, so the list reference
     * itself never needs replacing.
     */
    var displayImageList: SnapshotStateList<ImageInfoListByDate> = mutableStateListOf()
    var displayImageCount by mutableStateOf(0)
    var startIndexChecked: Boolean = false
    /**
     * Starts at -1, outside any valid list index.
     */
    var isScrollToIndex by mutableStateOf(-1)
    var isThreadEnd: Boolean = true
    private val indicatorHideTime = 1000
    /**
     * This getter reads the repository's flow on every access; no copy is kept here.
     */
    private val updateImageCount: StateFlow<Int>
        get() = TimelineDetailRepository.updateImageCount

    /// Status
    var isShowIndicator by mutableStateOf(false)
    var isFinished by mutableStateOf(false)
    var isShowNoPermissionContent by mutableStateOf(false)
    var isShowNoPhotoContent by mutableStateOf(false)

    /// image list manage
    private val initialSingleAddCount: Int = 50 // 最初の1-50枚を単独ずつ
    private val bulkAddCountAfterInitial: Int = 200 // 最初の分以降はまとめて200枚ずつ追加

    /// Select mode
    var isSelectMode by mutableStateOf(false)
    var selectedNum by mutableStateOf(0)
    var isDragging by mutableStateOf(false)
    var boxPositions: List<BoxInfo> = mutableListOf()
    /**
     * Starts at -1, outside any valid list index.
     */
    var startDragIndex: Int = -1
    private var draggingBeforeIndex = -1
    private var draggingIndexList: List<Int> = mutableListOf()

    /// Zoom mode
    var zoomedImage by mutableStateOf<ImageBitmap?>(null)
    var zoomedImageInfo: ImageInfo? = null
    var zoomed by mutableStateOf(false)
    var startPosition by mutableStateOf(Offset.Zero)

    /// InstaxApp list
    var instaxInstalled = mutableStateListOf<Pair<InstaxApp, Boolean>>()
    /**
     * The reference is fixed; only .value changes.
     */
    val isShowBottomSheet: MutableState<Boolean> = mutableStateOf(false)
    val isShowBottomSelectViewForBackGround: MutableState<Boolean> = mutableStateOf(false)

    /// Click start instax intent
    val instaxIntent = mutableStateOf<Intent?>(null)
    /// Modal
    var modalType = ModalType.BlackButton3
    var modalBulletedType: BulletedLabels.BulletedType = BulletedLabels.BulletedType.WithoutBulleted
    var isShowCustomModal by mutableStateOf(false)
    var modalTitle = ""
    var modalSubTitle = ""
    var modalMessages: Array<String> = arrayOf()
    var modalButtonTitle = ""
    var modalCancelButtonTitle = ""

    /// Register to instax
    private val registeredFilePaths = mutableListOf<String>()
    /**
     * Read once, when the view model is constructed.
     */
    private val context: Context = MainApplication.context

    /// Analytics
    var screenID: ScreenKind = ScreenKind.ActivityPhotoList1

    /**
     * A plain var, so changing it alone does not trigger recomposition.
     */
    var activeButton: ButtonState = ButtonState.Inactive

    var isShowFullScreenIndicator by mutableStateOf(false)

}
