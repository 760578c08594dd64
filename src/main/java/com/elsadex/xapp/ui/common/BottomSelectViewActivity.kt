/*
 * Hosts the Compose BottomSelectView and hands it this activity and its view model. The activity
 * closes itself when a local broadcast with action CLOSE_BOTTOM_SHEET_VIEW_ACTIVITY arrives. The
 * receiver is registered in onCreate and unregistered in onDestroy, and onStart refreshes the
 * bottom inset height held in Compose state.
 */
package com.elsadex.xapp.ui.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.elsadex.xapp.common.BottomSelectIntentKey

class BottomSelectViewActivity : BaseAppCompatActivity() {
    private val viewModel: BottomSelectViewModel by viewModels { BottomSelectViewModel.Factory() }
    var isFinishActivity by mutableStateOf(value = false)
    /**
     * Starts at 0 and is updated on each onStart by UiUtils.updateBottomAreaHeight.
     */
    val systemNavigationViewHeight = mutableStateOf(0)
    /**
     * Read lazily from the launching intent on first access; a missing or differently typed extra
     * makes the cast throw there.
     */
    val bottomSelectInfo: BottomSelectInfo by lazy {
        val serializable = intent.getSerializableExtra(BottomSelectIntentKey.Info.value)
        serializable as BottomSelectInfo
    }

    private lateinit var localBroadcastManager: LocalBroadcastManager
    private lateinit var closeReceiver: BroadcastReceiver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        localBroadcastManager = LocalBroadcastManager.getInstance(this)

        closeReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent?.action == "CLOSE_BOTTOM_SHEET_VIEW_ACTIVITY") {
                    finish()
                }
            }
        }

        // Registered with LocalBroadcastManager, so only broadcasts sent within this app's process
        // reach it.
        localBroadcastManager.registerReceiver(closeReceiver, IntentFilter("CLOSE_BOTTOM_SHEET_VIEW_ACTIVITY"))

        setContent {
            BottomSelectView(viewModel = viewModel, activity = this)
        }
    }

    override fun onStart() {
        super.onStart()
        UiUtils.updateBottomAreaHeight(activity = this, bottomViewHeight = systemNavigationViewHeight)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        localBroadcastManager.unregisterReceiver(closeReceiver)
    }
}
