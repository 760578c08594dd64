package com.elsadex.xapp

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.elsadex.xapp.model.common.ResidentModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.elsadex.xapp.ui.AppMainActivity
import com.elsadex.xapp.ui.configuration.PrivacySettingActivityForBoot
import com.elsadex.xapp.ui.first_step.SelectResidenceActivity
import com.elsadex.xapp.ui.first_step.TermsAndPrivacyPolicyAgreementActivity
import com.elsadex.xapp.ui.permit.PermitConfirmActivity
import com.elsadex.xapp.ui.walk_through.WalkThroughActivity
import java.io.File
import java.nio.file.Files
import java.time.Duration
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer

/**
 * A user's run of the app under Robolectric: the manifest's launcher started as Android starts it, each
 * screen that a screen opens built from its intent, taps on its views and Compose buttons, results handed
 * back. Every screen is printed as "screen: <name>" and saved as target/screens/NN-<name>.png.
 */
class AppRun(private val prefix: String = "") {
    val app = RuntimeEnvironment.getApplication()
    private val screens = File("target/screens").apply { mkdirs() }
    private var shot = 0
    private val requestCodes = mutableMapOf<Activity, Int>()
    private val controllers = mutableMapOf<Activity, ActivityController<out Activity>>()

    init {
        // Frames come as the clock goes: unpaused, each frame moves the clock on, so while a spinner runs one idle of
        // the main looper never ends, or runs the clock far ahead of the app's timeouts.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
    }

    /** The launcher activity of the manifest, started as the home screen starts it. */
    fun launch(): Activity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { controllers[it.get()] = it }.get()
        save(main)
        return main
    }

    /**
     * The first launch, as a user goes through it, up to the main tabs; [started] runs once the launcher is up.
     * The residence [country] is picked on the residence screen, else the one it offers is kept.
     */
    fun firstLaunch(started: () -> Unit = {}, country: String? = null): AppMainActivity {
        val main = launch()
        started()

        val walk = opened<WalkThroughActivity>(main)
        while (walk.findViewById<View>(R.id.completeButton).visibility != View.VISIBLE) tap(walk, R.id.nextButton)
        tap(walk, R.id.completeButton)

        val residence = opened<SelectResidenceActivity>(walk)
        if (country != null) {
            tap(residence, R.id.viewFrame)
            residence.findViewById<NumberPicker>(R.id.picker).value = ResidentModel().getSelectResidenceInfo(country).index
            tap(residence, R.id.buttonPickerDone)
        }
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
        return opened(main)
    }

    /** The activity that [opener] started last, created from its intent as Android would. */
    inline fun <reified T : Activity> opened(opener: Activity): T = opened(opener, T::class.java)

    fun <T : Activity> opened(opener: Activity, type: Class<T>): T {
        settle()
        val intent = shadowOf(opener).nextStartedActivity
        assertEquals(type.name, intent?.component?.className)
        val forResult = shadowOf(opener).peekNextStartedActivityForResult()?.takeIf { it.intent === intent }
        shadowOf(opener).takeIf { forResult != null }?.nextStartedActivityForResult
        val activity = Robolectric.buildActivity(type, intent).setup().also { controllers[it.get()] = it }.get()
        forResult?.let { requestCodes[activity] = it.requestCode }
        save(activity, listOfNotNull(type.simpleName, intent.extras?.get("ScreenType")).joinToString("-"))
        return activity
    }

    /** Hands the finished [child]'s result to [opener], as the system does on return (a [covered] opener started again first, resumed after). */
    fun back(child: Activity, opener: Activity) {
        settle()
        check(child.isFinishing) { "${child.javaClass.simpleName} did not close" }
        val stopped = if (covered.remove(opener)) controllers.getValue(opener).restart() else null
        // By the request code of its start: Robolectric's look-up by intent mixes up two starts of one screen.
        val code = requestCodes.remove(child)
        if (code != null) shadowOf(opener).callOnActivityResult(code, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        else shadowOf(opener).receiveResult(child.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        stopped?.resume()
    }

    private val covered = mutableSetOf<Activity>()

    /** [activity] covered by the screen it opened: stopped, as Android stops it (a Compose screen's frames pause), till [back] returns to it. */
    fun covered(activity: Activity) {
        controllers.getValue(activity).pause().stop()
        covered += activity
    }

    /** [activity] in front again once the screens above it closed: stopped while they covered it, started again. */
    fun returnTo(activity: Activity) {
        controllers.getValue(activity).pause().stop().restart().resume()
        settle()
    }

    /** The user leaves the app from [activity] (another app in front) and comes back to it: the process goes to the background and returns. */
    fun awayAndBack(activity: Activity) {
        // every screen still started stops (the closed ones too: nothing here destroys them)
        controllers.values.filter { (it.get() as LifecycleOwner).lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) }.forEach { it.pause().stop() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // ProcessLifecycleOwner waits 700 ms before it reports the stop
        controllers.getValue(activity).restart().resume()
        settle()
    }

    /** A permission screen: its button pressed, and what the system then asks allowed. */
    fun allow(permit: PermitConfirmActivity, opener: Activity) {
        press(nodes(permit).first { it.config.getOrNull(SemanticsActions.OnClick) != null && text(it).isNotEmpty() })
        val request = shadowOf(permit).lastRequestedPermission
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        // "Allow all" photos and videos also grants the user-selected media access (Android 14 on).
        if (android.Manifest.permission.READ_MEDIA_IMAGES in request.requestedPermissions) shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        permit.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        back(permit, opener)
    }

    /** A Compose button (a disabled one cannot be pressed). */
    fun press(node: SemanticsNode) {
        check(SemanticsProperties.Disabled !in node.config) { "'${text(node)}${description(node)}' is disabled" }
        debounced()
        node.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    /** The Compose node of [activity] whose text or content description is [label], pressed. */
    fun press(activity: Activity, label: String) =
        press(nodes(activity).first { (text(it) == label || description(it) == label) && it.config.getOrNull(SemanticsActions.OnClick) != null })

    /** The Compose text [label] of [activity] touched as a finger touches it (a clickable text takes touches, not clicks). */
    fun touch(activity: Activity, label: String) = tap(activity, nodes(activity).first { text(it) == label })

    /** Waits (at most 10 s) until MainApplication.debounceClicks takes taps again: it drops them for 500 ms after one, timed on a background thread. */
    fun debounced() {
        val flag = MainApplication::class.java.getDeclaredField("isDebounce").apply { isAccessible = true }
        repeat(1000) { if (!flag.getBoolean(null)) return; Thread.sleep(10) }
    }

    fun tap(activity: Activity, @IdRes id: Int) = tap(activity.findViewById<View>(id))

    /**
     * [view] tapped as a finger does: at the centre of its rectangle on the window (or at ([dx], [dy]) of it), through the
     * window's decor view. Fails when the view is not shown, has no size, lies outside the window, or another view that
     * takes touches lies over that point.
     */
    fun tap(view: View, dx: Float = view.width / 2f, dy: Float = view.height / 2f) {
        settle()
        val name = nameOf(view)
        check(view.isShown) { "$name is not shown" }
        check(view.width > 0 && view.height > 0) { "$name has no size (${view.width} x ${view.height})" }
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + dx
        val y = at[1] + dy
        val root = view.rootView
        check(x >= 0 && y >= 0 && x < root.width && y < root.height) { "$name lies outside the window, its centre at ($x, $y)" }
        val top = touchedAt(root, x, y, view)
        check(top == null || generateSequence(top) { it.parent as? View }.any { it === view } || generateSequence(view) { it.parent as? View }.any { it === top }) {
            "$name is under ${top?.let { nameOf(it) }} at ($x, $y)"
        }
        debounced()
        touch(root, x, y)
    }

    /** The Compose [node] of [activity] tapped as a finger does: at the centre of its bounds on the window, through the decor view. */
    fun tap(activity: Activity, node: SemanticsNode) {
        val center = node.boundsInWindow.center
        debounced()
        touch(activity.window.decorView, center.x, center.y)
    }

    /** [view]'s id name, for a message; its class where it has none. */
    private fun nameOf(view: View) = runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault(view.javaClass.simpleName)

    /**
     * The view that a touch at ([x], [y]) of the window reaches first: the top-most shown view there that takes touches,
     * or [target] when it lies above them (a touch it does not take then goes on to the views below, as a finger's does).
     */
    private fun touchedAt(view: View, x: Float, y: Float, target: View): View? {
        if (view.visibility != View.VISIBLE) return null
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        if (x < at[0] || y < at[1] || x >= at[0] + view.width || y >= at[1] + view.height) return null
        // children in the order a touch reaches them: the top-most (by z, then the last drawn) first
        if (view is ViewGroup) for (child in (0 until view.childCount).map { view.getChildAt(it) }.sortedBy { it.z }.asReversed())
            touchedAt(child, x, y, target)?.let { return it }
        return view.takeIf { it === target || it.isClickable || it.isLongClickable || it.hasOnClickListeners() }
    }

    fun nodes(activity: Activity): List<SemanticsNode> {
        settle()
        // Compose lays out what changed when it draws; the nodes are read from the current layout.
        return roots(activity.window.decorView).onEach { it.measureAndLayoutForTest() }.flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
    }

    /** Every Compose root under [view], also those that a Compose screen holds in an AndroidView. */
    private fun roots(view: View): List<RootForTest> = listOfNotNull(view as? RootForTest) +
        if (view is ViewGroup) (0 until view.childCount).flatMap { roots(view.getChildAt(it)) } else emptyList()

    fun text(node: SemanticsNode) =
        node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") ?: ""

    fun description(node: SemanticsNode) =
        node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ") ?: ""

    /** Every text that [activity] shows in Compose. */
    fun texts(activity: Activity) = nodes(activity).map { text(it) }.filter { it.isNotEmpty() }

    fun settle() {
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
    }

    /** A photo of the user's, [w] x [h] pixels, of one colour: rgb([w], [h], 60). */
    fun photo(name: String, w: Int, h: Int): File = File(Files.createTempDirectory("photos").toFile(), name).apply {
        outputStream().use { Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(w, h, 60)) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    /** The screen of [activity] as drawn, saved; returned. */
    fun save(activity: Activity, name: String = activity.javaClass.simpleName): Bitmap {
        settle()
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(screens, "%s%02d-%s.png".format(prefix, ++shot, name.replace(Regex("[^A-Za-z0-9_-]"), "_")))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: $name -> $file")
        return bitmap
    }

    /** The bottom tab of [route] pressed (the tabs in turn until it shows). */
    fun tab(tabs: AppMainActivity, route: String) {
        for (tab in nodes(tabs).filter { it.config.getOrNull(SemanticsProperties.Role)?.toString() == "Tab" }) {
            if (tabs.viewModel.navController.currentDestination?.route == route) break
            press(tab)
        }
        assertEquals(route, tabs.viewModel.navController.currentDestination?.route)
    }

    /** The selected tab pressed again. */
    fun reselect(tabs: AppMainActivity) =
        press(nodes(tabs).first { it.config.getOrNull(SemanticsProperties.Role)?.toString() == "Tab" && it.config.getOrNull(SemanticsProperties.Selected) == true })

    /** The Compose row whose texts hold [label], scrolled to as a user scrolls, pressed. */
    fun pressRow(activity: Activity, label: String) {
        repeat(40) {
            val nodes = nodes(activity)
            nodes.firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null && label in text(it) }?.let { return press(it) }
            nodes.first { it.config.getOrNull(SemanticsActions.ScrollBy) != null }.config[SemanticsActions.ScrollBy].action!!(0f, 200f)
        }
        error("no row $label")
    }

    /** A row of a settings list, tapped as a finger does (the rows take touches, not clicks). */
    fun touchRow(activity: Activity, position: Int) {
        val list = activity.findViewById<RecyclerView>(R.id.settingRycyclerView)
        list.scrollToPosition(position)
        settle()
        tap(list.findViewHolderForAdapterPosition(position)!!.itemView)
    }

    /** [view] touched at ([x], [y]) as a finger does: down, then up. */
    fun touch(view: View, x: Float = 1f, y: Float = 1f) {
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        settle()
    }
}
