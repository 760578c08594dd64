/*
 * Shows a grid of photos, lets the user switch into a select mode to pick photos for sharing or
 * printing, and opens a tapped photo in a separate zoom screen. The activity keeps almost no state
 * of its own. The select mode, zoom, modal, indicator and dropdown flags live in
 * ActivityPhotoListViewModel, and the Compose tree reads them on each recomposition to decide what
 * to draw. Back presses and the header buttons change the same flags, checking them in a fixed
 * priority order. onCreate may finish at once with RESULT_CANCELED, and onBack stops the image
 * info thread before it finishes with RESULT_OK.
 */
package com.elsadex.xapp.ui.activity_photo_list

import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberScaffoldState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.ViewModelProvider
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ActivityGearKind
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.repository.activity.ActivityRepository
import com.elsadex.xapp.repository.activity_photo_list.ActivityPhotoListRepository
import com.elsadex.xapp.ui.ComposableSingletons
import com.elsadex.xapp.ui.common.BackGroundView
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.CommonCustomHeader
import com.elsadex.xapp.ui.common.CommonHeaderLeft
import com.elsadex.xapp.ui.common.CommonHeaderRight
import com.elsadex.xapp.ui.common.CommonHeaderTitle
import com.elsadex.xapp.ui.common.CustomButtonElevationNull
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.ScreenTitleViewDelegate
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.dpToSp
import com.elsadex.xapp.ui.common.onClick
import com.elsadex.xapp.ui.compose.ImageGridAssociatedWithItem
import com.elsadex.xapp.ui.compose.ImageGridInfo
import com.elsadex.xapp.ui.compose.SystemNavigationAreaView
import com.elsadex.xapp.ui.compose.ShowSnackbar
import com.elsadex.xapp.ui.theme.XAppTheme

/**
 * Screen state is held in viewModel rather than in fields here, because ViewModelProvider returns
 * the same instance when the activity is recreated.
 */
class ActivityPhotoListViewActivity : BaseAppCompatActivity(), CustomModalDelegate, ScreenTitleViewDelegate {

    /**
     * Used as the tag for every LogUtil.log entry and exit marker in this class.
     */
    val className = javaClass.simpleName

    /**
     * Assigned in onCreate before the back callback is registered and before setContent runs, so
     * every later reader finds it set.
     */
    lateinit var viewModel: ActivityPhotoListViewModel

    /**
     * The callback is enabled from construction, so it takes every back press. Each press acts on
     * the first state that matches: full-screen indicator, custom modal, zoom inside select mode,
     * select mode, then onBack.
     */
    private val onBackPressAction = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // While the full-screen indicator is showing, back does nothing at all.
            if (viewModel.isShowFullScreenIndicator) return
            // An open custom modal takes the press through onBtnBlack, and no other state is
            // touched on that press.
            if (viewModel.isShowCustomModal) {
                // カスタムモーダルが表示されているとき
                viewModel.onBtnBlack("")
                return
            } else if (viewModel.isSelectMode && viewModel.zoomed) {
                // 拡大表示中=選択中のみ=拡大表示を解除
                viewModel.zoomed = false
                // Resetting activeButton to Inactive matters because the header close icon only
                // reacts while activeButton is Inactive.
                viewModel.activeButton = ActivityPhotoListViewModel.ButtonState.Inactive
                // Logs the same screen kind as entering select mode, because leaving zoom returns
                // the user to the select grid.
                viewModel.loggingDisplayEvent(ScreenKind.ActivityPhotoList3)
                return
            }
            // Does the same as the header close icon: it clears the selection and logs the plain
            // ActivityPhotoList screen. For example, in select mode with zoom off, one press runs
            // this branch, and only a later press outside select mode reaches onBack.
            if (viewModel.isSelectMode) {
                viewModel.clearImageInfoList()
                viewModel.activeButton = ActivityPhotoListViewModel.ButtonState.Inactive
                viewModel.loggingDisplayEvent(ScreenKind.ActivityPhotoList)
            } else {
                // onBack may only collapse the device dropdown rather than leave the screen.
                onBack()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The anonymous object's enclosing method is this function, so getMethodName gives the
        // name used in the entry and exit log lines.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")

        viewModel = ViewModelProvider(this)[ActivityPhotoListViewModel::class.java]
        // Runs only on a fresh start. When the activity is restored from saved state, initialize
        // is skipped and the retained view model is used as it is.
        if (savedInstanceState == null) {
            viewModel.initialize(window)
        }

        // With no devices, the screen closes right away unless the gear kind is Photo. For
        // example, an empty deviceInfoList with gearKind Photo still goes on to build the UI. The
        // return skips both the back callback and setContent.
        if (viewModel.deviceInfoList.isEmpty() && viewModel.gearKind != ActivityGearKind.Photo) {
            setResult(RESULT_CANCELED, Intent())
            finish()
            return
        }

        // Registered only after the early-finish check, so a screen that finished at once never
        // installs the callback.
        onBackPressedDispatcher.addCallback(onBackPressAction)

        viewModel.checkInstaxInstalled()

        setContent {
            XAppTheme {
                val scaffoldState = rememberScaffoldState()
                // The same column count is used to lay out the grid and to scroll back after the
                // zoom screen returns.
                val columns = integerResource(R.integer.camera_roll_columns_num)
                // A result with no data Intent, or one without the extra, scrolls to index 0.
                val zoomLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                    // The viewer returns the image it showed last, and the list scrolls to that row.
                    viewModel.scrollToItem(columns, it.data?.getIntExtra("currentDisplayIndex", 0) ?: 0)
                }
                Scaffold(
                    scaffoldState = scaffoldState,
                    topBar = {
                        CommonCustomHeader(
                            contentLeft = {
                                CommonHeaderLeft {
                                    Box(
                                        modifier = Modifier
                                            .fillMaxHeight()
                                            .padding(
                                                start = dimensionResource(id = R.dimen.custom_header_padding_start),
                                                end = dimensionResource(id = R.dimen.custom_header_padding_end),
                                                bottom = dimensionResource(id = R.dimen.custom_header_padding_bottom)
                                            ),
                                        contentAlignment = Alignment.BottomCenter
                                    ) {
                                        // In select mode the left slot holds a close icon that
                                        // clears the selection; otherwise it holds a chevron that
                                        // runs onBack.
                                        if (viewModel.isSelectMode) {
                                            Icon(
                                                painter = painterResource(R.drawable.ic_icon_close_title),
                                                contentDescription = null,
                                                tint = colorResource(R.color.common_white),
                                                modifier = Modifier
                                                    .size(dimensionResource(R.dimen.icon_size_12))
                                                    .onClick {
                                                        // Taps are ignored while another button holds
                                                        // activeButton. Back is held while
                                                        // clearImageInfoList runs and is released right
                                                        // after, so a second tap during that time does
                                                        // nothing.
                                                        if (viewModel.activeButton == ActivityPhotoListViewModel.ButtonState.Inactive) {
                                                            viewModel.activeButton =
                                                                ActivityPhotoListViewModel.ButtonState.Back
                                                            viewModel.clearImageInfoList()
                                                            viewModel.activeButton =
                                                                ActivityPhotoListViewModel.ButtonState.Inactive
                                                            viewModel.loggingDisplayEvent(
                                                                ScreenKind.ActivityPhotoList
                                                            )
                                                        }
                                                    }
                                            )
                                        } else {
                                            Icon(
                                                painter = painterResource(R.drawable.icon_chevron_left),
                                                contentDescription = null,
                                                tint = colorResource(R.color.common_white),
                                                modifier = Modifier
                                                    .size(dimensionResource(R.dimen.custom_header_icon_size))
                                                    .onClick {
                                                        onBack()
                                                    }
                                            )
                                        }
                                    }
                                }
                            },
                            contentTitle = {
                                CommonHeaderTitle {
                                    // The title shows the selected count in select mode and the
                                    // fixed screen title otherwise.
                                    CustomText(
                                        if (viewModel.isSelectMode) {
                                            // Exactly one selected photo uses the singular string.
                                            // Any other count, including 0, is put into the
                                            // formatted string; for example, 3 selected gives
                                            // _31_21_001 formatted with 3.
                                            if (viewModel.selectedNum == 1) {
                                                stringResource(id = R.string._31_21_001_ONE)
                                            } else {
                                                Utils.formatCustom(
                                                    stringResource(id = R.string._31_21_001),
                                                    viewModel.selectedNum
                                                )
                                            }
                                        } else getString(R.string._31_16_001),
                                        Modifier.padding(
                                            bottom = dimensionResource(
                                                id = R.dimen.custom_header_padding_bottom
                                            )
                                        ),
                                        color = colorResource(id = R.color.common_white),
                                        fontSize = dimensionResource(id = R.dimen.custom_header_font_size_16).dpToSp(),
                                        fontWeight = FontWeight.Bold
                                    )
                                }
                            },
                            contentRight = {
                                CommonHeaderRight {
                                    // The select button appears only outside select mode, because
                                    // inside it the title and the close icon take over.
                                    if (!viewModel.isSelectMode) {
                                        // The button is disabled while displayImageCount is 0, so
                                        // an empty grid cannot enter select mode.
                                        CustomButtonElevationNull(
                                            onClick = {
                                                MainApplication.debounceClicks {
                                                    viewModel.isSelectMode = true
                                                    viewModel.loggingDisplayEvent(ScreenKind.ActivityPhotoList3)
                                                }
                                            },
                                            elevation = null,
                                            border = null,
                                            modifier = Modifier
                                                .padding(
                                                    end = dimensionResource(
                                                        id = R.dimen.custom_header_padding_end
                                                    )
                                                )
                                                .wrapContentWidth(Alignment.End),
                                            enabled = viewModel.displayImageCount != 0,
                                            colors = ButtonDefaults.buttonColors(
                                                backgroundColor = colorResource(id = R.color.color_common_clear),
                                                contentColor = colorResource(R.color.common_btntext_green),
                                                disabledBackgroundColor = colorResource(id = R.color.color_common_clear),
                                                disabledContentColor = colorResource(id = R.color.common_btntext_green_disabled)
                                            ),
                                        ) {
                                            CustomText(
                                                stringResource(id = R.string._31_17_001),
                                                Modifier
                                                    .padding(
                                                        bottom = dimensionResource(
                                                            id = R.dimen.custom_header_padding_bottom
                                                        )
                                                    ),
                                                color = Color.Unspecified,
                                                fontSize = dimensionResource(id = R.dimen.custom_header_font_size_12).dpToSp(),
                                                fontWeight = FontWeight.SemiBold
                                            )
                                        }
                                    }
                                }
                            }
                        )
                    },
                    bottomBar = {
                        SystemNavigationAreaView(viewModel.systemNavigationViewHeight)
                    },
                    // the host that ShowSnackbar below posts the toast to, as the main screen's
                    snackbarHost = ComposableSingletons.AppMainActivityKt.lambda_2
                ) { innerPadding ->
                    Box(
                        modifier = Modifier.padding(innerPadding),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The device select box sits above the grid in the same column.
                        Column {
                            ShowDeviceSelectBox(viewModel)
                            // A tap chooses the photo in select mode, else opens it in the zoom screen.
                            ImageGridAssociatedWithItem(viewModel, ImageGridInfo(imageRow = { Row { it() } }, imageBox = { Box { it() } }, columnMaxNum = columns) {
                                // it.index is handed to the zoom screen, which sends back
                                // currentDisplayIndex for the launcher's scroll.
                                if (viewModel.isSelectMode) viewModel.selectItem(it) else ZoomImageActivityWithResult(zoomLauncher).launch(this@ActivityPhotoListViewActivity, it.index)
                            })
                        }
                        // The footer is aligned to the bottom of the Box and is drawn only while
                        // select mode is on.
                        if (viewModel.isSelectMode) {
                            // Share and the print app, in the room the grid leaves at its foot.
                            ShowSelectFooter(viewModel, Modifier.align(Alignment.BottomCenter))
                        }
                        // Emitted last inside the Box, after the grid and footer.
                        ShowIndicator(viewModel)
                    }
                }
                // These views are emitted outside the Scaffold, after it and in this order, with
                // ShowFullScreenIndicator last.
                EnlargeImageViewer(viewModel)
                // The background view and the bottom select view exist only in select mode, and
                // isShowBottomSelectViewForBackGround is passed to the background.
                if (viewModel.isSelectMode) {
                    BackGroundView(isShowBottomSelectView = viewModel.isShowBottomSelectViewForBackGround)
                    ShowBottomSelectView(viewModel)
                }
                ShowSnackbar(scaffoldState)
                ShowCustomModal(viewModel)
                ShowFullScreenIndicator(viewModel)
            }
        }
        LogUtil.log(className, methodName, "<-----")
    }

    /**
     * The bottom area and status bar heights are read again on every start, not only in onCreate.
     */
    override fun onStart() {
        super.onStart()

        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")

        // Writes the navigation bar height into systemNavigationViewHeight, which the Scaffold's
        // bottomBar uses for its height.
        UiUtils.updateBottomAreaHeight(this, viewModel.systemNavigationViewHeight)
        viewModel.statusBarHeight = UiUtils.getSystemStatusBarHeight(this)

        LogUtil.log(className, methodName, "<-----")
    }

    override fun onResume() {
        super.onResume()
        // The media permission is checked again on each resume, so a change made while the screen
        // was in the background shows up on return.
        viewModel.isShowNoPermissionContent = !UiUtils.isGrantedReadMediaPermission()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the images that ActivityRepository holds.
        ActivityRepository.clearImages()
    }

    /**
     * Has two outcomes. It either collapses the open device dropdown and stays on the screen, or
     * it stops the background image work and finishes with RESULT_OK.
     */
    private fun onBack() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")
        // An expanded dropdown only collapses. The press is logged as SelectDeviceCancel instead
        // of Back.
        if (viewModel.expandedState.value) {
            viewModel.expandedState.value = false
            viewModel.loggingTappedEvent(ButtonKind.ActivityPhotoList.Entrance.SelectDeviceCancel.id)
            return
        } else {
            // ImageInfo取得処理を止めてから画面遷移する
            ActivityPhotoListRepository.stopGetImageInfoMapThread()
            // The Back tap is logged only in the branch that actually leaves the screen.
            viewModel.loggingTappedEvent(ButtonKind.ActivityPhotoList.Entrance.Back.id)
            // finishPreparation runs before the result is set and finish is called.
            viewModel.finishPreparation()
            setResult(RESULT_OK, Intent())
            finish()
            // The close enter and exit animations are applied right after finish.
            UiUtils.overrideTransition(
                this,
                OVERRIDE_TRANSITION_CLOSE,
                R.anim.anim_horizontal_close_enter,
                R.anim.anim_horizontal_close_exit
            )
        }
        // Reached only on the finishing path, because the dropdown branch returns before this
        // line.
        LogUtil.log(className, methodName, "<-----")
    }

}
