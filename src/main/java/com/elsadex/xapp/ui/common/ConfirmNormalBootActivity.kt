/*
 * A confirmation screen, with two text variants, that closes in one of two ways and reports which
 * one to the activity that opened it. onCreate picks the variant from an intent extra and sets
 * screenID. It then sends the title-bar cancel, back navigation and a local "close" broadcast to
 * cancelAction, and the wakeup button to onPushWakeup. Both paths end in finishActivity, which
 * returns RESULT_OK with a WAKE_UP flag. The receiver is registered in onCreate and unregistered
 * in onDestroy. Screen and tap analytics both read screenID, so it must be settled before the
 * screen event is logged.
 */
package com.elsadex.xapp.ui.common

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind

class ConfirmNormalBootActivity : BaseAppCompatActivity(), ScreenTitleViewDelegate {

    private val className = javaClass.name

    /**
     * Starts as the default variant and is replaced only for the import-image variant. Tap events
     * read this field, so taps count under whichever variant is shown.
     */
    private var screenID = ScreenKind.ConfirmNormalBoot

    private lateinit var layoutRoot: CustomConstraintLayout
    private lateinit var screenTitleView: ScreenTitleView
    private lateinit var descriptionTitle: TextView
    private lateinit var labelDescription: TextView
    private lateinit var imageDescription: ImageView
    private lateinit var labelSuuply: TextView
    private lateinit var wakeupButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_normal_boot)

        layoutRoot = findViewById(R.id.layoutRoot)
        screenTitleView = findViewById(R.id.screenTitleView)
        descriptionTitle = findViewById(R.id.confirmNormalBootDescriptionTitle)
        labelDescription = findViewById(R.id.confirmNormalBootDescription)
        imageDescription = findViewById(R.id.confirmNormalBootDescriptionImage)
        labelSuuply = findViewById(R.id.confirmNormalBootSupply)
        wakeupButton = findViewById(R.id.wakeupButton)

        if (UiUtils.isTablet(this)) {
            imageDescription.setImageResource(R.drawable.bluetooth_wakeup_large)
        }

        // If the extra is missing, getBooleanExtra returns false and the default text variant is
        // shown.
        val isStandby = intent.getBooleanExtra("FROM_IMPORT_IMAGE", false)
        if (isStandby) {
            // This is set before loggingScreenEvent runs below, so the screen event and later taps
            // use the import-image ID.
            this.screenID = ScreenKind.ConfirmNormalBootImportImage
            screenTitleView.setTitle(getString(R.string._Glossary_001))
            screenTitleView.wCancel.setText(R.string._10_82_002)
            descriptionTitle.text = getString(R.string._10_82_003)
            labelDescription.text = Utils.formatCustom(getString(R.string._10_82_004), getString(R.string._10_82_006))
            labelSuuply.text = getString(R.string._10_82_005)
        } else {
            screenTitleView.setTitle(getString(R.string._Glossary_001))
            screenTitleView.wCancel.setText(R.string._10_80_002)
            descriptionTitle.text = getString(R.string._10_80_003)
            labelDescription.text = Utils.formatCustom(getString(R.string._10_80_004), getString(R.string._10_09A_007), getString(R.string._10_80_006))
            labelSuuply.text = getString(R.string._10_80_005)
        }

        screenTitleView.delegate = this
        wakeupButton.setSafeClickListener(::onPushWakeup)

        val intentFilter = IntentFilter()
        intentFilter.addAction("com.elsadex.xapp.CLOSE_CONFIRM_NORMAL_BOOT")
        // The receiver is registered with the application context. onDestroy must unregister it
        // from the same LocalBroadcastManager instance, or it outlives the activity.
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(mBroadcastReceiver, intentFilter)

        loggingScreenEvent(this.screenID)

        // Back navigation goes to cancelAction. The caller therefore gets RESULT_OK with WAKE_UP
        // false, not RESULT_CANCELED.
        onBackPressedDispatcher.addCallback(onBackPressedCallback)
    }

    /**
     * This is shared by the title-bar cancel, back navigation and the close broadcast. Each of
     * them is logged as a Cancel tap before the screen finishes with WAKE_UP false.
     */
    private fun cancelAction() {
        loggingTappedEvent(ButtonKind.ConfirmNormalBoot.Entrance.Cancel)
        finishActivity(false)
    }

    override fun onStart() {
        super.onStart()

        setSystemNavigationAreaHeight(R.id.bottomView)
    }

    override fun onDestroy() {
        super.onDestroy()

        // An anonymous object is created inside onDestroy only to read its enclosing method, which
        // gives the method name used as the log tag.
        val logtag = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, logtag, "[" + Exception().stackTrace[0].lineNumber + "]: ")

        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(mBroadcastReceiver)
    }

    override fun onBtnCancel(view: View) {
        cancelAction()
    }

    private fun onPushWakeup(button: Button) {
        loggingTappedEvent(ButtonKind.ConfirmNormalBoot.Entrance.Wakeup)
        finishActivity(true)
    }

    /**
     * Both outcomes return RESULT_OK, so the caller tells them apart only by the WAKE_UP extra.
     * The close transition is overridden right after finish().
     */
    private fun finishActivity(isWakeup: Boolean) {
        val i = Intent()
        i.putExtra("WAKE_UP", isWakeup)
        setResult(Activity.RESULT_OK, i)
        finish()
        UiUtils.overrideTransition(this, OVERRIDE_TRANSITION_CLOSE, R.anim.anim_vertical_no_move, R.anim.anim_vertical_close_exit)
    }

    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            cancelAction()
        }
    }

    /**
     * Another component can close this screen by sending the matching action through
     * LocalBroadcastManager. That has the same effect as pressing cancel.
     */
    private val mBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            outputLog("action=" + intent.action)

            when (intent.action) {
                "com.elsadex.xapp.CLOSE_CONFIRM_NORMAL_BOOT" -> {
                    cancelAction()
                }
            }
        }
    }

    /**
     * Logging screen event.
     *
     * @param screenID Screen ID.
     * @param isLogging Set true if logging to firebase. Otherwise set false.
     */
    private fun loggingScreenEvent(screenID: ScreenKind, isLogging: Boolean = true) {
        if (screenID.id == AnalyticsDataCollector.getCurrentScreenID()) {
            // Not logging to firebase if the same perspective event occurs repeatedly.
            return
        }
        // The only caller relies on isLogging defaulting to true.
        AnalyticsDataCollector.displayScreen(screenID, isLogging)
    }

    /**
     * Logging tapped event.
     *
     * @param buttonID Tapped button ID.
     */
    private fun loggingTappedEvent(buttonID: ButtonKind.ConfirmNormalBoot.Entrance) {
        // screenID.id is the current variant's ID, so the same button is reported under different
        // screens depending on the intent extra.
        AnalyticsDataCollector.tapped(screenID.id, buttonID.id)
    }
}
