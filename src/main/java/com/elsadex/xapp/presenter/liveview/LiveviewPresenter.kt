/*
 * Backs the remote live view screen with a ViewModel whose state is, for most properties, a getter
 * and setter over a field of the singleton LiveviewRepository, so every read and write goes
 * straight through and nothing is held here. Beyond that state it adds a few lookups (storage
 * permission, SD hot swap support, recording time display type) and the remote-mode handshake in
 * setFunctionMode. The handshake talks to the camera through the shared ControlFFIR and reports
 * back only through the liveview output, so the output must be assigned before the call or its
 * results are dropped. setupMovieTimeDisplay must run before isAppCountdownMovieRecordTimer can
 * give a model-specific answer. Clearing the ViewModel only detaches the output and leaves all
 * repository state in place.
 */
package com.elsadex.xapp.presenter.liveview

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import androidx.lifecycle.ViewModel
import com.elsadex.xapp.common.DEFAULT_MOVIE_TIME_DISPLAY
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.MovieTimeDisplay
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.common.ffir.ControlFFIR
import com.elsadex.xapp.common.ffir.DevicePropDescAllInfo
import com.elsadex.xapp.model.common.CameraInfoModel
import com.elsadex.xapp.model.common.CameraSupportVersionType
import com.elsadex.xapp.model.common.TransparentFrameInfo
import com.elsadex.xapp.model.permit.PermitAppModel
import com.elsadex.xapp.repository.liveview.LiveviewRepository
import com.elsadex.xapp.ui.liveview.CameraControlActivity
import com.elsadex.xapp.ui.liveview.FinderView
import com.elsadex.xapp.ui.liveview.PhotoGateUtil
import com.elsadex.xapp.ui.liveview.RemoteShooterUtil
import com.elsadex.xapp.ui.liveview.RingModeFragment
import com.elsadex.xapp.ui.liveview.SlideSwitch

/**
 * Liveview presenter. Sits between CameraControlActivity (the output) and the camera connection.
 * The live view state lives in LiveviewRepository, so every instance sees the same values.
 */
class LiveviewPresenter : ViewModel() {

    /** Output (the live view screen) */
    var liveview: LiveviewPresenterOutput? = null

    /** Recording time display type of the connected model */
    var movieTimeDisplay: MovieTimeDisplay = DEFAULT_MOVIE_TIME_DISPLAY
        /**
         * Only setupMovieTimeDisplay assigns this. Until then it holds the default. Unlike the
         * properties below it lives on this instance, so a new presenter starts from the default
         * again.
         */
        private set

    /**
     * Each pass-through below reads or writes the repository field on every access. A value set
     * here is seen at once by every other presenter instance and by code that uses
     * LiveviewRepository directly, and nothing is cached or reset when this ViewModel is cleared.
     */
    var controlFFIR: ControlFFIR
        get() = LiveviewRepository.m_FFIRSDK
        set(value) { LiveviewRepository.m_FFIRSDK = value }
    var fFIRSDKHandler: Handler
        get() = LiveviewRepository.m_FFIRSDKHandler
        set(value) { LiveviewRepository.m_FFIRSDKHandler = value }
    var oldShootingMode: Int
        get() = LiveviewRepository.mOldShootingMode
        set(value) { LiveviewRepository.mOldShootingMode = value }
    var execSequence: Int
        get() = LiveviewRepository.mExecSequence
        set(value) { LiveviewRepository.mExecSequence = value }
    var timer: Boolean
        get() = LiveviewRepository.mTimer
        set(value) { LiveviewRepository.mTimer = value }
    var finish: Boolean
        get() = LiveviewRepository.mFinish
        set(value) { LiveviewRepository.mFinish = value }
    var longShutter: Boolean
        get() = LiveviewRepository.mLongShutter
        set(value) { LiveviewRepository.mLongShutter = value }
    var movie: Boolean
        get() = LiveviewRepository.isMovie
        set(value) { LiveviewRepository.isMovie = value }
    var movieButton: Boolean
        get() = LiveviewRepository.isMovieButton
        set(value) { LiveviewRepository.isMovieButton = value }
    var thumbnailCount: Int
        get() = LiveviewRepository.mThumbnailCount
        set(value) { LiveviewRepository.mThumbnailCount = value }
    /**
     * Read-only here. setFunctionMode writes it through the repository once a version check
     * passes, so it keeps its earlier value when the handshake fails before that point.
     */
    val version: CameraControlActivity.VERSION_MODE?
        get() = LiveviewRepository.mVersion
    var cameraStatus: Int
        get() = LiveviewRepository.mCameraStatus
        set(value) { LiveviewRepository.mCameraStatus = value }
    var shootingMode: Int
        get() = LiveviewRepository.mShootingMode
        set(value) { LiveviewRepository.mShootingMode = value }
    var ringMode: RingModeFragment.RING_MODE
        get() = LiveviewRepository.mRingMode
        set(value) { LiveviewRepository.mRingMode = value }
    var propertyCurrentValue: Long
        get() = LiveviewRepository.mPropertyCurrentValue
        set(value) { LiveviewRepository.mPropertyCurrentValue = value }
    var history: CameraControlActivity.HISTORY_MODE
        get() = LiveviewRepository.mHistory
        set(value) { LiveviewRepository.mHistory = value }
    var executingSetDriveMode: Boolean
        get() = LiveviewRepository.isExecutingSetdriveMode
        set(value) { LiveviewRepository.isExecutingSetdriveMode = value }
    var pause: Boolean
        get() = LiveviewRepository.isPause
        set(value) { LiveviewRepository.isPause = value }
    var execDevicePropDescAll: Boolean
        get() = LiveviewRepository.isExecDevicePropDescAll
        set(value) { LiveviewRepository.isExecDevicePropDescAll = value }
    var backFlg: Boolean
        get() = LiveviewRepository.isBackFlg
        set(value) { LiveviewRepository.isBackFlg = value }
    var getPreview: Boolean
        get() = LiveviewRepository.isGetPreview
        set(value) { LiveviewRepository.isGetPreview = value }
    var exception: Boolean
        get() = LiveviewRepository.isException
        set(value) { LiveviewRepository.isException = value }
    var noTerminateOpenCapture: Boolean
        get() = LiveviewRepository.mNoTerminateOpenCaptuer
        set(value) { LiveviewRepository.mNoTerminateOpenCaptuer = value }
    var notExecPropertyChange: Boolean
        get() = LiveviewRepository.isNotExecPropertyChange
        set(value) { LiveviewRepository.isNotExecPropertyChange = value }
    var viewFragment: CameraControlActivity.VIEW_FRAGMENT
        get() = LiveviewRepository.mViewFragment
        set(value) { LiveviewRepository.mViewFragment = value }
    var fakeSequenceExec: Boolean
        get() = LiveviewRepository.isFakeSequenceExec
        set(value) { LiveviewRepository.isFakeSequenceExec = value }
    var nowPropertyValue: Long
        get() = LiveviewRepository.mNowPropatyValue
        set(value) { LiveviewRepository.mNowPropatyValue = value }
    var s1Lock: Boolean
        get() = LiveviewRepository.isS1Lock
        set(value) { LiveviewRepository.isS1Lock = value }
    var longClick: Boolean
        get() = LiveviewRepository.isLongClick
        set(value) { LiveviewRepository.isLongClick = value }
    var settingEnd: Boolean
        get() = LiveviewRepository.isSettingEnd
        set(value) { LiveviewRepository.isSettingEnd = value }
    var onRelease: Boolean
        get() = LiveviewRepository.isOnRelese
        set(value) { LiveviewRepository.isOnRelese = value }
    var captureComp: Boolean
        get() = LiveviewRepository.isCaptureComp
        set(value) { LiveviewRepository.isCaptureComp = value }
    var postViewTimer: Boolean
        get() = LiveviewRepository.isPostviewTimer
        set(value) { LiveviewRepository.isPostviewTimer = value }
    var receiveDeviceChanged: Boolean
        get() = LiveviewRepository.isReceveDeviceChanged
        set(value) { LiveviewRepository.isReceveDeviceChanged = value }
    var backCameraView: Boolean
        get() = LiveviewRepository.isBackCameraView
        set(value) { LiveviewRepository.isBackCameraView = value }
    var liveviewExec: Boolean
        get() = LiveviewRepository.isLiveviewExec
        set(value) { LiveviewRepository.isLiveviewExec = value }
    var ringSetting: Boolean
        get() = LiveviewRepository.isRingSetting
        set(value) { LiveviewRepository.isRingSetting = value }
    var viewMode: CameraControlActivity.VIEW_MODE?
        get() = LiveviewRepository.mViewMode
        set(value) { LiveviewRepository.mViewMode = value }
    var execMethodMode: CameraControlActivity.EXEC_METHOD_MODE?
        get() = LiveviewRepository.mExecMethodMode
        set(value) { LiveviewRepository.mExecMethodMode = value }
    var movieShooting: Boolean
        get() = LiveviewRepository.isMovieShooting
        set(value) { LiveviewRepository.isMovieShooting = value }
    var dualSlotStatus: Int
        get() = LiveviewRepository.m_DualSlotStatus
        set(value) { LiveviewRepository.m_DualSlotStatus = value }
    var driveMode: Boolean
        get() = LiveviewRepository.isDriveMode
        set(value) { LiveviewRepository.isDriveMode = value }
    var currentScreenID: ScreenKind
        get() = LiveviewRepository.currentScreenIDWithoutOrientationID
        set(value) { LiveviewRepository.currentScreenIDWithoutOrientationID = value }
    var screenIDBeforeDisplayModal: ScreenKind
        get() = LiveviewRepository.screenIDBeforeDisplayModal
        set(value) { LiveviewRepository.screenIDBeforeDisplayModal = value }
    var analyticsScreenID: ScreenKind
        get() = LiveviewRepository.analyticsScreenID
        set(value) { LiveviewRepository.analyticsScreenID = value }
    var devicePropDescAllInfo: DevicePropDescAllInfo
        get() = LiveviewRepository.devicePropDescAllInfo
        set(value) { LiveviewRepository.devicePropDescAllInfo = value }
    var photoViewerMode: Boolean
        get() = LiveviewRepository.isPhotoViewerMode
        set(value) { LiveviewRepository.isPhotoViewerMode = value }
    var exitBtnDisplay: Boolean
        get() = LiveviewRepository.isExitBtnDisplay
        set(value) { LiveviewRepository.isExitBtnDisplay = value }
    var startDrow: Boolean
        get() = LiveviewRepository.mStartDrow
        set(value) { LiveviewRepository.mStartDrow = value }
    /**
     * The FinderView here and the post-view Bitmap further down are held by the singleton
     * repository. They stay reachable after this presenter is cleared unless something sets them
     * to null.
     */
    var finder: FinderView?
        get() = LiveviewRepository.mFinder
        set(value) { LiveviewRepository.mFinder = value }
    var comparisonProperty: List<CameraControlActivity.PropertysProperty>?
        get() = LiveviewRepository.mComparisonProperty
        set(value) { LiveviewRepository.mComparisonProperty = value }
    var slideSwitch: SlideSwitch.SHOOTING_MODE
        get() = LiveviewRepository.slideSwitch
        set(value) { LiveviewRepository.slideSwitch = value }
    /**
     * Read-only, so the sort order cannot be replaced through the presenter, only read from the
     * repository.
     */
    val propertySortList: List<Int>
        get() = LiveviewRepository.PropertySortList
    var totalTime: Int
        get() = LiveviewRepository.mTotaleTime
        set(value) { LiveviewRepository.mTotaleTime = value }
    var movieTransparentFrameInfo: TransparentFrameInfo?
        get() = LiveviewRepository.transparentFrameInfo
        set(value) { LiveviewRepository.transparentFrameInfo = value }
    /**
     * The shared semaphore of the repository. In this class only the failure path of
     * setFunctionMode releases it.
     */
    val initSemaphore get() = LiveviewRepository.initSemaphore
    var sDKErrorNo: Long
        get() = LiveviewRepository.mSDKErrorNo
        set(value) { LiveviewRepository.mSDKErrorNo = value }
    var oldRotation: Float
        get() = LiveviewRepository.oldRotation
        set(value) { LiveviewRepository.oldRotation = value }
    var rotation: Float
        get() = LiveviewRepository.rotation
        set(value) { LiveviewRepository.rotation = value }
    /**
     * A null set is stored as an empty string, so after setting null the getter returns "" rather
     * than null. The same holds for cameraFWVersion.
     */
    var cameraProductName: String?
        get() = LiveviewRepository.cameraProductName
        set(value) { LiveviewRepository.cameraProductName = value.orEmpty() }
    var cameraFWVersion: String?
        get() = LiveviewRepository.cameraFWVersion
        set(value) { LiveviewRepository.cameraFWVersion = value.orEmpty() }
    var propertyType: Int
        get() = LiveviewRepository.mPropertyType
        set(value) { LiveviewRepository.mPropertyType = value }
    var propertyCode: Int
        get() = LiveviewRepository.mPropertyCode
        set(value) { LiveviewRepository.mPropertyCode = value }
    var analyticsButtonID: Int
        get() = LiveviewRepository.analyticsButtonID
        set(value) { LiveviewRepository.analyticsButtonID = value }
    var controlerHeight: Int
        get() = LiveviewRepository.controlerHeight
        set(value) { LiveviewRepository.controlerHeight = value }
    var minControlerHeight: Int
        get() = LiveviewRepository.minControlerHeight
        set(value) { LiveviewRepository.minControlerHeight = value }
    var nowIntegerTime: Int
        get() = LiveviewRepository.nowIntegerTime
        set(value) { LiveviewRepository.nowIntegerTime = value }
    var dialogExecMode: CameraControlActivity.DIALOG_EXEC_MODE
        get() = LiveviewRepository.mDialogExecMode
        set(value) { LiveviewRepository.mDialogExecMode = value }
    var postViewImage: Bitmap?
        get() = LiveviewRepository.mPostViewImage
        set(value) { LiveviewRepository.mPostViewImage = value }

    /** State that closes the permission confirmation screen */
    val closePermitConfirmState get() = PermitAppModel.closePermitConfirmState

    /**
     * Delegates to PermitAppModel; the presenter keeps no permission state of its own.
     */
    fun checkStoragePermission(): Boolean = PermitAppModel.checkStoragePermission()

    /** Converts dp to pixels for the given context */
    fun getHeightPixel(context: Context, dp: Int): Int =
        (dp * context.resources.displayMetrics.density).toInt()

    /** Whether the model supports SD card hot swap at this firmware version */
    fun isSupportSDHotSwap(productName: String?, fwVersion: String?): Boolean =
        CameraInfoModel.checkVersion(productName.orEmpty(), fwVersion.orEmpty(), CameraSupportVersionType.SDCardHotSwap)

    /** Reads the model's recording time display type; unknown models use the default */
    fun setupMovieTimeDisplay(productName: String?) {
        // A null product name is looked up as the empty string.
        val value = CameraInfoModel.getCameraMovieTimeDisplay(productName.orEmpty())
        // The first MovieTimeDisplay whose value equals the looked-up value wins. A value that
        // matches no entry falls back to DEFAULT_MOVIE_TIME_DISPLAY, the same as the initial
        // state.
        movieTimeDisplay = MovieTimeDisplay.values().firstOrNull { it.value == value } ?: DEFAULT_MOVIE_TIME_DISPLAY
    }

    /**
     * Type3 and Type4 show the same text; Type4 counts the recording time down in the app instead
     * of taking it from the camera.
     */
    fun isAppCountdownMovieRecordTimer(): Boolean = movieTimeDisplay == MovieTimeDisplay.Type4

    /**
     * Puts the camera into remote mode and checks the remote function version, then hands over to
     * the output: the property read on success, the version error when the camera's version is
     * newer than the app's, the error check on a failed SDK call. Runs off the main thread.
     */
    fun setFunctionMode() {
        LogUtil.log("LiveviewPresenter", "setFunctionMode", "start.")
        // The SDK is read once into a local, so every call of the handshake goes to the same
        // instance even if the shared field is replaced meanwhile.
        val ffir = controlFFIR
        // 0 means success. Any other value is an SDK error code that flows unchanged to the end
        // log and the error branch.
        var result = ffir.SetFunctionMode(REMOTE_FUNCTION_MODE)
        if (result == 0L) {
            // The returned array carries the call's result code at index 0 and the camera's
            // version at index 1. Index 1 is read only when index 0 is 0.
            val functionVersion = ffir.GetFunctionVersion(ControlFFIR.Fpcsh_VersionRemote)
            result = functionVersion[0]
            if (result == 0L) {
                // toInt keeps the low 32 bits of the Long. The same Int is compared with
                // appVersion and shifted for the major version below.
                val cameraVersion = functionVersion[1].toInt()
                // A return of 0 means no version is known for this product and remote version, so
                // the PhotoGateUtil remote mode version is used instead.
                var appVersion = RemoteShooterUtil.hasViewFunctionVersion(cameraProductName, RemoteShooterUtil.VERSION_REMOTE)
                if (appVersion == 0) {
                    appVersion = PhotoGateUtil.REMOTE_MODE_VERSION
                }
                // Only a camera newer than the app fails; an equal or older version goes on. This
                // path returns before the end log, the semaphore release and the other two output
                // calls, so showVersionError is the only thing the output hears.
                if (cameraVersion > appVersion) {
                    LogUtil.log("LiveviewPresenter", "setFunctionMode", "version error. camera[$cameraVersion] app[$appVersion]")
                    LiveviewRepository.isProtocolVersionError = true
                    liveview?.showVersionError()
                    return
                }
                // Cleared on every passing check, so a flag set during an earlier connection does
                // not linger into this one.
                LiveviewRepository.isProtocolVersionError = false
                // The upper 16 bits hold the major version (0x0002000B is version 2).
                LiveviewRepository.mVersion = CameraControlActivity.VERSION_MODE.findByValue(cameraVersion ushr 16)
                // The camera is told the app's version, not its own. This call's result alone
                // decides the branch below, even though mVersion has already been set.
                result = ffir.SetFunctionVersion(ControlFFIR.Fpcsh_VersionRemote, appVersion)
            }
        }
        LogUtil.log("LiveviewPresenter", "setFunctionMode", "end. result[$result]")
        // result holds the code of the last SDK call that ran: SetFunctionMode, GetFunctionVersion
        // or SetFunctionVersion, whichever stopped the chain.
        if (result == 0L) {
            // On success the output goes on to read every device property description.
            // initSemaphore is not touched on this path.
            liveview?.getDevicePropDescAll()
        } else {
            // The screen waits on the init semaphore; it is released so a recreated screen is not blocked.
            initSemaphore.release()
            // The release happens before this call, so it takes place even when no output is
            // attached and the call is skipped.
            liveview?.checkErrorCode()
        }
    }

    /**
     * Drops the screen reference so this ViewModel does not keep a finished screen alive.
     * Repository state is left as it is for the next presenter.
     */
    override fun onCleared() {
        liveview = null
        super.onCleared()
    }

    /**
     * Holds the one constant used as the SetFunctionMode argument at the start of the handshake.
     */
    companion object {
        /** Function mode of remote shooting */
        private const val REMOTE_FUNCTION_MODE = 5
    }
}
