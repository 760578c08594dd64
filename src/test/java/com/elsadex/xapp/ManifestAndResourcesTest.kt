/*
 * Robolectric reads the app's built manifest and resources under a plain Application. One test
 * resolves the launcher and the declared providers through the package manager; the other formats
 * a string resource with two arguments.
 */
package com.elsadex.xapp

import android.app.Application
import android.content.pm.PackageManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The manifest and resources that aapt builds, as Android reads them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ManifestAndResourcesTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun launcherIsMainActivityAndTheFileProviderIsDeclared() {
        // The !! fails the test with a NullPointerException when no activity answers the launcher
        // intent.
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals("com.elsadex.xapp.MainActivity", launcher.component!!.className)
        val providers = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS).providers
        // The authority follows the application ID, so the manifest's provider must follow it too.
        assertTrue(providers.any { it.authority == "${BuildConfig.APPLICATION_ID}.fileprovider" })
    }

    @Test
    fun messagesTakeTheArgumentsTheCodePasses() {
        // With "camera" and "2", the resource formats to its own name, then both arguments,
        // space-separated.
        assertEquals("_00_04B_001 camera 2", context.getString(R.string._00_04B_001, "camera", "2"))
    }
}
