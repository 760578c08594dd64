package com.elsadex.xapp

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.elsadex.xapp.ui.AppMainActivity
import org.junit.Test
import com.elsadex.xapp.standin.NewProcessRunner
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/**
 * The start as Android runs it: the real MainApplication, the manifest's launcher activity, and each
 * screen it opens, driven through the buttons a user taps (AppRun). Every screen is printed as
 * "screen: <Activity>" and saved as target/screens/NN-<Activity>.png.
 */
@RunWith(NewProcessRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FirstLaunchTest {
    private val run = AppRun()

    @Test
    fun firstLaunchWalksToTheMainTabsAndASecondStartGoesStraightThere() {
        val tabs = run.firstLaunch()

        // The bottom tabs, each pressed in turn.
        for (tab in run.nodes(tabs).filter { it.config.getOrNull(SemanticsProperties.Role)?.toString() == "Tab" }) {
            run.press(tab)
            run.save(tabs, "AppMainActivity-" + tabs.viewModel.navController.currentDestination?.route)
        }

        // Second start, same process and data: straight to the main tabs.
        run.opened<AppMainActivity>(run.launch())
    }

    @Test
    fun firstLaunchWithAnotherResidencePickedOnThePicker() {
        // the frame opens the picker, Done confirms the country: both tapped as a finger taps
        run.firstLaunch(country = "fr")
        org.junit.Assert.assertEquals("fr", com.elsadex.xapp.ui.first_step.SelectResidenceViewModel().getCountry())
    }
}
