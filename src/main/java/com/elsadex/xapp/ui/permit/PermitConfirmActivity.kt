/*
 * Hosts the permission confirmation screen. The activity reads its extras into a
 * PermitConfirmViewModel and sets the Compose content, and the helpers close the screen on the
 * view model's request and draw its bottom bar and body.
 */
package com.elsadex.xapp.ui.permit

import android.app.Activity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider

import com.elsadex.xapp.common.PermitConfirmScreenType
import com.elsadex.xapp.ui.common.BaseComponentActivity
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.getSerializable
import com.elsadex.xapp.ui.compose.SystemNavigationAreaView
import com.elsadex.xapp.ui.theme.XAppTheme

/**
 * Permission confirmation screen started for a result. The extras "ScreenType" and
 * "ShowCancelButton" choose the permission and whether the cancel button is shown.
 */
class PermitConfirmActivity : BaseComponentActivity() {
    /**
     * Assigned first in onCreate; the helpers below read owner.viewModel, so they must not run
     * before that.
     */
    lateinit var viewModel: PermitConfirmViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[PermitConfirmViewModel::class.java]
        // A missing or mismatched ScreenType extra leaves the view model's existing screenType in
        // place.
        intent.getSerializable("ScreenType", PermitConfirmScreenType::class.java)?.let {
            viewModel.screenType = it
        }
        // An absent extra gives false, which hides the cancel button.
        viewModel.isShowCancelButton = intent.getBooleanExtra("ShowCancelButton", false)
        // この画面は接続タブ上ではなく単独で表示する
        viewModel.isDisplayedOnConnectTab = false
        setContent {
            XAppTheme {
                PermitConfirmContent(this)
            }
        }
    }

    /**
     * Runs each time the screen becomes visible, so the bottom area height is applied again on
     * return.
     */
    override fun onStart() {
        super.onStart()
        // バーの高さを下部に設定する
        UiUtils.updateBottomAreaHeight(this, viewModel.systemNavigationBarHeight)
    }
}

/** Closes the screen once the shared close request is raised, and clears the request. */
internal fun PermitConfirmClose(owner: PermitConfirmActivity, activity: Activity) {
    if (owner.viewModel.shouldClosePermitConfirm.value) {
        // Reset before closing, so one raised request closes the screen only once.
        owner.viewModel.shouldClosePermitConfirm.value = false
        closePermitConfirm(activity, owner.viewModel)
    }
}

/** System navigation bar area under the screen. */
@Composable
internal fun PermitConfirmBottomBar(owner: PermitConfirmActivity) {
    SystemNavigationAreaView(owner.viewModel.systemNavigationBarHeight)
}

@Composable
internal fun PermitConfirmBody(owner: PermitConfirmActivity, scaffoldState: ScaffoldState, innerPadding: PaddingValues) {
    // The scaffold's inner padding keeps the view clear of the scaffold's bars.
    Box(modifier = Modifier.padding(innerPadding)) {
        PermitConfirmView(owner.viewModel, scaffoldState)
    }
}
