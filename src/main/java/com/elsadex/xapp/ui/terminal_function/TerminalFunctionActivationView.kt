/*
 * Shows a notice that Bluetooth, location or Wi-Fi is off, with a button that leads to the OS
 * setting. displayDisableFunction picks the strings and icon for the type, stores screenID and can
 * log a screen event. A later tap on the button reads that screenID to log the tap with a matching
 * button id, and then hands control to the listener. displayDisableFunction and the assignment of
 * listener must both happen before any tap, because both properties are lateinit.
 */
package com.elsadex.xapp.ui.terminal_function

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.util.AttributeSet
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.elsadex.xapp.R
import com.elsadex.xapp.common.TerminalFunctionType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.ui.common.CustomConstraintLayout
import com.elsadex.xapp.ui.common.convertDpToPixel
import com.elsadex.xapp.ui.common.setSafeClickListener
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp

class TerminalFunctionActivationView : CustomConstraintLayout {
    /**
     * The host must assign this before the button can be tapped, since onPushConfigButton calls it
     * with no check.
     */
    lateinit var listener: TerminalFunctionActivationViewListener

    /**
     * Each display method sets this, and onPushConfigButton reads it, so a tap before
     * displayDisableFunction reads it unset and throws.
     */
    private lateinit var screenID: ScreenKind

    private val funcActivationIcon: ImageView
    private val funcActivationOverview: TextView
    private val funcActivationDetail: TextView
    private val buttonSetting: Button

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Runs for each of the three constructors, so the child views are found and the click handler
     * is attached before any display call.
     */
    init {
        inflate(context, R.layout.terminal_function_activation, this)

        funcActivationIcon = findViewById(R.id.funcActivationIcon)
        funcActivationIcon.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.common_icon_gray2))
        funcActivationOverview = findViewById(R.id.funcActivationOverview)
        funcActivationDetail = findViewById(R.id.funcActivationDetail)
        buttonSetting = findViewById(R.id.buttonSetting)
        buttonSetting.run {
            val padding = 17.convertDpToPixel(this.context)
            setPadding(padding, padding, padding, padding)
            // The click goes through setSafeClickListener rather than a plain OnClickListener.
            setSafeClickListener({ onPushConfigButton(it) })
        }
    }

    fun displayDisableFunction(type: TerminalFunctionType, isFirstDisplay: Boolean) {
        // Only Bluetooth and Location have their own branches, and every other type shows the
        // Wi-Fi content.
        when (type) {
            TerminalFunctionType.Bluetooth -> {
                displayDisableBluetooth(isFirstDisplay)
            }
            TerminalFunctionType.Location -> {
                displayDisableLocation(isFirstDisplay)
            }
            else -> {
                displayDisableWifi(isFirstDisplay)
            }
        }
    }

    private fun displayDisableBluetooth(isFirstDisplay: Boolean) {
        screenID = ScreenKind.BluetoothOff
        // The caller passes false to refresh the text without logging the screen again.
        if (isFirstDisplay) {
            loggingScreenEvent(screenID)
        }

        funcActivationOverview.text = context.getString(R.string._A10_17A_001)
        funcActivationDetail.text = context.getString(R.string._A10_17A_002)
        buttonSetting.text = context.getText(R.string._A10_17A_003)
        funcActivationIcon.setImageResource(R.drawable.icon_bluetooth_off)
    }

    private fun displayDisableLocation(isFirstDisplay: Boolean) {
        // On SDK versions below S (Android 11 and earlier) this uses the _A10_18B strings and
        // screen id, and from S onward it uses the _A10_50 ones. Unlike the other two screens,
        // this one logs only after its text and icon are set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            screenID = ScreenKind.LocationOffAndroid11

            // Utils.formatCustom fills each template with two glossary strings, and the detail
            // text passes _Glossary_062 for both.
            funcActivationOverview.text = Utils.formatCustom(context.getString(R.string._A10_18B_001),
                    context.getString(R.string._Glossary_062), context.getString(R.string._Glossary_094))
            funcActivationDetail.text = Utils.formatCustom(context.getString(R.string._A10_18B_002),
                    context.getString(R.string._Glossary_062), context.getString(R.string._Glossary_062))
            buttonSetting.text = context.getText(R.string._A10_18B_003)
        } else {
            screenID = ScreenKind.LocationOffAndroid12OrLater
            
            funcActivationOverview.text = Utils.formatCustom(context.getString(R.string._A10_50_001),
                    context.getString(R.string._Glossary_062), context.getString(R.string._Glossary_094))
            funcActivationDetail.text = Utils.formatCustom(context.getString(R.string._A10_50_002),
                    context.getString(R.string._Glossary_062), context.getString(R.string._Glossary_062))
            buttonSetting.text = context.getText(R.string._A10_50_003)
        }

        funcActivationIcon.setImageResource(R.drawable.icon_pin)

        if (isFirstDisplay) {
            loggingScreenEvent(screenID)
        }
    }

    private fun displayDisableWifi(isFirstDisplay: Boolean) {
        screenID = ScreenKind.WifiOff
        if (isFirstDisplay) {
            loggingScreenEvent(screenID)
        }

        funcActivationOverview.text = context.getString(R.string._A10_19A_001)
        funcActivationDetail.text = context.getString(R.string._A10_19A_002)
        buttonSetting.text = context.getText(R.string._A10_19A_003)
        funcActivationIcon.setImageResource(R.drawable.icon_wifi)
    }

    private fun onPushConfigButton(button: Button) {
        // Clears the shared finishing flag and the toast state before the user is sent to
        // settings.
        if (isValidFinishingApp) {
            isShowToast.value = false
            isValidFinishingApp = false
        }

        // The tap is logged before the listener runs, so it is recorded even if the listener
        // leaves the screen.
        loggingTappedEvent(screenID, getSettingButtonId(screenID))

        listener.notifyPushOSSetting()
    }

    private fun loggingScreenEvent(screenID: ScreenKind) {
        AnalyticsDataCollector.displayScreen(screenID.id)
    }

    private fun loggingTappedEvent(screenID: ScreenKind, buttonID: Int) {
        AnalyticsDataCollector.tapped(screenID.id, buttonID)
    }

    private fun getSettingButtonId(screenID: ScreenKind): Int {
        // Both location screens share one button id, and any other screen falls back to the Wi-Fi
        // setting id.
        return when (screenID) {
            ScreenKind.BluetoothOff -> {
                BluetoothOffScreenButtonKind.SettingBluetooth.id
            }
            ScreenKind.LocationOffAndroid11, ScreenKind.LocationOffAndroid12OrLater -> {
                LocationOffScreenButtonKind.SettingLocation.id
            }
            else -> {
                ButtonKind.CameraConnect.WifiOff.SettingWifi.id
            }
        }
    }

    /**
     * The id is sent together with the screen id in the tap event, so the value 1 only has to be
     * unique within one screen.
     */
    enum class BluetoothOffScreenButtonKind(val id: Int) {
        SettingBluetooth(1),
    }

    enum class LocationOffScreenButtonKind(val id: Int) {
        SettingLocation(1),
    }
}
