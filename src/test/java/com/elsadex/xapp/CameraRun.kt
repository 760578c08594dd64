package com.elsadex.xapp

import com.elsadex.xapp.model.periodic_fetching_information.PeriodicFetchingInformationService
import com.elsadex.xapp.standin.Camera
import com.elsadex.xapp.standin.Host
import com.elsadex.xapp.ui.AppMainActivity
import com.elsadex.xapp.ui.pairing.PairingActivity
import com.elsadex.xapp.ui.permit.PermitConfirmActivity
import android.os.Looper
import java.time.Duration
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/**
 * The program's start for a camera job: a new process with Bluetooth on, the first launch up to the
 * main tabs (the user allows what it asks), the services it started running.
 */
fun AppRun.startForCameras(): AppMainActivity {
    Host.prepare(grantAll = false)
    Host.bindable(PeriodicFetchingInformationService::class.java)
    val tabs = firstLaunch()
    // the system permission dialogs of the first launch were answered (AppRun.allow); their intents are still queued
    while (shadowOf(tabs).nextStartedActivity != null) Unit
    Host.startServices()
    return tabs
}

/**
 * Runs the main thread until [done] holds, or fails after [seconds]. The BLE core works on its own
 * threads in real time, so the main thread's clock goes on with real time here (its timeouts
 * expire as they would on a phone), and services the app starts meanwhile are started.
 */
fun AppRun.waitUntil(what: String, seconds: Int = 15, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    var last = System.currentTimeMillis()
    while (!done()) {
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        Host.startServices()
        Thread.sleep(20)
        val now = System.currentTimeMillis()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last))
        last = now
    }
    settle()
}

/**
 * A camera added as a user adds it: "add camera" on the Connect tab opens the pairing screen, the
 * camera is put into pairing mode, and the screen closes once the app has paired with it.
 */
fun AppRun.pair(tabs: AppMainActivity, camera: Camera): PairingActivity {
    press(tabs, tabs.getString(R.string._10_04F_001))
    val pairing = opened<PairingActivity>(tabs)
    camera.pairing()
    waitUntil("pairing with ${camera.model}") { pairing.isFinishing || shadowOf(pairing).peekNextStartedActivity() != null }
    // after pairing, the screen asks for what it needs (the location permission), which the user allows
    while (!pairing.isFinishing) allow(opened<PermitConfirmActivity>(pairing), pairing)
    back(pairing, tabs)
    return pairing
}
