/*
 * Shows the list of likely causes after a camera connection over Bluetooth or Wi-Fi fails, and
 * returns to the caller whether configuration should be shown next. onCreate reads the intent
 * extras, builds reasonList from the display type, error code and camera version checks, and hands
 * rows to ConnectFailedAdapter through the listener members itemCount, getItem and getItemType.
 * Tapping a row's info button opens ConnectFailedDetailInfoActivity through detailInfoLauncher. A
 * modal can cover the list for a socket error while a VPN is active, or when opened from a
 * firmware update; the screen-entrance event is logged only once that modal is dismissed. Every
 * exit, including a camera connection reported by the view model, goes through closeView, which
 * sets the result and finishes.
 */
package com.elsadex.xapp.ui.camera_connect

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ConnectFailedDisplayType
import com.elsadex.xapp.common.ConnectFailedIntentKey
import com.elsadex.xapp.common.ConnectFailedReasonType
import com.elsadex.xapp.common.ConnectFailedResultKey
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.WlanErrorCode
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.common.CameraSupportVersionType
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.BulletedLabels
import com.elsadex.xapp.ui.common.CustomModal
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.common.CustomRecyclerView
import com.elsadex.xapp.ui.common.ScreenTitleView
import com.elsadex.xapp.ui.common.ScreenTitleViewDelegate
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.setSafeClickListener
import kotlinx.coroutines.launch

class ConnectFailedActivity : BaseAppCompatActivity(), ConnectFailedAdapterListener, ScreenTitleViewDelegate,
    CustomModalDelegate {
    /**
     * The ordinals serve as RecyclerView view types through getItemType (Header 0, Item 1,
     * ErrorCodeItem 2, Footer 3), so reordering the entries changes which type number each row
     * gets.
     */
    enum class ConnectFailedRowType {
        Header, Item, ErrorCodeItem, Footer
    }

    /**
     * Created in onCreate before createReasonList, because the reason list asks it for camera
     * version checks.
     */
    lateinit var viewModel: ConnectFailedViewModel
    private var reasonList: List<ConnectFailedReasonItem> = ArrayList()
    private lateinit var cameraID: String
    /**
     * Stays Bluetooth when the extra is missing or does not match a known type; every when on it
     * has a no-op branch for other values.
     */
    private var displayType: ConnectFailedDisplayType = ConnectFailedDisplayType.Bluetooth
    /**
     * Remains NoError unless the intent carries an ErrorCode extra; it decides both the Wi-Fi
     * error-code row and the VPN modal.
     */
    private var errorCode = WlanErrorCode.NoError

    private lateinit var adapter: ConnectFailedAdapter
    private lateinit var recyclerView: CustomRecyclerView
    private lateinit var failedReasonTitleView: ScreenTitleView
    private lateinit var connectFailedModal: CustomModal
    private lateinit var btnApplyOnConnectFailed: Button
    private lateinit var buttonConfigurationOnConnectFailed: Button


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connect_failed)

        // The Bluetooth ordinal is the default, so a missing extra falls back to the Bluetooth
        // list.
        val typeInt = intent.getIntExtra(
            ConnectFailedIntentKey.DisplayType.value,
            ConnectFailedDisplayType.Bluetooth.ordinal
        )
        val isFromFWUpdate = intent.getBooleanExtra(ConnectFailedIntentKey.IsFromFWUpdate.value, false)
        cameraID = intent.getStringExtra(ConnectFailedIntentKey.CameraId.value).toString()
        // -1 marks an absent extra, so the error code is converted and sent to analytics only when
        // the caller supplied one; the detail code defaults to 0.
        val errorCodeInt = intent.getIntExtra(ConnectFailedIntentKey.ErrorCode.value, -1)
        if (errorCodeInt != -1) {
            errorCode = WlanErrorCode.fromInt(errorCodeInt)
            val errorDetailCode = intent.getIntExtra(ConnectFailedIntentKey.ErrorDetailCode.value, 0)
            // analytics
            AnalyticsDataCollector.wlanError(errorCode.ordinal, errorDetailCode)
        }

        viewModel = ConnectFailedViewModel()
        viewModel.cameraId = cameraID
        // fromInt throws NoSuchElementException for an unknown number, which is caught here and
        // mapped to Bluetooth instead of crashing the screen.
        displayType = try {
            ConnectFailedDisplayType.fromInt(typeInt)
        } catch (e: NoSuchElementException) {
            ConnectFailedDisplayType.Bluetooth
        }
        // Must run after displayType, errorCode, cameraID and viewModel are set, since
        // createReasonList reads all four.
        reasonList = createReasonList()
        // The activity is the adapter's listener, so the adapter pulls its rows from reasonList
        // through itemCount, getItem and getItemType.
        adapter = ConnectFailedAdapter().also { it.setListener(this) }
        recyclerView = findViewById(R.id.failedReasonView)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(MainApplication.context)
        recyclerView.adapter = adapter

        failedReasonTitleView = findViewById(R.id.failedReasonTitleView)
        failedReasonTitleView.setTitle(MainApplication.context.getString(R.string._Glossary_001))
        failedReasonTitleView.delegate = this
        // adjust the title view height
        UiUtils.setScreenTitleViewHeight(this, failedReasonTitleView)

        connectFailedModal = findViewById(R.id.connectFailedModal)
        // Default modal title, kept for the firmware-update case; the VPN branch below overwrites
        // it.
        connectFailedModal.setTitle(MainApplication.context.getString(R.string._116_04K_001))
        connectFailedModal.delegate = this

        btnApplyOnConnectFailed = findViewById(R.id.btnApplyOnConnectFailed)
        // The click lambda receives a View and casts it to Button to reach the private Button
        // extension handlers.
        btnApplyOnConnectFailed.setSafeClickListener({ (it as Button).onPushOK() })
        buttonConfigurationOnConnectFailed = findViewById(R.id.buttonConfigurationOnConnectFailed)
        buttonConfigurationOnConnectFailed.setSafeClickListener({ (it as Button).onPushNotResolved() })

        // The VPN modal appears only when both hold: the error is FailedOpenSocket and a VPN
        // connection is detected.
        val isConnectVPN = viewModel.checkVPNConnect()
        if (errorCode == WlanErrorCode.FailedOpenSocket && isConnectVPN) {
            connectFailedModal.type = ModalType.BlackButton5
            connectFailedModal.setTitle(MainApplication.context.getString(R.string._A10_12C_001))
            connectFailedModal.setMsg(
                BulletedLabels.BulletedType.WithoutBulleted,
                arrayOf(MainApplication.context.getString(R.string._A10_12C_002))
            )
            connectFailedModal.setButtonBlackText(MainApplication.context.getString(R.string._A10_12C_003))
            connectFailedModal.setButtonWhiteText(MainApplication.context.getString(R.string._A10_12C_004))
            AnalyticsDataCollector.displayScreen(ScreenKind.WiFiConnectionVPNError)
            connectFailedModal.visibility = View.VISIBLE
        } else if (isFromFWUpdate) {
            AnalyticsDataCollector.displayScreen(ScreenKind.FWUpdateCancelDialog)
            connectFailedModal.visibility = View.VISIBLE
        } else {
            connectFailedModal.visibility = View.INVISIBLE
        }

        // onBack pressed
        onBackPressedDispatcher.addCallback(onBackPressAction)
        // Runs in the activity's lifecycle scope, so the collection stops when the activity is
        // destroyed.
        lifecycleScope.launch {
            viewModel.isCameraConnect.collect {
                // camera connected
                if (viewModel.isCameraConnect.value) {

                    // close screen
                    if (!viewModel.isOpenedFailedDetailInfo) {
                        // Resetting the flag before closing keeps the launcher callback from
                        // closing the screen a second time. While the detail screen is open,
                        // closing is left to that callback.
                        viewModel.isCameraConnect.value = false
                        closeView(false)
                    }
                }
            }
        }
        // analytics
        if (errorCode == WlanErrorCode.FailedOpenSocket && isConnectVPN) {
            return
        }
        if (isFromFWUpdate) {
            return
        }
        loggingScreenEntranceEvent()
    }

    override fun onStart() {
        super.onStart()
        // Recomputed on every start, so the bottom spacer follows the current navigation-area
        // size.
        setSystemNavigationAreaHeight(R.id.connectFailedSystemNavigation)
    }


    override fun onDestroy() {
        super.onDestroy()
        // remove custom event
        viewModel.removeCustomEvent()
    }

    /**
     * Rows are always inserted at index 0, so the final order is the reverse of insertion: the
     * Footer added first ends last and the Header added last ends first. The fourth argument is
     * true for exactly one row per branch, the first optional row inserted, which sits lowest
     * among the items.
     */
    private fun createReasonList(): List<ConnectFailedReasonItem> {
        val list = mutableListOf<ConnectFailedReasonItem>()

        when (displayType) {
            ConnectFailedDisplayType.Bluetooth -> {

                // Bottom
                list.add(0, ConnectFailedReasonItem(ConnectFailedReasonType.None, ConnectFailedRowType.Footer))

                // Only the first of Airplane mode, other-setting and connected-to-other that gets
                // inserted receives true; later ones get false.
                var isFirst = true

                // Airplane mode
                if (viewModel.checkVersion(cameraID, CameraSupportVersionType.AirplaneMode)) {
                    list.add(
                        0, ConnectFailedReasonItem(
                            ConnectFailedReasonType.BleAirplaneMode,
                            ConnectFailedRowType.Item, R.string._10_11A_009, true
                        )
                    )
                    isFirst = false
                }

                // Example: if neither version check passes, this row is skipped and the
                // connected-to-other row gets true. The list is then Header, PowerOff, NearBy,
                // Magnetic, BluetoothOff, ConnectedOther, Footer.
                if (viewModel.checkVersion(cameraID, CameraSupportVersionType.ConnectModeTypeErrorMessageNotDisplay)) {
                    list.add(
                        0, ConnectFailedReasonItem(
                            ConnectFailedReasonType.BleCameraOtherSetting,
                            ConnectFailedRowType.Item, R.string._10_11A_008, isFirst
                        )
                    )
                    isFirst = false
                }
                list.add(
                    0, ConnectFailedReasonItem(
                        ConnectFailedReasonType.BleCameraConnectedOther,
                        ConnectFailedRowType.Item, R.string._10_11A_007, isFirst
                    )
                )

                // Rows built without the fourth argument use the constructor's default for it.
                list.add(
                    0,
                    ConnectFailedReasonItem(
                        ConnectFailedReasonType.BleBluetoothOff,
                        ConnectFailedRowType.Item,
                        R.string._10_11A_006
                    )
                )
                list.add(
                    0,
                    ConnectFailedReasonItem(
                        ConnectFailedReasonType.BleMagnetic,
                        ConnectFailedRowType.Item,
                        R.string._10_11A_005
                    )
                )
                list.add(
                    0,
                    ConnectFailedReasonItem(
                        ConnectFailedReasonType.BleNearBySmartphone,
                        ConnectFailedRowType.Item,
                        R.string._10_11A_004
                    )
                )
                list.add(
                    0,
                    ConnectFailedReasonItem(
                        ConnectFailedReasonType.BlePowerOff,
                        ConnectFailedRowType.Item,
                        R.string._10_11A_003
                    )
                )
                list.add(
                    0,
                    ConnectFailedReasonItem(
                        ConnectFailedReasonType.None,
                        ConnectFailedRowType.Header,
                        R.string._10_11A_002
                    )
                )
            }
            // network
            ConnectFailedDisplayType.Wifi -> {

                // Bottom
                list.add(0, ConnectFailedReasonItem(ConnectFailedReasonType.None, ConnectFailedRowType.Footer))

                var isFirst = true

                // error code
                if (errorCode != WlanErrorCode.NoError && errorCode != WlanErrorCode.TimeOut) {
                    list.add(
                        0, ConnectFailedReasonItem(
                            ConnectFailedReasonType.None,
                            ConnectFailedRowType.ErrorCodeItem, R.string._10_12A_014, true
                        )
                    )
                    isFirst = false
                }


                // Airplane mode
                if (viewModel.checkVersion(cameraID, CameraSupportVersionType.AirplaneMode)) {
                    list.add(
                        0, ConnectFailedReasonItem(
                            ConnectFailedReasonType.WlanAirplaneMode,
                            ConnectFailedRowType.Item, R.string._10_12A_007, isFirst
                        )
                    )
                    isFirst = false
                }
                // Magnetic receives true only when neither the error-code row nor the Airplane
                // mode row was inserted before it.
                list.add(
                    0,
                    ConnectFailedReasonItem(
                        ConnectFailedReasonType.WlanMagnetic,
                        ConnectFailedRowType.Item,
                        R.string._10_12A_006,
                        isFirst
                    )
                )
                list.add(
                    0,
                    ConnectFailedReasonItem(
                        ConnectFailedReasonType.WlanNearBySmartphone,
                        ConnectFailedRowType.Item,
                        R.string._10_12A_005
                    )
                )
                list.add(
                    0,
                    ConnectFailedReasonItem(
                        ConnectFailedReasonType.WlanPowerOff,
                        ConnectFailedRowType.Item,
                        R.string._10_12A_003
                    )
                )
                list.add(
                    0,
                    ConnectFailedReasonItem(
                        ConnectFailedReasonType.None,
                        ConnectFailedRowType.Header,
                        R.string._10_12A_002
                    )
                )
            }
            else -> {

            }
        }
        // For any other display type the list is empty, and the adapter reports zero rows.
        return list
    }


    // ActivityResultLauncher
    private val detailInfoLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode != RESULT_OK) {
                // Non-OK results, such as a cancelled detail screen, leave
                // isOpenedFailedDetailInfo and the connection flag unchanged.
                return@registerForActivityResult
            }
            // Clearing the flag lets the collector in onCreate close the screen on later
            // connection changes.
            viewModel.isOpenedFailedDetailInfo = false
            // connect camera success
            if (viewModel.isCameraConnect.value) {
                // A connection that arrived while the detail screen was open is handled here,
                // since the collector skipped it.
                viewModel.isCameraConnect.value = false
                closeView(false)
            }
            // Logged again because this screen is visible once more after the launched screen
            // returns.
            this.loggingScreenEntranceEvent()
        }


    // close view
    fun closeView(shouldShowConfiguration: Boolean) {
        // The ShouldShowConfiguration extra tells the caller whether to continue into
        // configuration: true only from onPushNotResolved, false from every other exit.
        val intent = Intent()
        intent.putExtra(ConnectFailedResultKey.ShouldShowConfiguration.value, shouldShowConfiguration)
        setResult(RESULT_OK, intent)
        finish()
        UiUtils.overrideTransition(
            this, 1, R.anim.anim_vertical_no_move,
            R.anim.anim_vertical_close_exit
        )
    }

    // close this screen only
    private fun Button.onPushOK() {

        // Closes first, then logs the tap with the ButtonKind that matches the current display
        // type.
        closeView(false)

        when (displayType) {
            ConnectFailedDisplayType.Bluetooth -> {
                loggingTappedEvent(ButtonKind.CameraConnect.BLEConnectError.OK.id)
            }
            ConnectFailedDisplayType.Wifi -> {
                loggingTappedEvent(ButtonKind.CameraConnect.WiFiConnectError.OK.id)
            }
            else -> {

            }
        }
    }

    // execute configuration connect
    private fun Button.onPushNotResolved() {
        // Passing true is the only path that asks the caller to show configuration.
        closeView(true)

        when (displayType) {
            ConnectFailedDisplayType.Bluetooth -> {
                loggingTappedEvent(ButtonKind.CameraConnect.BLEConnectError.NotResolved.id)
            }
            ConnectFailedDisplayType.Wifi -> {
                loggingTappedEvent(ButtonKind.CameraConnect.WiFiConnectError.NotResolved.id)
            }
            else -> {

            }
        }
    }


    // RecyclerView
    override val itemCount: Int get() = reasonList.size

    /**
     * position indexes reasonList directly, so the adapter must not ask for positions past
     * itemCount.
     */
    override fun getItem(position: Int): ConnectFailedReasonItem = reasonList[position]

    /**
     * Returns the ordinal of rowType, which the adapter uses to choose a row layout.
     */
    override fun getItemType(position: Int): Int = reasonList[position].rowType.ordinal

    /**
     * The button tag is read as an Int row index into reasonList, so the adapter must set it to
     * the row's position or the cast or lookup fails.
     */
    override fun onPushInfo(imageButton: ImageButton) {
        // show detail info
        val intent = Intent(this, ConnectFailedDetailInfoActivity::class.java)
        intent.putExtra(ConnectFailedDetailInfoIntentKey.CameraId.value, cameraID)
        // Passes the tapped row's reason type, its string resource id as the title, and the
        // display type, so the detail screen can show that single cause.
        intent.putExtra(
            ConnectFailedDetailInfoIntentKey.ReasonType.value,
            reasonList[imageButton.tag as Int].reasonType
        )
        intent.putExtra(ConnectFailedDetailInfoIntentKey.ReasonTitle.value, reasonList[imageButton.tag as Int].itemId)
        intent.putExtra(
            ConnectFailedDetailInfoIntentKey.ConnectFiledType.value,
            displayType
        )
        // Only in Bluetooth mode is the flag set, so in Wi-Fi mode the connection collector may
        // still close this screen while the detail screen is open.
        if (displayType == ConnectFailedDisplayType.Bluetooth) {
            viewModel.isOpenedFailedDetailInfo = true
        }
        // The result comes back through detailInfoLauncher, which is registered as a property
        // initializer so it exists before the activity starts, as the Activity Result API
        // requires.
        detailInfoLauncher.launch(intent)

        // animation
        UiUtils.overrideTransition(
            this, 1, R.anim.anim_vertical_open_enter,
            R.anim.anim_vertical_no_move
        )
    }

    /**
     * Fills the resource's format string with the ordinal of errorCode, the same number sent to
     * analytics in onCreate.
     */
    override fun getErrorCodeItemTitle(itemId: Int): String {
        return String.format(MainApplication.context.getString(itemId), errorCode.ordinal)
    }

    // ScreenTitleViewDelegate
    override fun onBtnBack(view: View) {
        // Calls the delegate's default implementation explicitly, because the class gets onBtnBack
        // through more than one supertype.
        super<ScreenTitleViewDelegate>.onBtnBack(view)
        // did back button
        didBackBtn()
    }

    /**
     * Shared by the title-bar back button and the system back callback whenever no modal is
     * showing.
     */
    private fun didBackBtn() {

        // close
        closeView(false)

        when (displayType) {
            ConnectFailedDisplayType.Bluetooth -> {

                loggingTappedEvent(ButtonKind.CameraConnect.BLEConnectError.Back.id)
            }
            ConnectFailedDisplayType.Wifi -> {
                loggingTappedEvent(ButtonKind.CameraConnect.WiFiConnectError.Back.id)
            }
            else -> {

            }
        }
    }

    /**
     * Created as a property, so it exists before onCreate registers it; connectFailedModal is read
     * only when back is pressed, after onCreate has set it.
     */
    private val onBackPressAction = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {

            // when modal is opened, call didModalBlackBtn()
            if (connectFailedModal.visibility == View.VISIBLE) {
                // Back acts like the modal's black button, so a firmware-update modal is logged
                // with the same ButtonOK id as the VPN modal.
                didModalBlackBtn()
                return
            }

            didBackBtn()
        }
    }

    // Modal
    override fun onBtnBlack(sender: Any) {
        // did modal black button
        didModalBlackBtn()
    }

    /**
     * The white button exists only in the VPN modal setup, where it opens the system VPN settings.
     */
    override fun onBtnWhite(sender: Any) {
        // VPN
        loggingTappedEvent(ButtonKind.CameraConnect.WIFIConnectingErrorModal.ButtonCheck.id)

        // move to vpn setting
        val intent = Intent()
        // Opens the system VPN settings and passes this app's package name as EXTRA_APP_PACKAGE.
        intent.action = Settings.ACTION_VPN_SETTINGS
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, MainApplication.context.packageName)
        // Launched through detailInfoLauncher, so its result goes through the same handler as the
        // detail screen.
        detailInfoLauncher.launch(intent)


        // modal close
        connectFailedModal.visibility = View.INVISIBLE
        loggingScreenEntranceEvent()
    }

    /**
     * Hides the modal rather than finishing, leaving the reason list on screen and logging its
     * entrance event.
     */
    private fun didModalBlackBtn() {
        loggingTappedEvent(ButtonKind.CameraConnect.WIFIConnectingErrorModal.ButtonOK.id)
        // modal close
        connectFailedModal.visibility = View.INVISIBLE
        loggingScreenEntranceEvent()
    }


    /**
     * No event is sent for display types other than Bluetooth and Wi-Fi.
     */
    private fun loggingScreenEntranceEvent() {
        when (displayType) {
            ConnectFailedDisplayType.Bluetooth -> {
                AnalyticsDataCollector.displayScreen(ScreenKind.BLEConnectionError)

            }
            ConnectFailedDisplayType.Wifi -> {
                AnalyticsDataCollector.displayScreen(ScreenKind.WiFiConnectionError)
            }
            else -> {

            }
        }
    }

    /**
     * Tags the tap with whatever screen ID AnalyticsDataCollector last recorded, so calling this
     * after a modal or screen change affects which screen the tap is attributed to.
     */
    private fun loggingTappedEvent(buttonID: Int) {
        val screenId = AnalyticsDataCollector.currentScreenID
        AnalyticsDataCollector.tapped(screenId, buttonID)
    }
}
