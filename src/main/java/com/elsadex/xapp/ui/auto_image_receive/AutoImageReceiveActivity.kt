/*
 * Shows the automatic image receive screen in Compose, using a retained view model to hold its
 * state. On first creation it reads a camera id, a version-failure flag and a received-object
 * count from the launching intent and passes them to viewModel.init. onStart and onResume set
 * isKeepScreen to true, and onPause sets it to false. Teardown through clear and removeCustomEvent
 * runs only when the activity is finishing. Back presses go to the view model instead of closing
 * the screen.
 */
package com.elsadex.xapp.ui.auto_image_receive

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider
import com.elsadex.xapp.common.IntentKeyCameraControl
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.compose.SystemNavigationAreaView
import com.elsadex.xapp.ui.theme.XAppTheme

class AutoImageReceiveActivity : BaseAppCompatActivity() {
    val className = javaClass.simpleName
    lateinit var viewModel: AutoImageReceiveViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LogUtil.log(className, "onCreate", "----->")
        // ViewModelProvider gives back the same instance when the activity is recreated, such as
        // on rotation, so the screen state outlives the activity object.
        viewModel = ViewModelProvider(this).get(AutoImageReceiveViewModel::class.java)

        intent.run {
            val cameraId =
                getStringExtra(IntentKeyCameraControl.CAMERA_ID.value).toString()
            val isVFailure =
                getBooleanExtra(IntentKeyCameraControl.IS_VERSION_FAILURE.value, true)
            val imgRecObjCount = getIntExtra(
                IntentKeyCameraControl.AUTO_IMAGE_RECEIVED_OBJECT_COUNT.value, 0
            )

            LogUtil.log(
                "AutImageReceiveActivity",
                "onCreate",
                "cameraId=$cameraId, isVersionFailure=$isVFailure, imgRecObjCount=$imgRecObjCount"
            )
            // init runs only on first creation; after recreation the retained view model already
            // holds these values.
            if (savedInstanceState == null) {
                viewModel.init(this@AutoImageReceiveActivity, cameraId, isVFailure, imgRecObjCount)
            }
        }

        initScreen()

        onBackPressedDispatcher.addCallback(onBackPressAction)

        LogUtil.log(className, "onCreate", "<-----")
    }

    override fun onStart() {
        super.onStart()
        LogUtil.log(className, "onStart", "----->")
        UiUtils.updateBottomAreaHeight(this@AutoImageReceiveActivity, viewModel.systemNavigationViewHeight)
        viewModel.isKeepScreen = true
        LogUtil.log(className, "onStart", "<-----")
    }

    override fun onResume() {
        super.onResume()
        viewModel.isKeepScreen = true
    }

    override fun onPause() {
        super.onPause()

        LogUtil.log(className, "onPause", "----->")
        viewModel.isKeepScreen = false
        LogUtil.log(className, "onPause", "<-----")
    }

    override fun onDestroy() {
        super.onDestroy()
        // isFinishing is false during a configuration change, so the view model is cleared only
        // when the screen really exits.
        if (isFinishing) {
            viewModel.clear()
            viewModel.removeCustomEvent()
        }
    }

    /**
     * Because the callback is always enabled, it takes over every back press from the default
     * behaviour of finishing the activity.
     */
    private val onBackPressAction = object : OnBackPressedCallback(
        enabled = true
    ) {
        override fun handleOnBackPressed() {
            if (viewModel.isShowCustomModal) {
                viewModel.onBtnBlack(Any())
            } else {
                viewModel.onPushStop()
            }
        }
    }

    private fun initScreen() {
        LogUtil.log(className, "initScreen", "----->")
        // The bottom bar reserves space for the system navigation area, and innerPadding keeps the
        // receive content clear of it.
        this@AutoImageReceiveActivity.setContent {
            XAppTheme {
                Scaffold(
                    bottomBar = {
                        SystemNavigationAreaView(viewModel.systemNavigationViewHeight)
                    }
                ) { innerPadding ->
                    Box(
                        modifier = Modifier
                            .padding(
                                innerPadding
                            )
                            .fillMaxHeight()
                            .fillMaxWidth()
                    ) {
                        FunctionAutoImageReceive(viewModel)
                    }
                }
            }
        }
        LogUtil.log(className, "initScreen", "<-----")
    }

}
