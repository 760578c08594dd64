/*
 * Shows a detail screen that explains one cause of a failed camera connection, with a title, a sub
 * text, numbered steps and, when a clip is mapped, a looping video. onCreate reads the camera id,
 * failure reason, title resource and display type from the launching intent. It then calls
 * initializeShowItem, setMessageItems and setupMovieView in that order, because the last two read
 * the showItem that the first one builds. setupMovieView sets messageType just before
 * notifyOpenDetailInfoScreen combines it with the reason into the logged screen name. The close
 * button, the back gesture and a true isCameraConnect flag on the view model all end in closeView,
 * which returns RESULT_OK and finishes.
 */
package com.elsadex.xapp.ui.camera_connect

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import android.widget.VideoView

import androidx.activity.OnBackPressedCallback
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.elsadex.xapp.R
import com.elsadex.xapp.common.ConnectFailedDisplayType
import com.elsadex.xapp.common.ConnectFailedReasonType
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.common.CameraInfoModel
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.BulletedLabels
import com.elsadex.xapp.ui.common.CustomConstraintLayout
import com.elsadex.xapp.ui.common.ScreenTitleView
import com.elsadex.xapp.ui.common.ScreenTitleViewDelegate
import com.elsadex.xapp.ui.common.UiUtils

import kotlinx.coroutines.launch

/**
 * Receives the title bar's close callback as its ScreenTitleViewDelegate, so onBtnClose runs when
 * the title bar's close button is pressed.
 */
class ConnectFailedDetailInfoActivity : BaseAppCompatActivity(), ScreenTitleViewDelegate {

    /**
     * Created directly in onCreate rather than through a provider, and given the camera id before
     * any product-name lookup runs.
     */
    internal lateinit var viewModel: ConnectFailedDetailInfoViewModel

    private lateinit var rootView: CustomConstraintLayout
    private lateinit var screenTitleView: ScreenTitleView
    private lateinit var scrollView: ScrollView
    private lateinit var videoView: VideoView
    private lateinit var placeholder: View
    private lateinit var mainTextView: TextView
    private lateinit var subTextView: TextView
    private lateinit var bulletedLabels: BulletedLabels
    /**
     * Empty string when the intent carries no camera id.
     */
    private lateinit var cameraId: String
    private lateinit var reasonType: ConnectFailedReasonType
    /**
     * String resource id for the title, read from the intent, defaulting to 0. setMessageItems
     * resolves it only when showItem is non-null.
     */
    private var mainTextKey: Int = 0
    /**
     * Chooses which back-button analytics id onBtnClose records, Bluetooth or Wi-Fi.
     */
    private lateinit var connectFiledType: ConnectFailedDisplayType
    /**
     * Null for ConnectFailedReasonType.None, which leaves the texts empty, shows no steps and
     * skips the video setup.
     */
    private var showItem: ConnectFailedReasonItem? = null
    /**
     * Stays Unspecified until showMessage or showMessageWithMovie picks a layout, and is read
     * right after by notifyOpenDetailInfoScreen.
     */
    private var messageType: ScreenKind = ScreenKind.Unspecified

    /**
     * Resources for one failure reason: subKey is the sub text, messageKeys are the numbered steps
     * in display order, and movieMap maps a product name to a raw video file name. Every map built
     * here has a ProductType.NONE entry, which acts as the fallback.
     */
    data class ConnectFailedReasonItem(
        @StringRes val subKey: Int,
        val messageKeys: List<Int>,
        val movieMap: Map<String, String>
    )

    /**
     * Sends the system back action through onBtnClose, so a back press resets the view, closes the
     * screen and logs the same back tap as the close button.
     */
    private val onBackPressAction = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            onBtnClose(screenTitleView)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connect_failed_detail_info)

        rootView = findViewById(R.id.connectFailedDetailInfoActivity)
        screenTitleView = findViewById(R.id.screenTitleView)
        scrollView = findViewById(R.id.scrollView)
        videoView = findViewById(R.id.connectFailedVideoView)
        placeholder = findViewById(R.id.placeholder)
        mainTextView = findViewById(R.id.mainTextView)
        subTextView = findViewById(R.id.subTextView)
        bulletedLabels = findViewById(R.id.explainHowToResolve)

        viewModel = ConnectFailedDetailInfoViewModel()

        screenTitleView.delegate = this
        bulletedLabels.type = BulletedLabels.BulletedType.Number.rawValue

        // The camera id is given to the view model before initializeShowItem, which asks the view
        // model for the product name.
        cameraId = intent.getStringExtra(ConnectFailedDetailInfoIntentKey.CameraId.value) ?: ""
        viewModel.cameraId = cameraId
        // On API 33 and later the typed overload is used. On either branch a missing extra throws
        // (the !! or the cast fails), so every caller must supply a reason type.
        reasonType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(
                ConnectFailedDetailInfoIntentKey.ReasonType.value,
                ConnectFailedReasonType::class.java
            )!!
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra(ConnectFailedDetailInfoIntentKey.ReasonType.value) as ConnectFailedReasonType
        }
        // Falls back to 0 when the extra is missing.
        mainTextKey = intent.getIntExtra(ConnectFailedDetailInfoIntentKey.ReasonTitle.value, 0)
        // Read the same way as the reason type. A missing extra throws here too.
        connectFiledType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(
                ConnectFailedDetailInfoIntentKey.ConnectFiledType.value,
                ConnectFailedDisplayType::class.java
            )!!
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra(ConnectFailedDetailInfoIntentKey.ConnectFiledType.value) as ConnectFailedDisplayType
        }

        onBackPressedDispatcher.addCallback(onBackPressAction)

        // Order matters: showItem must exist before the text and video setup read it.
        initializeShowItem()
        setMessageItems()
        setupMovieView()
        // Collects the view model's connection flag for the activity's lifecycle scope. When it
        // turns true, the flag is set back to false before closing, so the event is consumed once.
        lifecycleScope.launch {
            viewModel.isCameraConnect.collect {
                if (viewModel.isCameraConnect.value) {
                    viewModel.isCameraConnect.value = false
                    closeView()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        this.setSystemNavigationAreaHeight(R.id.bottomConnectFailed)

        // placeholderを表示し、動画表示中であれば再生を再開する
        placeholder.visibility = View.VISIBLE
        // Playback restarts only if showMessageWithMovie made the video view visible. The
        // placeholder above covers the view until the info listener reports the first rendered
        // frame.
        if (videoView.visibility == View.VISIBLE) {
            videoView.start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Clears the view model's custom event registration when the activity is destroyed.
        viewModel.removeCustomEvent()
    }

    private fun initializeShowItem() {
        // The when is exhaustive over the reasons. Most entries use one clip under the NONE key.
        // WlanPowerOff is the only entry whose last step is _10_12B_007; the others end with
        // _10_11B_007.
        showItem = when (reasonType) {
            ConnectFailedReasonType.BlePowerOff -> ConnectFailedReasonItem(
                R.string._10_11B_003,
                listOf(R.string._10_11B_005, R.string._10_11B_007),
                mapOf(ProductType.NONE.productName to "_10_11_cam_power_on.mp4")
            )

            ConnectFailedReasonType.BleNearBySmartphone -> ConnectFailedReasonItem(
                R.string._10_11B_009,
                listOf(R.string._10_11B_011, R.string._10_11B_007),
                mapOf(ProductType.NONE.productName to "_10_11_placement.mp4")
            )

            ConnectFailedReasonType.BleMagnetic -> ConnectFailedReasonItem(
                R.string._10_11B_015,
                listOf(R.string._10_11B_017, R.string._10_11B_007),
                mapOf(ProductType.NONE.productName to "_10_11_jamming.mp4")
            )

            ConnectFailedReasonType.BleBluetoothOff -> ConnectFailedReasonItem(
                R.string._10_11B_021,
                listOf(R.string._10_11B_023, R.string._10_11B_007),
                mapOf(ProductType.NONE.productName to "_10_11_cam_ble_on.mp4")
            )

            ConnectFailedReasonType.BleCameraConnectedOther -> ConnectFailedReasonItem(
                R.string._10_11B_029,
                listOf(R.string._10_11B_031, R.string._10_11B_007),
                mapOf(ProductType.NONE.productName to "_10_11_cam_ble_pairing.mp4")
            )

            // The only product-specific entry. If getProductName returns the X_H2S product name,
            // the step is _10_11B_080 and the clip is _10_11_cam_ble_busy2.mp4. Any other name
            // falls back to the NONE entries, _10_11B_039 and _10_11_cam_ble_busy1.mp4.
            ConnectFailedReasonType.BleCameraOtherSetting -> ConnectFailedReasonItem(
                R.string._10_11B_037,
                listOf(
                    getMessageId(
                        mapOf(
                            ProductType.X_H2.productName to R.string._10_11B_080,
                            ProductType.X_H2S.productName to R.string._10_11B_080,
                            ProductType.NONE.productName to R.string._10_11B_039
                        )
                    ),
                    R.string._10_11B_007
                ),
                mapOf(
                    ProductType.X_H2.productName to "_10_11_cam_ble_busy2.mp4",
                    ProductType.X_H2S.productName to "_10_11_cam_ble_busy2.mp4",
                    ProductType.NONE.productName to "_10_11_cam_ble_busy1.mp4"
                )
            )

            ConnectFailedReasonType.BleAirplaneMode -> ConnectFailedReasonItem(
                R.string._10_11B_072,
                listOf(R.string._10_11B_074, R.string._10_11B_007),
                mapOf(ProductType.NONE.productName to "_10_11_cam_airplane.mp4")
            )

            ConnectFailedReasonType.WlanPowerOff -> ConnectFailedReasonItem(
                R.string._10_12B_003,
                listOf(R.string._10_12B_005, R.string._10_12B_007),
                mapOf(ProductType.NONE.productName to "_10_11_cam_power_on.mp4")
            )

            ConnectFailedReasonType.WlanNearBySmartphone -> ConnectFailedReasonItem(
                R.string._10_12B_009,
                listOf(R.string._10_12B_011, R.string._10_11B_007),
                mapOf(ProductType.NONE.productName to "_10_11_placement.mp4")
            )

            ConnectFailedReasonType.WlanMagnetic -> ConnectFailedReasonItem(
                R.string._10_12B_017,
                listOf(R.string._10_12B_019, R.string._10_11B_007),
                mapOf(ProductType.NONE.productName to "_10_11_jamming.mp4")
            )

            ConnectFailedReasonType.WlanAirplaneMode -> ConnectFailedReasonItem(
                R.string._10_12B_023,
                listOf(R.string._10_12B_025, R.string._10_11B_007),
                mapOf(ProductType.NONE.productName to "_10_11_cam_airplane.mp4")
            )

            // No item for None, so the later steps show empty content.
            ConnectFailedReasonType.None -> null
        }
        // Records which info item on the error screen led here, under the BLE or Wi-Fi error
        // screen id. None logs nothing.
        loggingTapInfo(reasonType)
    }

    /**
     * Fills the title, main text, sub text and numbered labels from showItem. When showItem is
     * null, all texts stay empty and zero labels are set.
     */
    private fun setMessageItems() {
        val strings = ArrayList<String>()
        var mainText = ""
        var subText = ""

        showItem?.let { item ->
            mainText = getString(mainTextKey)
            subText = getString(item.subKey)
            // Keeps the step order of messageKeys, which the numbered bullets follow.
            item.messageKeys.forEach {
                strings.add(getString(it))
            }
        }

        screenTitleView.setTitle(mainText)
        mainTextView.text = mainText
        subTextView.text = subText
        // The label count comes from the resolved strings. For example, BlePowerOff gives two
        // strings and two numbered labels.
        bulletedLabels.numberOfLabels = strings.size
        bulletedLabels.setMsgs(strings.toTypedArray())
        // Fixed spacing of 16 between labels and a text size of 16.
        bulletedLabels.setStackSpace(16)
        bulletedLabels.setFont(16F)
    }

    private fun setupMovieView() {
        // Every item built in initializeShowItem has a non-empty movieMap, so for those reasons
        // the video path is taken. The text-only layout is reached only with an empty map.
        showItem?.let { item ->
            if (item.movieMap.isEmpty()) {
                showMessage()
            } else {
                showMessageWithMovie(getMovieFileName(item))
            }
        }
    }

    /**
     * Looks up the current product name first, then the NONE entry. The !! throws if a map lacks a
     * NONE entry.
     */
    private fun getMovieFileName(item: ConnectFailedReasonItem): String =
        item.movieMap[viewModel.getProductName()] ?: item.movieMap[ProductType.NONE.productName]!!

    /**
     * Same fallback rule as getMovieFileName, applied to string resource ids.
     */
    private fun getMessageId(messageKeys: Map<String, Int>) =
        messageKeys[viewModel.getProductName()] ?: messageKeys[ProductType.NONE.productName]!!

    /**
     * messageType is assigned before the analytics call because notifyOpenDetailInfoScreen builds
     * the screen name from it.
     */
    private fun showMessage() {
        messageType = ScreenKind.ConnectionErrorTypeText
        notifyOpenDetailInfoScreen()
        videoView.visibility = View.GONE
    }

    /**
     * Shows the video and the placeholder together. The placeholder stays up until the first frame
     * is drawn, so the user never sees an empty video surface.
     */
    private fun showMessageWithMovie(fileName: String) {
        messageType = ScreenKind.ConnectionErrorTypeTextWithMovie
        notifyOpenDetailInfoScreen()
        videoView.visibility = View.VISIBLE
        placeholder.visibility = View.VISIBLE
        // Turns the raw resource file name into a URI the VideoView can load.
        val uri = CameraInfoModel.getResRawMovieUri(fileName)
        videoView.setVideoURI(uri)
        // Once the player is prepared, its info listener waits for
        // MEDIA_INFO_VIDEO_RENDERING_START. On that event it hides the placeholder and switches
        // the root background to black, and returns true to mark the event handled; all other info
        // events return false.
        videoView.setOnPreparedListener { mp ->
            mp.setOnInfoListener { _, what, _ ->
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    // 動画の描画開始後、placeholderを非表示にし地を黒に変更する
                    placeholder.visibility = View.GONE
                    rootView.background =
                        ContextCompat.getDrawable(this, R.color.common_btnbackground_true_black)
                    true
                } else {
                    false
                }
            }
            // The clip repeats until the screen closes.
            mp.isLooping = true
        }
    }

    /**
     * Builds the logged screen name as "<reason screen id>-<message type id>". For example,
     * BleMagnetic with a video gives BLEConnectionErrorInfo's id, a hyphen, then
     * ConnectionErrorTypeTextWithMovie's id.
     */
    private fun notifyOpenDetailInfoScreen() {
        // The BLE reasons map to the BLE info screen, the Wlan reasons to the Wi-Fi info screen,
        // and None to Unspecified.
        val screenId = when (reasonType) {
            ConnectFailedReasonType.BlePowerOff,
            ConnectFailedReasonType.BleNearBySmartphone,
            ConnectFailedReasonType.BleMagnetic,
            ConnectFailedReasonType.BleBluetoothOff,
            ConnectFailedReasonType.BleCameraConnectedOther,
            ConnectFailedReasonType.BleCameraOtherSetting,
            ConnectFailedReasonType.BleAirplaneMode -> ScreenKind.BLEConnectionErrorInfo
            ConnectFailedReasonType.WlanPowerOff,
            ConnectFailedReasonType.WlanNearBySmartphone,
            ConnectFailedReasonType.WlanMagnetic,
            ConnectFailedReasonType.WlanAirplaneMode -> ScreenKind.WiFiConnectionErrorInfo
            ConnectFailedReasonType.None -> ScreenKind.Unspecified
        }
        AnalyticsDataCollector.displayScreen("${screenId.id}-${messageType.id}")
    }

    /**
     * One tap event per reason, paired with the BLE or Wi-Fi error screen id. Only None falls to
     * the empty else branch.
     */
    private fun loggingTapInfo(failedId: ConnectFailedReasonType) {
        when (failedId) {
            ConnectFailedReasonType.BlePowerOff -> {
                AnalyticsDataCollector.tapped(
                    ScreenKind.BLEConnectionError.id,
                    ButtonKind.CameraConnect.BLEConnectError.InfoCameraPowerOff.id,
                )
            }

            ConnectFailedReasonType.BleNearBySmartphone -> {
                AnalyticsDataCollector.tapped(
                    ScreenKind.BLEConnectionError.id,
                    ButtonKind.CameraConnect.BLEConnectError.InfoNearBySmartPhone.id,
                )
            }

            ConnectFailedReasonType.BleMagnetic -> {
                AnalyticsDataCollector.tapped(
                    ScreenKind.BLEConnectionError.id,
                    ButtonKind.CameraConnect.BLEConnectError.InfoMagnetic.id,
                )
            }

            ConnectFailedReasonType.BleBluetoothOff -> {
                AnalyticsDataCollector.tapped(
                    ScreenKind.BLEConnectionError.id,
                    ButtonKind.CameraConnect.BLEConnectError.InfoBluetoothOFF.id,
                )
            }

            ConnectFailedReasonType.BleCameraConnectedOther -> {
                AnalyticsDataCollector.tapped(
                    ScreenKind.BLEConnectionError.id,
                    ButtonKind.CameraConnect.BLEConnectError.InfoConnectOtherCamera.id,
                )
            }

            ConnectFailedReasonType.BleCameraOtherSetting -> {
                AnalyticsDataCollector.tapped(
                    ScreenKind.BLEConnectionError.id,
                    ButtonKind.CameraConnect.BLEConnectError.InfoOtherCameraMode.id,
                )
            }

            ConnectFailedReasonType.BleAirplaneMode -> {
                AnalyticsDataCollector.tapped(
                    ScreenKind.BLEConnectionError.id,
                    ButtonKind.CameraConnect.BLEConnectError.InfoAirplaneMode.id,
                )
            }

            ConnectFailedReasonType.WlanPowerOff -> {
                AnalyticsDataCollector.tapped(
                    ScreenKind.WiFiConnectionError.id,
                    ButtonKind.CameraConnect.WiFiConnectError.InfoPowerOff.id,
                )
            }

            ConnectFailedReasonType.WlanNearBySmartphone -> {
                AnalyticsDataCollector.tapped(
                    ScreenKind.WiFiConnectionError.id,
                    ButtonKind.CameraConnect.WiFiConnectError.InfoNearBySmartPhone.id,
                )
            }

            ConnectFailedReasonType.WlanMagnetic -> {
                AnalyticsDataCollector.tapped(
                    ScreenKind.WiFiConnectionError.id,
                    ButtonKind.CameraConnect.WiFiConnectError.InfoMagnetic.id,
                )
            }

            ConnectFailedReasonType.WlanAirplaneMode -> {
                AnalyticsDataCollector.tapped(
                    ScreenKind.WiFiConnectionError.id,
                    ButtonKind.CameraConnect.WiFiConnectError.InfoAirplaneMode.id,
                )
            }

            else -> {}
        }
    }

    /**
     * Resets the placeholder, the scroll position and the background before closing, so a leftover
     * video background does not show during the exit animation. The back tap is then logged
     * against whatever screen id the analytics collector reports as current at that point.
     */
    override fun onBtnClose(view: View) {
        placeholder.visibility = View.VISIBLE
        scrollView.scrollTo(0, 0)
        rootView.background = ContextCompat.getDrawable(this, R.color.color_common_clear)
        closeView()
        val currenId = AnalyticsDataCollector.getCurrentScreenID()
        // Display types other than Bluetooth and Wifi close the screen without logging a tap.
        when (connectFiledType) {
            ConnectFailedDisplayType.Bluetooth -> {
                AnalyticsDataCollector.tapped(
                    currenId,
                    ButtonKind.CameraConnect.BLEConnectErrorDetail.Back.id,
                )
            }
            ConnectFailedDisplayType.Wifi -> {
                AnalyticsDataCollector.tapped(
                    currenId,
                    ButtonKind.CameraConnect.WiFiConnectErrorDetail.Back.id,
                )
            }

            else -> {}
        }
    }

    /**
     * Every exit path runs through here. It returns RESULT_OK with an empty intent, finishes, and
     * then applies the vertical close animation.
     */
    private fun closeView() {
        val result = Intent()
        setResult(RESULT_OK, result)
        finish()
        UiUtils.overrideTransition(
            this,
            Activity.OVERRIDE_TRANSITION_CLOSE,
            R.anim.anim_vertical_no_move,
            R.anim.anim_vertical_close_exit
        )
    }
}
