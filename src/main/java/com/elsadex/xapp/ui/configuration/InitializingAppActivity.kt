package com.elsadex.xapp.ui.configuration

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.ui.common.BaseAppCompatActivity

class InitializingAppActivity : BaseAppCompatActivity() {

    private val className: String = this.javaClass.simpleName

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
        // Entry and exit are logged around the whole setup so the two markers bracket viewModel
        // creation and setContent.
        LogUtil.log(className, methodName, "------->")
        // endregion // MARK: === StartLog ===

        viewModel = ViewModelProvider(this).get(InitializingAppViewModel::class.java)

        // onBackPressAction comes from the base activity and is registered before the content is
        // set, so back presses are handled from the first frame.
        onBackPressedDispatcher.addCallback(onBackPressAction)

        setContent {
            // savedInstanceState is passed through so the composable can tell a fresh start from a
            // recreation.
            InitializingApp(viewModel, savedInstanceState)
        }

        // region // MARK: === EndLog ===
        LogUtil.log(className, methodName, "<-------")
        // endregion // MARK: === EndLog ===

    }
}
