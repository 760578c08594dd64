/*
 * Shows a Compose screen of IPTC information for the camera whose id arrives in the launching
 * intent, and supplies the composables that draw its header, rows, modal, progress indicator and
 * closing step. The activity builds its view model through a factory that carries the camera id.
 * On create it resets the error and edit flags, registers a custom event and sets the content. It
 * then either reads IPTC data already held in IPTCRepository or resets that repository profile and
 * reads the initial data. Every composable reads and writes shared view-model state, and
 * ButtonMode Normal versus Delete switches the header texts, row styling and click targets.
 * FinishActivity returns a result once isFinishActivity is set, and the edit-screen launcher
 * refreshes the view model from the repository when that screen returns.
 */
package com.elsadex.xapp.ui.iptc

import android.content.Intent
import android.os.Bundle
import android.widget.ProgressBar
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.LocalRippleConfiguration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ActivityType
import com.elsadex.xapp.common.IPTCIntentKey
import com.elsadex.xapp.common.IPTCSettingValue
import com.elsadex.xapp.common.IntentKeyCameraControl
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.iptc.IPTCActivityResult
import com.elsadex.xapp.model.iptc.IPTCProfileInfo
import com.elsadex.xapp.repository.iptc.IPTCRepository
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.CustomButtonElevationNull
import com.elsadex.xapp.ui.common.CustomModal
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.dpToSp
import com.elsadex.xapp.ui.compose.GrayLineBox
import com.elsadex.xapp.ui.compose.lastCellModifier
import com.elsadex.xapp.ui.theme.NoRippleTheme

class IPTCInfoActivity : BaseAppCompatActivity() {

    /**
     * Tag for the onDestroy log line, taken from the runtime class name.
     */
    private val className = javaClass.name

    /**
     * The factory lambda runs on first access of viewModel, which happens in onCreate, so the
     * intent is already set; a missing CAMERA_ID extra gives a null cameraId, which is passed into
     * IPTCInfoArg unchanged.
     */
    private val viewModel: IPTCInfoViewModel by viewModels {
        val cameraId = intent.getStringExtra(IntentKeyCameraControl.CAMERA_ID.value)
        val arg = IPTCInfoArg(cameraId)
        IPTCInfoViewModel.Factory(arg)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ここでエラー関連を初期化
        viewModel.isSystemError = false
        viewModel.systemError = null
        // 編集表示フラグを初期化
        viewModel.isShowIPTCEdit = false

        // Paired with removeCustomEvent in finish; the edit-screen result callback registers it
        // again each time that screen returns.
        viewModel.addCustomEvent()

        // Content is set before any read starts, so the read results land in state the composables
        // are already observing.
        setContent {
            IPTCView(this, viewModel)
        }

        // When the caller says IPTC data was already acquired, it is taken from the repository;
        // the savedInstanceState check limits that read to first creation, because a recreated
        // activity gets back the same view model from viewModels.
        if (intent.getBooleanExtra(IntentKeyCameraControl.IS_ACQUIRED_IPTC_INFO.value, false)) {
            if (savedInstanceState == null) {
                viewModel.readCameraIPTCInfoForRepository()
            }
        } else {
            // In this branch the shared repository profile is replaced with an empty
            // IPTCProfileInfo before reading, and this also happens on recreation because there is
            // no savedInstanceState check here.
            IPTCRepository.cameraIPTCProfileInfo = IPTCProfileInfo()
            viewModel.readInitialCameraIPTCInfo()
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the bottom area is sized again after the activity returns to the
        // foreground.
        UiUtils.updateBottomAreaHeight(this, viewModel.systemNavigationViewHeight)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Logs the enclosing method name and the line number taken from a fresh Exception's top
        // stack frame.
        LogUtil.log(className, Utils.getMethodName(object {}.javaClass.enclosingMethod), "[" + Exception().stackTrace[0].lineNumber + "]: ")
    }

    /**
     * 終了時にカスタムイベントを除去する
     */
    override fun finish() {
        super.finish()
        // FinishActivity reaches this through activity.finish(), so every exit through that path
        // also unregisters the custom event.
        viewModel.removeCustomEvent()
    }

}

/**
 * Each header slot (back button, title, change button) gets the same weight, so each takes a third
 * of the row and the title stays centered.
 */
private const val MODIFIER_WEIGHT = 1.0f
const val iptcInfoComposeName = "IPTCInfoCompose"

// Back key handling: close an open modal first, then leave delete mode, otherwise go back.
fun navigationBackKey(viewModel: IPTCInfoViewModel) {
    // While the progress indicator is visible, back presses are ignored completely.
    if (viewModel.isIndicator) {
        return
    }
    if (viewModel.isShowCustomModal.value) {
        // A BlackButton3 modal is closed through its black button; every other modal type is
        // closed through the white cancel handler.
        if (viewModel.modalType == ModalType.BlackButton3) {
            viewModel.onBtnBlack("")
        } else {
            viewModel.onBtnWhiteCancel("")
        }
        return
    }
    if (viewModel.buttonMode == ButtonMode.Delete) {
        // Uses the same onBtnChange handler as the header's text button, so back in Delete mode
        // behaves like tapping that button.
        viewModel.onBtnChange()
        return
    }
    viewModel.onBtnBack()
}

@Composable
fun HeaderWhiteView(
    viewModel: IPTCInfoViewModel,
    didBtnBack: () -> Unit
) {
    // Paired with the closing log line, this logs entry and exit on every recomposition of the
    // header.
    LogUtil.log(iptcInfoComposeName, "HeaderWhite", "----->")
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.color_common_clear))
    ) {
        // A transparent spacer above the white title bar.
        Box(
            modifier = Modifier
                .height(dimensionResource(R.dimen.iptc_clear_view_height))
                .fillMaxWidth()
                .background(colorResource(R.color.color_common_clear))
        )
        Box(
            modifier = Modifier
                .background(colorResource(R.color.color_common_clear))
        ) {
            // Only the top corners are rounded, so the bar joins the content below it without a
            // seam.
            Row(
                modifier = Modifier
                    .height(dimensionResource(R.dimen.iptc_title_view_height))
                    .fillMaxWidth()
                    .background(
                        colorResource(R.color.common_background_white),
                        RoundedCornerShape(
                            topStart = dimensionResource(R.dimen.iptc_padding_10),
                            topEnd = dimensionResource(R.dimen.iptc_padding_10)
                        )
                    )
            ) {
                // Read once, so the back slot and the title and button texts below are all chosen
                // from the same mode value.
                val buttonMode = viewModel.buttonMode
                if (buttonMode == ButtonMode.Normal) {
                    CompositionLocalProvider(LocalRippleConfiguration provides NoRippleTheme) {
                        IconButton(
                            onClick = didBtnBack,
                            modifier = Modifier
                                .padding(start = dimensionResource(R.dimen.iptc_padding_0))
                                .align(Alignment.CenterVertically)
                                .weight(MODIFIER_WEIGHT)
                                .wrapContentWidth(Alignment.Start)
                        ) {
                            Icon(
                                imageVector = Icons.Filled.ArrowBack,
                                contentDescription = null
                            )
                        }
                    }
                } else {
                    // Keeps the title centered when the back button is hidden
                    Box(
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .weight(MODIFIER_WEIGHT)
                            .padding(end = dimensionResource(R.dimen.iptc_padding_0))
                            .wrapContentWidth(Alignment.Start)
                    )
                }

                // Normal mode takes the _10_23A strings; any other mode takes the _10_23C strings.
                val title: String
                var btnText: String
                if (buttonMode == ButtonMode.Normal) {
                    title = MainApplication.context.getString(R.string._10_23A_001)
                    btnText = MainApplication.context.getString(R.string._10_23A_002)
                } else {
                    title = MainApplication.context.getString(R.string._10_23C_001)
                    btnText = MainApplication.context.getString(R.string._10_23C_002)
                }

                CustomText(
                    text = title,
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .weight(MODIFIER_WEIGHT),
                    color = colorResource(R.color.common_text_black2),
                    fontSize = dimensionResource(R.dimen.iptc_font_size_16).dpToSp(),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )

                // The same toggle that navigationBackKey uses to leave Delete mode.
                CustomButtonElevationNull(
                    onClick = { viewModel.onBtnChange() },
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .weight(MODIFIER_WEIGHT)
                        .padding(end = dimensionResource(R.dimen.iptc_padding_0))
                        .wrapContentWidth(Alignment.End),
                    elevation = null,
                    border = null,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = colorResource(R.color.color_common_clear),
                        contentColor = colorResource(R.color.common_btntext_green)
                    ),
                    contentPadding = PaddingValues(dimensionResource(R.dimen.iptc_padding_0))
                ) {
                    CustomText(
                        text = btnText,
                        fontSize = dimensionResource(R.dimen.iptc_font_size_16).dpToSp(),
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }

        // A full-width divider under the title bar, one iptc_border_height_1 high.
        Box(
            modifier = Modifier
                .height(dimensionResource(R.dimen.iptc_border_height_1))
                .fillMaxWidth()
                .background(colorResource(R.color.common_line_gray))
        )

        // Banner shown while the camera is not connected over BLE
        if (!viewModel.isBLEConnected) {
            // Shown only while isBLEConnected is false, so a reconnect that updates the view model
            // removes the banner on the next recomposition.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimensionResource(R.dimen.iptc_ble_disconnect_view_height))
                    .background(colorResource(R.color.common_grey2))
            ) {
                CustomText(
                    text = MainApplication.context.getString(R.string._10_13F_T_002),
                    fontSize = dimensionResource(R.dimen.iptc_font_size_14).dpToSp(),
                    fontWeight = FontWeight(integerResource(R.integer.font_weight_medium)),
                    color = colorResource(R.color.common_white),
                    modifier = Modifier.padding(
                        dimensionResource(R.dimen.iptc_padding_17),
                        dimensionResource(R.dimen.iptc_padding_14),
                        dimensionResource(R.dimen.iptc_padding_15),
                        dimensionResource(R.dimen.iptc_padding_14)
                    )
                )
            }
        }
    }
    LogUtil.log(iptcInfoComposeName, "HeaderWhite", "<-----")
}

// Draws a single row of IPTC information. In normal mode the whole row is clickable;
// otherwise the row is a rounded card and only the trailing image is clickable.
@Composable
fun CommonIPTCInfoRow(imageResourceID: Int,
                      imageColorFilter: ColorFilter,
                      data: IPTCInfoRowData,
                      alpha: Float,
                      enable: Boolean,
                      normalMode: Boolean,
                      modifier: Modifier) {
    // Normal mode returns early at the end of this block; the code after it draws the card form
    // used in other modes.
    if (normalMode) {
        Box(modifier = modifier
                .fillMaxWidth()
                .background(colorResource(R.color.common_background_white))
                .alpha(alpha)
                .clickable(
                    enabled = enable,
                    onClick = remember(data) {
                        { MainApplication.debounceClicks(CommonIPTCInfoRowOnClick(data)) }
                    }
                )) {
            //card UI
            Column(
                modifier = Modifier
                    .fillMaxWidth()
            ) {

                Row(
                    modifier = Modifier.fillMaxWidth().padding(dimensionResource(R.dimen.iptc_padding_16)),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    CustomText(
                        text = data.title,
                        modifier = Modifier
                            .padding(end = dimensionResource(R.dimen.iptc_padding_8))
                            .align(Alignment.CenterVertically)
                            .weight(1f, fill = false),
                        color = colorResource(R.color.common_text_black2),
                        fontSize =  dimensionResource(R.dimen.iptc_font_size_16).dpToSp()
                    )

                    if (enable) {
                        Image(
                            painter = painterResource(id = imageResourceID),
                            contentDescription = "",
                            modifier = Modifier
                                .align(alignment = Alignment.CenterVertically)
                                .size(dimensionResource(R.dimen.iptc_image_size_16)),
                            colorFilter = imageColorFilter
                        )
                    }
                }
                // The divider is left out only when the caller passes lastCellModifier as this
                // row's modifier.
                if(modifier != lastCellModifier) {
                    GrayLineBox()
                }
            }
        }
        return
    }
    // In this form the card has 4.dp rounded corners and the row body itself is not clickable.
    Box(modifier = modifier
            .fillMaxWidth()
            .background(colorResource(R.color.common_background_white), RoundedCornerShape(4.dp))
            .alpha(alpha)) {
        //card UI
        Column(
            modifier = Modifier
                .fillMaxWidth()
        ) {

            Row(
                modifier = Modifier.fillMaxWidth().padding(dimensionResource(R.dimen.iptc_padding_16)),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                CustomText(
                    text = data.title,
                    modifier = Modifier
                        .padding(end = dimensionResource(R.dimen.iptc_padding_8))
                        .align(Alignment.CenterVertically)
                        .weight(1f, fill = false),
                    color = colorResource(R.color.common_text_black2),
                    fontSize =  dimensionResource(R.dimen.iptc_font_size_16).dpToSp()
                )

                if (enable) {
                    // Only the trailing image is a touch target here, and it dispatches
                    // CommonIPTCInfoRowItemOnClick instead of the whole-row handler.
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .align(Alignment.CenterVertically)
                            .clickable(
                                enabled = enable,
                                onClick = remember(data) {
                                    { MainApplication.debounceClicks(CommonIPTCInfoRowItemOnClick(data)) }
                                }
                            )
                    ) {
                        Image(
                            painter = painterResource(id = imageResourceID),
                            contentDescription = "",
                            modifier = Modifier
                                .size(dimensionResource(R.dimen.iptc_image_size_16)),
                            colorFilter = imageColorFilter
                        )
                    }
                }
            }
            if(modifier != lastCellModifier) {
                GrayLineBox()
            }
        }
    }
}

// Draws one tappable row with an icon, a title, an optional chevron and a
// divider line beneath it.
@Composable
fun AddIPTCInfoRow(
    viewModel: IPTCInfoViewModel,
    data: IPTCAddButtonRowData,
    enable: Boolean,
    modifier: Modifier
) {
    // Outside Normal mode the row is dimmed to ContentAlpha.disabled, while clickability still
    // follows only the enable argument.
    val alpha = if (viewModel.buttonMode == ButtonMode.Normal) {
        LocalContentAlpha.current
    } else {
        ContentAlpha.disabled
    }
    Box(
        modifier
            .fillMaxWidth()
            .background(color = colorResource(id = R.color.common_background_white))
            .alpha(alpha = alpha)
            .clickable(enable) {
                // Wrapping the handler in debounceClicks keeps a quick double tap from running
                // the row handler twice for the same row.
                MainApplication.debounceClicks(AddIPTCInfoRowOnClick(data))
            },
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(dimensionResource(R.dimen.iptc_padding_16)),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Row(
                    modifier = Modifier.padding(end = dimensionResource(R.dimen.iptc_padding_8)),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Image(
                        painter = painterResource(id = data.drawableId),
                        contentDescription = "",
                        modifier = Modifier.size(dimensionResource(R.dimen.iptc_image_size_20))
                    )
                    CustomText(
                        text = data.title,
                        modifier = Modifier
                            .padding(start = dimensionResource(R.dimen.iptc_padding_8))
                            .weight(1f, false),
                        color = colorResource(id = R.color.common_text_black2),
                        fontSize = dimensionResource(R.dimen.iptc_font_size_16).dpToSp()
                    )
                }
                // The chevron appears only in Normal mode.
                if (viewModel.buttonMode == ButtonMode.Normal) {
                    Image(
                        painter = painterResource(R.drawable.icon_chevron_right),
                        contentDescription = "",
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .size(dimensionResource(R.dimen.iptc_image_size_16)),
                        colorFilter = ColorFilter.tint(colorResource(id = R.color.common_line_black3))
                    )
                }
            }
            // Unlike CommonIPTCInfoRow, this row draws its divider in every case.
            GrayLineBox()
        }
    }
}

@Composable
fun FinishActivity(activity: IPTCInfoActivity, viewModel: IPTCInfoViewModel) {
    // Does nothing until isFinishActivity is set, so adding this call to a composition is harmless
    // until then.
    if (!viewModel.isFinishActivity) return

    // Every result carries the IPTCInfo activity type under TRANSITION_SOURCE, whether the result
    // is success or error.
    val intent = Intent().apply {
        putExtra(
            "TRANSITION_SOURCE",
            ActivityType.IPTCInfo.value
        )
    }
    // The system error is attached and the SystemError code is used only when isSystemError is
    // true; otherwise the result is Success with no error extra.
    val resultCode = if (viewModel.isSystemError) {
        intent.putExtra(
            IPTCIntentKey.SystemError.value,
            viewModel.systemError
        )
        IPTCActivityResult.SystemError.value
    } else {
        IPTCActivityResult.Success.value
    }
    activity.setResult(
        resultCode,
        intent
    )
    // Set the result before calling finish so the caller receives it; finish also removes the
    // custom event.
    activity.finish()

    UiUtils.overrideTransition(
        activity,
        1,
        R.anim.anim_vertical_no_move,
        R.anim.anim_vertical_close_exit
    )
}

@Composable
fun ShowIndicator(viewModel: IPTCInfoViewModel) {
    if (viewModel.isIndicator) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            AndroidView(
                factory = { context -> ProgressBar(context) },
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
            )
        }
    }
}

@Composable
fun ShowCustomModal(viewModel: IPTCInfoViewModel) {
    // Collected as state so that an emission on isShowCustomModal shows or hides the modal;
    // navigationBackKey reads the same flow's current value directly.
    val isShowModal = viewModel.isShowCustomModal.collectAsState().value
    if (isShowModal) {
        Box(
            modifier = Modifier
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // factory creates the view once, while update applies all the modal fields from the
            // view model again on each recomposition, so changes to the view model's modal fields
            // reach the existing view.
            AndroidView(
                factory = { context ->
                    CustomModal(context).also { modal ->
                        modal.delegate = viewModel.modalDelegate
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(),
                update = { modal ->
                    modal.type = viewModel.modalType
                    modal.setTitle(viewModel.modalTitle)

                    if (viewModel.modalMessages.isNotEmpty()) {
                        modal.setMsg(
                            viewModel.modalBulletedType,
                            viewModel.modalMessages
                        )
                    }

                    if (viewModel.modalSubTitle.isNotEmpty()) {
                        modal.setSubTitle(viewModel.modalSubTitle)
                    }

                    modal.delegate = viewModel.modalDelegate

                    when (viewModel.modalType) {
                        in ModalType.BlackButton1..ModalType.BlackButton4 -> {
                            modal.setButtonBlackText(viewModel.modalButtonTitle)
                        }

                        in ModalType.WhiteButton1..ModalType.WhiteButton6 -> {
                            modal.setRunBtnText(viewModel.modalButtonTitle)
                            modal.setCancelBtnText(viewModel.modalCancelButtonTitle)
                        }

                        else -> {}
                    }
                }
            )
        }
    } else {
        // While the modal is hidden, its parameters are cleared on every composition that runs
        // this branch.
        viewModel.clearModalParameter()
    }
}

@Composable
fun rememberIPTCProfileEditActivityResult(
    viewModel: IPTCInfoViewModel
): IPTCProfileEditActivityWithResult {
    // The launcher is registered for the edit screen, and its callback is where the edit screen's
    // result is applied to this screen.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = { result ->
            LogUtil.log(
                className = "IPTCInfoActivity",
                methodName = "rememberIPTCProfileEditActivityResult",
                format = "onResult start."
            )
            viewModel.isShowIPTCEdit = false
            try {
                // Runs for every result code, before the code is inspected.
                viewModel.addCustomEvent()

                // getCameraConnectionStatus runs first so that the isBLEConnected check below uses
                // fresh connection state.
                if (result.resultCode == IPTCActivityResult.Success.value) {
                    viewModel.getCameraConnectionStatus()
                    // An empty profile name means no profile was obtained: the item shows the
                    // _10_23B_006 text and is disabled, and a new read starts only if BLE is
                    // connected and the IPTC setting is not Invalid.
                    if (IPTCRepository.cameraIPTCProfileInfo.profileName.isEmpty()) {
                        // 取得失敗時はなし
                        viewModel.cameraProfileName =
                            MainApplication.context.getString(R.string._10_23B_006)
                        viewModel.isCameraProfileItemEnable = false
                        // 設定値が取得できていない場合は取得する
                        if (viewModel.isBLEConnected) {
                            if (viewModel.cameraIPTCSetting != IPTCSettingValue.Invalid) {
                                viewModel.readCameraIPTCInfo()
                            }
                        }
                    } else {
                        // 取得したプロファイル名を設定する
                        viewModel.cameraProfileName = IPTCRepository.cameraIPTCProfileInfo.profileName
                        viewModel.isCameraProfileItemEnable = true
                    }
                    // The view model takes the repository profile, and cameraIPTCInfo.profileName
                    // follows the displayed name, which can be the placeholder text.
                    viewModel.cameraProfileInfo = IPTCRepository.cameraIPTCProfileInfo
                    viewModel.cameraIPTCInfo.profileName = viewModel.cameraProfileName
                } else if (result.resultCode == IPTCActivityResult.SystemError.value) {
                    result.data?.let {
                        viewModel.systemError = Utils.getSystemError(it)
                        viewModel.isSystemError = viewModel.systemError != null
                    }
                    viewModel.isFinishActivity = true
                }
            } finally {
                LogUtil.log(
                    className = "IPTCInfoActivity",
                    methodName = "rememberIPTCProfileEditActivityResult",
                    format = "onResult end."
                )
            }
        }
    )
    // Keyed only on launcher, so the wrapper keeps the view model it was first created with.
    return remember(launcher) {
        IPTCProfileEditActivityWithResult(launcher, viewModel)
    }
}
