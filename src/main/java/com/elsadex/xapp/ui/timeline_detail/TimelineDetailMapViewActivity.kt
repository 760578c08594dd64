/*
 * Shows one timeline entry's GPS points as camera pins on a Google Map, or closes with a result
 * code when loading fails. onCreate reads the "UID" extra, hides the map fragment and fetches GPS
 * info on an IO coroutine. A successful, non-empty list leads to showMap, which reveals the
 * fragment and requests the map; onMapReady then thins the points and adds markers. Error
 * responses end in a toast, in the custom modal, or in an immediate finish via checkErrorCode.
 * screenID and detailNavigationResult are set when an error modal appears, and are read later when
 * the modal's button or system back closes the screen.
 */
package com.elsadex.xapp.ui.timeline_detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CenterGpsInfo
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.common.analytics.firebase.TimelineMapEventListener
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.amplify.ServerErrorResponseEntity
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR_TYPE
import com.elsadex.xapp.model.common.X_APP_SERVER_LINKAGE_FUNCTION
import com.elsadex.xapp.model.common.X_APP_SYSTEM_ERROR_VIEW
import com.elsadex.xapp.model.common.getXAppServerLinkageWord
import com.elsadex.xapp.model.jsonentity.GPSInfoEntity
import com.elsadex.xapp.model.timeline_detail.DetailNavigationResult
import com.elsadex.xapp.model.timeline_detail.TimelineDetailMapModel
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.BulletedLabels
import com.elsadex.xapp.ui.common.CustomConstraintLayout
import com.elsadex.xapp.ui.common.CustomIndicator
import com.elsadex.xapp.ui.common.CustomModal
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.common.ScreenTitleView
import com.elsadex.xapp.ui.common.ScreenTitleViewDelegate
import com.elsadex.xapp.ui.common.UiUtils
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import timber.log.Timber
import kotlin.math.round

/**
 * 地図画面
 *
 */
class TimelineDetailMapViewActivity : BaseAppCompatActivity(), OnMapReadyCallback, ScreenTitleViewDelegate, CustomModalDelegate {

    /**
     * Analytics ID of the error modal's single button, sent both when the modal is tapped and when
     * back is pressed on one of the error screens.
     */
    enum class ErrorModalButtonID(val rawValue: Int) {
        OK(1),
    }

    /**
     * Kept so that onBtnBack can cancel a fetch still in flight; the other exit paths do not
     * cancel it.
     */
    private var coroutineJob: Job? = null

    internal lateinit var customIndicator: CustomIndicator
    private lateinit var layoutRoot: CustomConstraintLayout
    private lateinit var customModal: CustomModal
    private lateinit var screenTitleView: ScreenTitleView

    private var timelineMapEventListener: TimelineMapEventListener? = null

    private lateinit var dailyActivityUID: String
    /**
     * Written by the IO coroutine just before showMap is called and read on the main thread in
     * addMarkers; it stays empty unless the fetch returns "OK".
     */
    private var gpsInfoList: List<GPSInfoEntity> = listOf()
    /**
     * Assigned only in onMapReady, which runs only after showMap, so it is never read earlier.
     */
    private lateinit var googleMap: GoogleMap
    /**
     * This default instance is replaced in onCreate by the fragment declared in the layout.
     */
    private var mapFragment: SupportMapFragment = SupportMapFragment()
    /**
     * Filled by addMarkers; its size decides whether the camera is recentered and is passed to
     * TimelineMapEventListener.
     */
    private var markedMarkerList: ArrayList<Marker> = ArrayList<Marker>()

    /**
     * Current analytics screen, changed only through loggingDisplayScreenEvent; back press uses it
     * to pick the result it reports.
     */
    private var screenID: ScreenKind = ScreenKind.TimelineDetailMapInitialView
    /**
     * Result reported when the modal's button is tapped; it stays NONE unless an error branch sets
     * it before showing the modal.
     */
    private var detailNavigationResult: DetailNavigationResult = DetailNavigationResult.NONE

    private val onBackPressAction = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // On the three error screens, back acts like the modal's OK with a fixed result. The
            // 4xx/5xx modal leaves screenID at the initial view, so back there goes to onBtnBack
            // and reports NONE, while tapping that modal reports SERVER_RESPONSE_ERROR.
            when (screenID) {
                ScreenKind.TimelineUserDeletedError -> {
                    AnalyticsDataCollector.tapped(
                        screenID = screenID.id,
                        buttonID = ErrorModalButtonID.OK.rawValue
                    )
                    onCloseDetailMap(DetailNavigationResult.DELETE_USER)
                }
                ScreenKind.TimelineRefreshTokenError -> {
                    AnalyticsDataCollector.tapped(
                        screenID = screenID.id,
                        buttonID = ErrorModalButtonID.OK.rawValue
                    )
                    onCloseDetailMap(DetailNavigationResult.LOGOUT_USER)
                }
                ScreenKind.TimelineDetailMapNeedLoginErrorDialog -> {
                    AnalyticsDataCollector.tapped(
                        screenID = screenID.id,
                        buttonID = ErrorModalButtonID.OK.rawValue
                    )
                    onCloseDetailMap(DetailNavigationResult.NEED_LOGIN_ERROR)
                }
                else -> onBtnBack(View(applicationContext))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_timeline_detail_map)

        // Registered as enabled, so it handles every back press while this activity is active.
        onBackPressedDispatcher.addCallback(onBackPressAction)

        customModal = findViewById(R.id.modal)
        customModal.delegate = this

        customIndicator= findViewById(R.id.customIndicator)
        layoutRoot = findViewById(R.id.layoutRoot)

        CoroutineScope(Dispatchers.Main).launch {
            customIndicator.setVisibility(View.VISIBLE)
        }

        // If the extra is missing, getStringExtra gives null and toString() turns it into the text
        // "null", which is then sent to the fetch.
        dailyActivityUID = intent.getStringExtra("UID").toString()
        Timber.d(dailyActivityUID)

        screenTitleView = findViewById(R.id.screenTitleView)
        screenTitleView.setTitle("")
        screenTitleView.delegate = this
        screenTitleView.type = ScreenTitleView.TitleType.BlackWideUse1
        UiUtils.setScreenTitleViewHeight(activity = this, screenTitleView = screenTitleView)

        /**
         * 地図情報の取得
         */
        coroutineJob = CoroutineScope(Dispatchers.IO).launch {
            val model = TimelineDetailMapModel()
            // The model returns a pair: the outcome enum and a response that may be null in either
            // outcome.
            val (mapResult, response) = model.getGPSInfo(dailyActivityUID)
            // Suspension point where a cancel from onBtnBack stops the coroutine before any UI
            // work below.
            yield()

            // The indicator is hidden for every outcome, before any branch below runs.
            CoroutineScope(Dispatchers.Main).launch {
                customIndicator.setVisibility(View.INVISIBLE)
            }

            if (mapResult == TimelineDetailMapModel.MapResult.MAP_RESULT_SUCCESS) {
                if (response == null) {
                    showErrorToast(R.string._31_01E_001)
                } else {
                    // Only a result of "OK" goes on; any other result ends here with no message,
                    // and the map fragment stays hidden.
                    if (response.result == "OK") {
                        gpsInfoList = response.GPSInfoList
                        // An empty list is reported to analytics and closes the screen with EDIT
                        // instead of showing an empty map.
                        if (gpsInfoList.isNotEmpty()) {
                            showMap()
                        } else {
                            AnalyticsDataCollector.serverConnectError(
                                ErrorCode.ERROR_GETGPS_NOTEXIST_ON_MARKERLIST_FOR_TIME_LINE_DETAIL_MAP
                            )
                            onCloseDetailMap(DetailNavigationResult.EDIT)
                        }
                    }
                }
            } else {
                if (response == null) {
                    showErrorToast(R.string._31_01E_001)
                } else {
                    // A response with no errorCode ends the coroutine with no message to the user.
                    val errorCode = response.errorCode ?: return@launch
                    val accessAWS = AccessAWS.getInstance()
                    // Any 4xx or 5xx code shows the generic modal, using the same string for title
                    // and message.
                    if (accessAWS.isServerErrorCode4xx(errorCode = errorCode) || accessAWS.isServerErrorCode5xx(errorCode = errorCode)) {
                        detailNavigationResult = DetailNavigationResult.SERVER_RESPONSE_ERROR
                        showErrorDialog(
                            getString(R.string._31_01E_001),
                            getString(R.string._31_01E_001)
                        )
                    } else {
                        // Other codes are mapped to a string array and then dispatched by
                        // checkErrorCode.
                        ServerErrorResponseEntity.checkTimelineDetailResponse(errorCode).let { checkList ->
                            checkErrorCode(checkList)
                        }
                    }
                }
            }
        }

        /**
         * ANALYTICS: スクリーン遷移
         */
        loggingDisplayScreenEvent(ScreenKind.TimelineDetailMapInitialView)

        /**
         * 地図の生成
         */
        mapFragment = supportFragmentManager.findFragmentById(R.id.mapFragment) as SupportMapFragment
        // Kept hidden until showMap, so no blank map appears while loading or after a failed
        // fetch.
        supportFragmentManager.beginTransaction().hide(mapFragment).commit()

    }
    override fun onStart() {
        super.onStart()

        setSystemNavigationAreaHeight(R.id.viewSystemNavigationArea)
    }

    /**
     * Used both by the title view's back button and by the back callback for non-error screens; it
     * always reports NONE.
     */
    override fun onBtnBack(view: View) {
        coroutineJob?.let {
            if (it.isActive) it.cancel()
        }

        /**
         * ANALYTICS: 地図詳細画面の閉じるボタン
         */
        AnalyticsDataCollector.tapped(
            screenID = screenID.id,
            buttonID = ButtonKind.Timeline.Map.Back.id
        )

        onCloseDetailMap(DetailNavigationResult.NONE)
    }

    /**
     * カスタムモーダル onBtnBlack
     *
     * @param sender
     */
    override fun onBtnBlack(sender: Any) {
        // The modal is hidden first, then the screen closes with whatever result the error branch
        // stored.
        customModal.setVisibility(View.GONE)

        /**
         * ANALYTICS: エラーモーダルのOKボタン
         */
        AnalyticsDataCollector.tapped(
            screenID = screenID.id,
            buttonID = ErrorModalButtonID.OK.rawValue
        )

        onCloseDetailMap(detailNavigationResult)
    }

    /**
     * 地図描画完了コールバック
     *
     * @param map GoogleMap
     */
    override fun onMapReady(map: GoogleMap) {
        Timber.d("onMapReady")

        this@TimelineDetailMapViewActivity.googleMap = map
        // Set a preference for minimum and maximum zoom.
        this@TimelineDetailMapViewActivity.googleMap.setMinZoomPreference(1.0f)
        // Zoom is limited to the range 1 to 21.
        this@TimelineDetailMapViewActivity.googleMap.setMaxZoomPreference(21.0f)
        //凡例(信号等)
        this@TimelineDetailMapViewActivity.googleMap.isTrafficEnabled = true
        // Markers must be added before the listener is built, because the listener receives the
        // marker count.
        addMarkers(googleMap)

        // The listener receives screenID as it is at this moment; later screen changes are not
        // passed to it.
        timelineMapEventListener = TimelineMapEventListener(
            googleMap,
            screenID,
            markedMarkerList.size
        )
    }

    /**
     * ピン（撮影地点）の設置
     */
    private fun addMarkers(googleMap: GoogleMap) {
        // Stays null until the first point is placed, so only the first point moves the camera in
        // the loop.
        var currentSpot: GPSInfoEntity? = null
        // Near points are thinned first, then the result is capped at 10000 points.
        thinningOutMaxSize(thinningOutNearGPS(gpsInfoList)).let {

            val builder = LatLngBounds.Builder()

            val iconImage = Utils.bitmapDescriptorFromVector(R.drawable.icon_pin_camera)

            it.forEachIndexed { _, gpsInfo ->
                val latLng = LatLng(gpsInfo.latitude, gpsInfo.longitude)
                // The first point is centered at zoom 15.5; with exactly one marker, that is the
                // final camera position.
                if (currentSpot == null) {
                    googleMap.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            latLng,
                            15.5f
                        )
                    )
                    currentSpot = gpsInfo
                }
                val markerOpt = MarkerOptions()
                    .position(latLng)
                    .icon(iconImage)

                val marker = googleMap.addMarker(markerOpt)
                // addMarker returns a nullable Marker; the !! throws if it is null.
                markedMarkerList.add(marker!!)

                builder.include(latLng)
            }

            /**
             * 複数地点がある場合は全地点の中心へカメラを移動
             */
            if (markedMarkerList.size > 1) {

                // The screen's pixel size stands in for the map size when computing the center and
                // zoom that fit all points.
                val mapSize = Pair(
                    resources.displayMetrics.widthPixels.toDouble(),
                    resources.displayMetrics.heightPixels.toDouble()
                )

                val targetCameraInfo: CenterGpsInfo =
                    Utils.calcCenterGpsInfo(it, mapSize, true)

                val latLng = LatLng(targetCameraInfo.latitude, targetCameraInfo.longitude)
                googleMap.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(latLng, targetCameraInfo.zoomLevel)
                )
            }
        }
    }

    private fun showMap() {
        /**
         * 地図の描画
         */
        runOnUiThread {
            // runOnUiThread is needed because showMap is called from the IO coroutine, and
            // fragment transactions and getMapAsync belong on the main thread.
            supportFragmentManager.beginTransaction().show(mapFragment).commit()
            // onMapReady on this activity is the callback for this request.
            mapFragment.getMapAsync(this)
        }
    }

    /**
     * 近接する地点の間引き
     */
    private fun thinningOutNearGPS(gpsInfoList: List<GPSInfoEntity>): List<GPSInfoEntity> {
        // An empty list is returned unchanged.
        if (gpsInfoList.isEmpty()) return gpsInfoList

        val listSize = gpsInfoList.count()
        val filteredList = mutableListOf<GPSInfoEntity>()

        // Each point is compared with the last kept point, not the previous input point, so slow
        // drift is still recorded. With a threshold of 0.00005 and lat 0, 0.00003, 0.00006 at
        // equal longitude, the second point is dropped and the third is kept.
        var baseGps = gpsInfoList[0]
        filteredList.add(baseGps)
        for (i in 1 until listSize) {
            val targetGps = gpsInfoList[i]

            val latDmm = Math.abs(baseGps.latitude - targetGps.latitude) > 0.00005

            var lngDmm = Math.abs(baseGps.longitude - targetGps.longitude)
            // Handles the wrap at ±180: 179.99999 and -179.99999 differ by 359.99998, which
            // becomes 0.00002, so the points count as near.
            if (lngDmm > 180.0) {
                lngDmm = 360 - lngDmm
            }
            val lngDmmFlag = lngDmm > 0.00005

            // A point is kept if it moved beyond the threshold on either axis.
            if (latDmm || lngDmmFlag) {
                filteredList.add(targetGps)
                baseGps = targetGps
            }
        }

        return filteredList.toList()
    }

    /**
     * 最大10000要素に間引き
     */
    private fun thinningOutMaxSize(gpsInfoList: List<GPSInfoEntity>): List<GPSInfoEntity> {
        if (gpsInfoList.isEmpty()) return gpsInfoList

        val maxSize: Int = 10000
        val listSize = gpsInfoList.count()

        // Lists of at most 10000 points are returned as they are.
        if (listSize <= maxSize) return gpsInfoList

        val filteredList = mutableListOf<GPSInfoEntity>()

        // Fractional step between the sampled indices. With 25000 points the step is 2.5, and
        // round (ties to even) gives indices 0, 2, 5, 8, 10, 12 and so on; the last is
        // round(24997.5) = 24998.
        val stepValue = listSize / maxSize.toDouble()

        var valInd = 0.0
        for (i in 0 until maxSize) {
            val index = round(valInd).toInt()
            // Guards against rounding or floating drift pushing an index past the end.
            if (listSize <= index) break

            val gpsInfo = gpsInfoList[index]
            filteredList.add(gpsInfo)
            valInd += stepValue
        }

        return filteredList.toList()
    }

    /**
     * エラーを表示する
     */
    private fun showErrorToast(stringID: Int) {
        UiUtils.showToast(
            this,
            layoutRoot,
            getString(stringID),
            ScreenKind.ToastCommonID
        )
    }

    /**
     * エラーを表示する
     */
    private fun showErrorDialog(title: String, message: String) {
        // Launched on Main because the callers run inside the IO fetch coroutine.
        CoroutineScope(Dispatchers.Main).launch {
            customModal.type = ModalType.BlackButton3
            // The button text is the same for every error dialog; only the title and message vary.
            val buttonStr = getString(R.string._31_07B_003)
            customModal.setRunBtnText(buttonStr)
            customModal.setTitle(title)
            customModal.setMsg(
                BulletedLabels.BulletedType.WithoutBulleted,
                arrayOf(message)
            )
            customModal.setVisibility(View.VISIBLE)
        }
    }

    /**
     * 地図画面の終了
     */
    private fun onCloseDetailMap(result: DetailNavigationResult) {
        // RESULT_OK is used even for error results; the caller tells them apart only by the
        // "Result" extra.
        val intent = Intent()
        intent.putExtra("Result", result.value)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * エラーコードによる処理
     */
    private fun checkErrorCode(errorInfo: Array<String>) {
        // Logged on every call with a fixed error code and wording, whatever errorInfo holds.
        LogUtil.log(
            className = "TimelineDetailMapViewActivity",
            methodName = "checkErrorCode",
            errorCode = ErrorCode.ERROR_TIMELINE_DETAIL_MAP_FAILED_MAPINFONOTICE,
            text = getXAppServerLinkageWord(
                function = X_APP_SERVER_LINKAGE_FUNCTION.TIMELINE_DETAIL_MAP,
                errorCode = "ERROR_COMMON_INPUTPARAM_NOTEXIST_USER"
            ),
            logLevel = LogUtil.LogLevel.ERROR
        )
        // Expects exactly two entries: [0] is a string resource name used as the title, and [1] is
        // the server error type; any other size shows only a toast.
        if (2 != errorInfo.size) {
            showErrorToast(R.string._31_01E_001)
            return
        }

        // アプリ共通
        if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue) {
            showErrorToast(R.string._31_01E_001)
            return
        }

        // ユーザー削除
        if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR.rawValue) {
            /**
             * ANALYTICS: ユーザー削除アラート
             */
            loggingDisplayScreenEvent(ScreenKind.TimelineUserDeletedError)

            detailNavigationResult = DetailNavigationResult.DELETE_USER
            // The title is looked up at runtime by the resource name in errorInfo[0], in this
            // app's package.
            val title = getString(this.resources.getIdentifier(errorInfo[0], "string", packageName))
            val message = getString(R.string._31_07A_002)
            showErrorDialog(title, message)
        }
        // 対象のデータが存在しない
        else if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_DELETEACTIVITY_ERROR.rawValue) {
            // A missing activity closes the screen at once with DELETE and shows no modal.
            onCloseDetailMap(DetailNavigationResult.DELETE)
        }
        // RefreshTokenの有効期限切れ
        else if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR.rawValue) {
            /**
             * ANALYTICS: RefreshTokenの有効期限切れアラート
             */
            loggingDisplayScreenEvent(ScreenKind.TimelineRefreshTokenError)

            detailNavigationResult = DetailNavigationResult.LOGOUT_USER
            val title = getString(this.resources.getIdentifier(errorInfo[0], "string", packageName))
            val message = getString(R.string._31_07B_002)
            showErrorDialog(title, message)
        }
        // ログインが必要
        else if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR.rawValue) {
            /**
             * ANALYTICS: ログインが必要な場合のアラート
             */
            loggingDisplayScreenEvent(ScreenKind.TimelineDetailMapNeedLoginErrorDialog)

            detailNavigationResult = DetailNavigationResult.NEED_LOGIN_ERROR
            // For login errors, the title comes from the login SNS type, not from errorInfo[0].
            val title = Utils.getLoginSNSTypeString()
            val message = getString(R.string._31_07B_002)
            showErrorDialog(title, message)
        }
        else {
            // Any other error type closes the screen with SYSTEM_ERROR, the raw type under "Code"
            // and a formatted "Detail". The intent is built here because onCloseDetailMap only
            // sets "Result".
            val intent = Intent()
            intent.putExtra("Result", DetailNavigationResult.SYSTEM_ERROR.value)
            intent.putExtra("Code", errorInfo[1])
            val detail = String.format(SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1, X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_TIMELINE_DETAIL_MAP_VIEW.rawValue)
            intent.putExtra("Detail", detail)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * screenID is updated before the event is sent, so later back presses and modal taps are
     * attributed to this screen.
     */
    private fun loggingDisplayScreenEvent(screenID: ScreenKind) {
        this.screenID = screenID
        AnalyticsDataCollector.displayScreen(screenID.id)
    }
}
