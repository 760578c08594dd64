/*
 * Shows a screen that asks the user to turn on a device function (Wi-Fi, Bluetooth or Location),
 * chosen by the "Type" string extra, and returns to the caller when that step ends. onCreate maps
 * the extra to a TerminalFunctionType, which sets the title style and what the view displays. When
 * the view reports a press through notifyPushOSSetting, the matching system panel or request opens
 * through an activity-result launcher. The Bluetooth and Location callbacks always close the
 * screen, and the Wi-Fi callback closes it only if Wi-Fi is now on. Back presses also end in
 * closeView, which returns RESULT_OK with the type and a flag saying whether back was pressed.
 */
package com.elsadex.xapp.ui.terminal_function

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts

import com.elsadex.xapp.R
import com.elsadex.xapp.common.ActivityType
import com.elsadex.xapp.common.TerminalFunctionActivateActivityReturnKey
import com.elsadex.xapp.common.TerminalFunctionType
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.ScreenTitleView
import com.elsadex.xapp.ui.common.ScreenTitleViewDelegate
import com.elsadex.xapp.ui.common.UiUtils

class TerminalFunctionActivationActivity :
    BaseAppCompatActivity(),
    ScreenTitleViewDelegate,
    TerminalFunctionActivationViewListener {

    private lateinit var screenTitleTerminalFunc: ScreenTitleView
    private lateinit var terminalFuncActivation: TerminalFunctionActivationView
    private lateinit var terminalFuncNavigationView: View

    /**
     * Wi-Fi panel result: if Wi-Fi is still off after the panel returns, nothing happens and this
     * screen stays open.
     */
    private val launcher = this.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (UiUtils.isEnabledWiFi(this)) {
            closeView(false)
        }
    }

    /**
     * Closes whatever result code the Bluetooth enable request returns, so both approval and
     * refusal go back to the caller.
     */
    private val bluetoothRequestLauncher = this.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        closeView(false)
    }

    /**
     * Like the Bluetooth launcher, this ignores the result and always closes.
     */
    private val locationRequestLauncher: ActivityResultLauncher<IntentSenderRequest> = this.registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) {
        closeView(false)
    }

    /**
     * Lazy, with an empty string when the extra is missing. closeView returns this raw string
     * unchanged, even though convertTerminalFunctionType treats it as Wifi.
     */
    private val terminalFunctionTypeStr by lazy {
        intent.getStringExtra("Type") ?: ""
    }

    /**
     * Enabled from creation, so the system back action takes the same path as the title bar's back
     * button.
     */
    private val onBackPressAction = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            didBack()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terminal_function_activity)

        screenTitleTerminalFunc = findViewById(R.id.screenTitleTerminalFunc)
        terminalFuncActivation = findViewById(R.id.terminalFuncActivation)
        terminalFuncNavigationView = findViewById(R.id.terminalFuncNavigationView)

        terminalFuncActivation.listener = this
        screenTitleTerminalFunc.delegate = this
        val tfType = convertTerminalFunctionType(terminalFunctionTypeStr)
        // If the savedInstance is not null, the activity has been reopened
        // from a background state and animation should not be executed.
        terminalFuncActivation.displayDisableFunction(tfType, savedInstanceState == null)

        // Location gets the BlackNothing title type, and every other type gets BlackWideUse1.
        val titleType = when (tfType) {
            TerminalFunctionType.Location -> ScreenTitleView.TitleType.BlackNothing
            else -> ScreenTitleView.TitleType.BlackWideUse1
        }
        screenTitleTerminalFunc.type = titleType

        UiUtils.setScreenTitleViewHeight(this, screenTitleTerminalFunc)

        onBackPressedDispatcher.addCallback(onBackPressAction)
    }

    override fun onStart() {
        super.onStart()

        super.setSystemNavigationAreaHeight(R.id.terminalFuncNavigationView)
    }

    /**
     * Matches the exact, case-sensitive enum name. For example, "Bluetooth" gives Bluetooth, while
     * null, "" or "wifi" falls back to Wifi.
     */
    private fun convertTerminalFunctionType(type: String?) : TerminalFunctionType {
        TerminalFunctionType.values().find {
            it.name == type
        }?.let {
            return it
        }
        // When failure
        // If converting a TF type from Intent fails, use Wifi instead.
        return TerminalFunctionType.Wifi
    }

    private fun closeView(isPushedBack: Boolean) {
        val intent = Intent()
        // Transition source ID
        intent.putExtra("TRANSITION_SOURCE", ActivityType.TerminalFunctionActivation.value)
        // TF type
        intent.putExtra("Type", terminalFunctionTypeStr)
        // Back button or BG
        intent.putExtra(TerminalFunctionActivateActivityReturnKey.IsPushedback.value, isPushedBack)
        // The result is set before finish() so that the caller receives the extras.
        setResult(Activity.RESULT_OK, intent)
        finish()

        // Only a back press plays the closing exit animation. Otherwise 0 means no exit animation.
        val destAnim = if (isPushedBack) R.anim.anim_vertical_close_exit else 0
        UiUtils.overrideTransition(this, Activity.OVERRIDE_TRANSITION_CLOSE, R.anim.anim_vertical_no_move, destAnim)
    }

    override fun onBtnBack(view: View) {
        didBack()
    }

    private fun didBack() {
        // Logs the WifiOff screen and button ids whatever the function type is.
        AnalyticsDataCollector.tapped(
            ScreenKind.WifiOff.id, ButtonKind.CameraConnect.WifiOff.ButtonBack.id
        )
        closeView(true)
    }

    override fun notifyPushOSSetting() {
        // Converts the string again on each press, so a missing or unknown type opens the Wi-Fi
        // flow here too.
        when (convertTerminalFunctionType(terminalFunctionTypeStr)) {
            TerminalFunctionType.Location -> {
                UiUtils.setLocationFunction(this, locationRequestLauncher)
            }
            TerminalFunctionType.Wifi -> {
                setWiFiFunction()
            }
            TerminalFunctionType.Bluetooth -> {
                setBluetoothFunction()
            }
            else -> {}
        }
    }

    /**
     * If Wi-Fi is already on, the screen closes at once without opening the panel.
     */
    private fun setWiFiFunction() {
        if (UiUtils.isEnabledWiFi(this)) {
            closeView(false)
        } else {
            val intent = Intent(Settings.Panel.ACTION_WIFI)
            launcher.launch(intent)
        }
    }

    /**
     * Sends the enable request without checking the current Bluetooth state first.
     */
    private fun setBluetoothFunction() {
        val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        bluetoothRequestLauncher.launch(intent)
    }
}
