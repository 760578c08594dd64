/*
 * Holds the shared, mutable state of one live-view session as process-wide fields: the control SDK
 * instance, a main-thread handler, shooting and view modes, progress flags, analytics screen and
 * button IDs, and layout measurements. Any screen can read or write these fields directly.
 * initialize sets most of them back to their declared starting values, so it is the single reset
 * point between sessions.
 */
package com.elsadex.xapp.repository.liveview

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.common.ffir.ControlFFIR
import com.elsadex.xapp.common.ffir.DevicePropDescAllInfo
import com.elsadex.xapp.model.common.TransparentFrameInfo
import com.elsadex.xapp.ui.liveview.CameraControlActivity
import com.elsadex.xapp.ui.liveview.FinderView
import com.elsadex.xapp.ui.liveview.RingModeFragment
import com.elsadex.xapp.ui.liveview.SlideSwitch

import java.util.concurrent.Semaphore

/**
 * As a Kotlin object there is exactly one instance per process, so every caller shares these
 * fields and changes made by one screen are seen by all others.
 */
object LiveviewRepository{
    /**
     * Set once when the object is first touched and set again by initialize; a reference copied
     * elsewhere before a reset keeps the earlier instance.
     */
    var m_FFIRSDK: ControlFFIR = ControlFFIR.GetInstance()
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread whichever
     * thread posts it.
     */
    var m_FFIRSDKHandler = Handler(Looper.getMainLooper())
    var mOldShootingMode = 0
    var mExecSequence = 0
    var mTimer = false
    var mFinish = false
    var mLongShutter = false
    var isMovie = false
    var isMovieButton = false
    var mThumbnailCount = 0
    var mVersion: CameraControlActivity.VERSION_MODE?=null
    var mCameraStatus = 0
    var mShootingMode = 0
    var mRingMode = RingModeFragment.RING_MODE.SHUTTER_SPEED
    /**
     * initialize leaves this value unchanged, unlike mNowPropatyValue, which it sets back to -1.
     */
    var mPropertyCurrentValue:Long = -1
    var mHistory = CameraControlActivity.HISTORY_MODE.NONE
    var isS1Lock = false
    var isExecutingSetdriveMode = false
    var isPause = false
    var isExecDevicePropDescAll = false
    var isBackFlg = false
    var isGetPreview = false
    var isDebag = false
    var isException = false
    var mNoTerminateOpenCaptuer = false
    var isNotExecPropertyChange = false
    var mViewFragment = CameraControlActivity.VIEW_FRAGMENT.CONTROL
    var isFakeSequenceExec = false
    var mNowPropatyValue:Long = -1
    var isLongClick = false
    var isSettingEnd = false
    var isOnRelese = false
    var isCaptureComp = false
    var isPostviewTimer = false
    var isReceveDeviceChanged = false
    var isBackCameraView = false
    var isLiveviewExec = false
    var isRingSetting = false
    var mViewMode: CameraControlActivity.VIEW_MODE?=null
    var mExecMethodMode: CameraControlActivity.EXEC_METHOD_MODE?=null
    var isMovieShooting = false
    var m_DualSlotStatus = 0
    var isDriveMode = false
    var currentScreenIDWithoutOrientationID = ScreenKind.LiveViewStillShoot
    var screenIDBeforeDisplayModal = ScreenKind.LiveViewStillShoot
    var analyticsScreenID = ScreenKind.LiveViewStillShoot
    var isProtocolVersionError = false
    var devicePropDescAllInfo = DevicePropDescAllInfo()
    var isPhotoViewerMode = false
    var isExitBtnDisplay = true
    var mStartDrow = false
    var mFinder: FinderView?=null
    var mComparisonProperty:List<CameraControlActivity.PropertysProperty>?=null
    var slideSwitch = SlideSwitch.SHOOTING_MODE.STILL
    var PropertySortList: List<Int> = ArrayList<Int>()
    var mTotaleTime = 0
    var transparentFrameInfo: TransparentFrameInfo? = null
    /**
     * Has one permit, so at most one holder at a time between acquire and release.
     */
    var initSemaphore = Semaphore(1)
    var mSDKErrorNo:Long = 0
    /**
     * initialize sets rotation back to 0 but leaves oldRotation as it was.
     */
    var oldRotation:Float = 0f
    var rotation:Float = 0f
    var cameraProductName = ""
    var cameraFWVersion =""
    var mPropertyType = 0
    var mPropertyCode = 0
    var analyticsButtonID = ButtonKind.LiveView.Disconnection.DisconnectionOK.id
    var controlerHeight = 0
    var minControlerHeight = 0
    var nowIntegerTime = 0
    var mDialogExecMode = CameraControlActivity.DIALOG_EXEC_MODE.LIVEVIEW_END
    /**
     * initialize drops this reference without recycling the bitmap.
     */
    var mPostViewImage:Bitmap? = null

   //ライブビューの状態を初期値に戻す
    fun initialize(){
        // The start and end log markers bracket the reset, so a missing end marker in the log
        // shows the reset did not finish.
        LogUtil.log("LiveviewRepository","initialize","---->.")
        // Fetched again instead of kept, so the field points at whatever GetInstance returns now.
        m_FFIRSDK = ControlFFIR.GetInstance()
        // A new handler replaces the old one; Runnables already posted to the old handler still
        // run, because both use the same main looper.
        m_FFIRSDKHandler = Handler(Looper.getMainLooper())
        mFinder = null
        mComparisonProperty = null
        mViewMode= null
        mRingMode = RingModeFragment.RING_MODE.SHUTTER_SPEED
        mShootingMode = 0
        mOldShootingMode = 0
        mExecMethodMode= null
        mThumbnailCount =0
        isMovieShooting = false
        isMovieButton = false
        isMovie = false
        mVersion = null
        mLongShutter = false
        mCameraStatus = 0
        mFinish = false
        mTimer = false
        mExecSequence = 0
        mHistory = CameraControlActivity.HISTORY_MODE.NONE
        isS1Lock = false
        isPause = false
        isExecDevicePropDescAll = false
        isBackFlg = false
        mSDKErrorNo = 0
        isGetPreview = false
        isDebag = false
        isException = false
        mNoTerminateOpenCaptuer = false
        isNotExecPropertyChange = false
        mViewFragment = CameraControlActivity.VIEW_FRAGMENT.CONTROL
        isFakeSequenceExec = false
        mNowPropatyValue = -1
        isLongClick = false
        isSettingEnd = false
        isOnRelese = false
        isCaptureComp = false
        isExitBtnDisplay = true
        isPostviewTimer = false
        isReceveDeviceChanged = false
        isBackCameraView = false
        m_DualSlotStatus = 0
        isDriveMode = false
        isExecutingSetdriveMode = false
        slideSwitch = SlideSwitch.SHOOTING_MODE.STILL
        // A new list is assigned, not the old one cleared, so code holding the previous list keeps
        // its contents.
        PropertySortList = ArrayList<Int>()
        mPostViewImage = null
        isPhotoViewerMode = false
        // A fresh semaphore restores one free permit even if the previous one was never released;
        // a thread already blocked on the old instance is only released through that old instance.
        initSemaphore = Semaphore(1)
        cameraProductName = ""
        cameraFWVersion =""
        mDialogExecMode = CameraControlActivity.DIALOG_EXEC_MODE.LIVEVIEW_END
        rotation= 0f
        currentScreenIDWithoutOrientationID = ScreenKind.LiveViewStillShoot
        screenIDBeforeDisplayModal = ScreenKind.LiveViewStillShoot
        analyticsScreenID = ScreenKind.LiveViewStillShoot
        analyticsButtonID = ButtonKind.LiveView.Disconnection.DisconnectionOK.id
        controlerHeight = 0
        minControlerHeight = 0
        nowIntegerTime = 0
        mTotaleTime = 0
        // Fields not assigned in this method, such as isLiveviewExec, isRingSetting,
        // isProtocolVersionError, devicePropDescAllInfo, transparentFrameInfo, mPropertyType and
        // mPropertyCode, keep their values across a reset.
        mStartDrow = false
        LogUtil.log("LiveviewRepository","initialize","<----.")
    }

}
