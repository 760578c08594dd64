/*
 * Shows the startup screen, a centred progress indicator over the splash colour with a message
 * below it, while the app initializes, and ignores the back button. onCreate gets
 * InitializingAppViewModel, adds the back callback and sets InitializingApp as content. On a fresh
 * creation only, InitializingApp reads the aborted flag from the intent and calls
 * execInitializeApp. When the view model's isShowSelectResidence becomes true,
 * TransitionSelectResidenceAtInitialize opens the residence selection screen through the launcher
 * from rememberResidenceActivityResultAtInitialize. A RESULT_OK result with data becomes this
 * activity's result, and the activity finishes.
 */
package com.elsadex.xapp.ui.configuration

import android.app.Activity
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.lifecycle.ViewModelProvider
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.CustomIndicator
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.timeline.dpToSp

class InitializingAppActivity : BaseAppCompatActivity() {

    /**
     * Used as the class tag in the start and end log lines.
     */
    private val className: String = this.javaClass.simpleName

    /**
     * Assigned in onCreate before setContent, which is the only place that reads it.
     */
    private lateinit var viewModel: InitializingAppViewModel

    /**
     * A method to run at the start of activity on devices
     *
     * @param savedInstanceState
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // region // MARK: === StartLog ===
        val methodName = "onCreate"
        LogUtil.log(className, methodName, "------->")
        // endregion // MARK: === StartLog ===

        viewModel = ViewModelProvider(this).get(InitializingAppViewModel::class.java)

        // The callback is enabled, so every back press is consumed and this screen cannot be left
        // with back.
        onBackPressedDispatcher.addCallback(onBackPressAction)

        setContent {
            // savedInstanceState is passed down so the composable can skip initialization when the
            // activity is recreated.
            InitializingApp(viewModel, savedInstanceState)
        }

        // region // MARK: === EndLog ===
        LogUtil.log(className, methodName, "<-------")
        // endregion // MARK: === EndLog ===

    }
}

/**
 * Created enabled (true); once added, it takes each back press instead of the default handling,
 * which would finish the activity.
 */
private val onBackPressAction = object : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        // Do nothing. Prevents the action when the back button is pressed.
    }
}

/**
 * Root composable: registers the transition to residence selection, runs initialization once and
 * lays out the indicator and message.
 */
@Composable
fun InitializingApp(
    viewModel: InitializingAppViewModel,
    savedInstanceState: Bundle?,
) {

    /** Current context.  */
    val context = LocalContext.current

    /** Transition to [SelectResidenceActivity]  */
    TransitionSelectResidenceAtInitialize(
        viewModel,
        translateSelectResidenceActivity = rememberResidenceActivityResultAtInitialize(
            viewModel
        )
    )

    /* keyed on Unit, so the side effect is performed only once */
    LaunchedEffect(Unit) {

        // Check if the activity is being recreated
        if (savedInstanceState == null) {
            // First time creating, perform initialization
            val intent = (context as Activity).intent

            // Defaults to true when the extra is absent. A plain launch therefore sets didAborted
            // = true, while a launch through InitializingAppActivityWithResult sets false.
            viewModel.didAborted =
                intent.getBooleanExtra(
                    "KEY_INITIALIZING_APP_DID_ABORTED",
                    true
                )

            LogUtil.log(
                "InitializingAppActivity",
                "InitializingApp",
                "start execInitializeApp()"
            )
            // LaunchedEffect(Unit) together with the null check means this runs once per fresh
            // creation; after a configuration change the state bundle is non-null and the
            // ViewModel is kept, so initialization is not repeated.
            viewModel.execInitializeApp()

        }
    }

    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.splash_background))
    ) {

        // Two references: the text below is placed relative to the indicator.
        val (indicator, detailText) = createRefs()

        /*Progress Indicator*/
        AndroidView(
            factory = { context ->
                CustomIndicator(context).apply {
                    // A transparent background lets the splash colour of the layout show around
                    // the indicator.
                    setBackgroundColor(Color.Transparent.toArgb())
                }
            },
            modifier = Modifier
                .constrainAs(indicator) {
                    // The indicator is centred both ways, so the text's position follows from it.
                    centerTo(parent)
                }
                .size(dimensionResource(R.dimen.init_app_indicator_size))
        )

        /*text*/
        CustomText(
            text = context.getString(R.string._00_01A_001),
            modifier = Modifier
                .constrainAs(detailText) {
                    centerHorizontallyTo(parent)
                    // The text sits 16dp below the indicator with 16dp side margins;
                    // fillToConstraints makes it exactly that width, so long messages wrap inside
                    // it.
                    top.linkTo(indicator.bottom, margin = 16.dp)
                    start.linkTo(parent.start, margin = 16.dp)
                    end.linkTo(parent.end, margin = 16.dp)
                    width = Dimension.fillToConstraints
                },
            color = colorResource(R.color.common_white),
            fontSize = dpToSp(value = dimensionResource(id = R.dimen.font_size_16)),
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Transition to [SelectResidenceActivity]
 *
 * @param viewModel [InitializingAppViewModel]
 */
@Composable
fun TransitionSelectResidenceAtInitialize(
    viewModel: InitializingAppViewModel,
    translateSelectResidenceActivity: SelectResidenceActivityAtInitializingWithResult,
) {

    // Passed to launch, which builds the intent for the next screen.
    val context = LocalContext.current

    // The effect restarts whenever this value changes but launches only when it is true; a change
    // back to false does nothing.
    LaunchedEffect(key1 = viewModel.isShowSelectResidence) {

        if (viewModel.isShowSelectResidence) {
            // Open SelectResidenceActivity
            translateSelectResidenceActivity.launch(context)
        }
    }
}

/**
 * Remembers the launcher for [SelectResidenceActivity]; a successful result is
 * passed on and this activity is finished.
 *
 * @param viewModel [InitializingAppViewModel]
 */
@Composable
fun rememberResidenceActivityResultAtInitialize(
    viewModel: InitializingAppViewModel,
): SelectResidenceActivityAtInitializingWithResult {

    // The cast requires this composable to be hosted in an Activity; it is used to set the result
    // and finish.
    val initializeActivity = LocalContext.current as Activity

    val activityResultLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        // Closing the screen
        viewModel.isShowSelectResidence = false

        // Any result other than RESULT_OK leaves this screen open, with isShowSelectResidence
        // already reset.
        if (it.resultCode != Activity.RESULT_OK) {
            return@rememberLauncherForActivityResult
        }

        // RESULT_OK without data is also ignored, so a result is forwarded only when it carries an
        // intent.
        val data = it.data ?: return@rememberLauncherForActivityResult
        // Pass the result on and close this screen
        initializeActivity.setResult(Activity.RESULT_OK, data)
        // setResult comes before finish so the caller receives the forwarded data.
        initializeActivity.finish()
    }

    // Keyed on the launcher, so the same wrapper is kept across recompositions until the launcher
    // changes.
    return remember(activityResultLauncher) {
        SelectResidenceActivityAtInitializingWithResult(activityResultLauncher)
    }
}
