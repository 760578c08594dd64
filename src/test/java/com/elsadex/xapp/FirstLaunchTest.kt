package com.elsadex.xapp

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.elsadex.xapp.ui.AppMainActivity
import com.elsadex.xapp.ui.configuration.PrivacySettingActivityForBoot
import com.elsadex.xapp.ui.first_step.SelectResidenceActivity
import com.elsadex.xapp.ui.first_step.TermsAndPrivacyPolicyAgreementActivity
import com.elsadex.xapp.ui.permit.PermitConfirmActivity
import com.elsadex.xapp.ui.walk_through.WalkThroughActivity
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start as Android runs it: the real MainApplication, the manifest's launcher activity, and each
 * screen it opens, driven through the buttons a user taps. Every screen is printed as
 * "screen: <Activity>" and saved as target/screens/NN-<Activity>.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FirstLaunchTest {
    private val app = RuntimeEnvironment.getApplication()
    private val screens = File("target/screens").apply { mkdirs() }
    private var shot = 0

    @Test
    fun firstLaunchWalksToTheMainTabsAndASecondStartGoesStraightThere() {
        val main = launch()

        val walk = opened<WalkThroughActivity>(main)
        while (walk.findViewById<View>(R.id.completeButton).visibility != View.VISIBLE) tap(walk, R.id.nextButton)
        tap(walk, R.id.completeButton)

        val residence = opened<SelectResidenceActivity>(walk)
        tap(residence, R.id.button)

        val terms = opened<TermsAndPrivacyPolicyAgreementActivity>(residence)
        tap(terms, R.id.agreementButton)

        val privacy = opened<PrivacySettingActivityForBoot>(terms)
        tap(privacy, R.id.privacySettingApplyButton)

        // Each permission screen: the user presses its button and allows what the system asks.
        allow(opened<PermitConfirmActivity>(privacy), privacy)
        allow(opened<PermitConfirmActivity>(privacy), privacy)
        back(privacy, terms)
        back(terms, residence)
        back(residence, walk)
        back(walk, main)

        // The bottom tabs, each pressed in turn.
        val tabs = opened<AppMainActivity>(main)
        for (tab in nodes(tabs).filter { it.config.getOrNull(SemanticsProperties.Role)?.toString() == "Tab" }) {
            press(tab)
            save(tabs, "AppMainActivity-" + tabs.viewModel.navController.currentDestination?.route)
        }

        // Second start, same process and data: straight to the main tabs.
        opened<AppMainActivity>(launch())
    }

    private fun launch(): Activity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        save(main)
        return main
    }

    /** The activity that [opener] started last, created from its intent as Android would. */
    private inline fun <reified T : Activity> opened(opener: Activity): T {
        settle()
        val intent = shadowOf(opener).nextStartedActivity
        assertEquals(T::class.java.name, intent?.component?.className)
        val activity = Robolectric.buildActivity(T::class.java, intent).setup().get()
        save(activity, listOfNotNull(T::class.java.simpleName, intent.extras?.get("ScreenType")).joinToString("-"))
        return activity
    }

    /** Hands the finished [child]'s result to [opener], as the system does on return. */
    private fun back(child: Activity, opener: Activity) {
        settle()
        check(child.isFinishing) { "${child.javaClass.simpleName} did not close" }
        shadowOf(opener).receiveResult(child.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
    }

    private fun allow(permit: PermitConfirmActivity, opener: Activity) {
        press(nodes(permit).first { it.config.getOrNull(SemanticsActions.OnClick) != null && text(it).isNotEmpty() })
        val request = shadowOf(permit).lastRequestedPermission
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        permit.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        back(permit, opener)
    }

    /** A Compose button; MainApplication.debounceClicks drops a tap within 500 ms of the last one. */
    private fun press(node: SemanticsNode) {
        Thread.sleep(600)
        node.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    private fun tap(activity: Activity, @IdRes id: Int) {
        activity.findViewById<View>(id).performClick()
        settle()
    }

    private fun nodes(activity: Activity): List<SemanticsNode> {
        settle()
        return roots(activity.window.decorView).flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
    }

    private fun roots(view: View): List<RootForTest> = when (view) {
        is RootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun text(node: SemanticsNode) =
        node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") ?: ""

    private fun settle() {
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
    }

    private fun save(activity: Activity, name: String = activity.javaClass.simpleName) {
        settle()
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(screens, "%02d-%s.png".format(++shot, name.replace(Regex("[^A-Za-z0-9_-]"), "_")))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: $name -> $file")
    }
}
