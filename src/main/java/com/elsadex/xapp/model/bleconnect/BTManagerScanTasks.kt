package com.elsadex.xapp.model.bleconnect

import android.bluetooth.le.ScanResult
import java.util.TimerTask

/** The periodic advertise check that BTManager schedules. */
internal fun checkAdvertiseTask(): TimerTask = StartCheckAdvertiseTask()

/** Handles one scan result off the scan callback thread. */
internal suspend fun handleScanResult(result: ScanResult, btManager: BTManager) = btManager.processScanResult(result)
