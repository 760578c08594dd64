/*
 * Compose UI and activity-launch wiring for the firmware update flow: a white header, the update
 * information screen, an already-latest screen, the user-policy web page and a transfer-complete
 * screen. Most launches come in pairs: a remember*Result function registers an activity-result
 * launcher that clears a view-model flag and copies the returned extras back into the view model,
 * and a matching Transition* function starts that launcher from a LaunchedEffect keyed on the same
 * flag. The remember* function must run first, because its wrapper is what the Transition*
 * function receives. FWUpdateFinishActivity and FWUserPolicyFinishActivity watch finish flags set
 * by those callbacks and close the current activity with a result intent. The top-level
 * isShowCameraConnect is shared, process-wide Compose state read and cleared by the camera-connect
 * pair.
 */
package com.elsadex.xapp.ui.compose

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Parcelable
import android.view.View
import android.webkit.WebView
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalRippleConfiguration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.rememberAsyncImagePainter
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ActivityType
import com.elsadex.xapp.common.CameraConnectResultKey
import com.elsadex.xapp.common.ConnectFailedResultKey
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.TerminalFunctionActivateActivityReturnKey
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.camera_connect.CameraConnectStatus
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1
import com.elsadex.xapp.model.common.X_APP_SYSTEM_ERROR_VIEW
import com.elsadex.xapp.model.fwupdate.FWTransferStatus
import com.elsadex.xapp.repository.camera_connect.CameraConnectRepository
import com.elsadex.xapp.repository.fwupdate.FWUpdateRepository
import com.elsadex.xapp.ui.common.CommonCustomHeader
import com.elsadex.xapp.ui.common.CustomButtonElevationNull
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.CustomWebViewClient
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.fw_update.FWTransferViewModel
import com.elsadex.xapp.ui.fw_update.FWUpdateViewModel
import com.elsadex.xapp.ui.fw_update.FWUserPolicyViewModel
import com.elsadex.xapp.ui.theme.NoRippleTheme
import com.elsadex.xapp.ui.theme.oswaldFontFamily
import java.nio.file.Paths

private const val HTML_PATH = "html/"
const val firmwareComposeName = "FirmwareCompose"
/**
 * Only the two header composables log with this tag; every other function in this file passes the
 * literal "FirmwareCompose" instead.
 */
private const val tag = "FirmwareCompose"

/**
 * Top-level snapshot state, so it is shared by every composition in the process.
 * TransitionCameraConnect uses its value as a LaunchedEffect key, and the camera-connect result
 * callback sets it back to false for every result. Setting it to true from anywhere therefore
 * starts the camera-connect activity once.
 */
var isShowCameraConnect by mutableStateOf(false)

/**
 * Draws a 54dp clear spacer, then a 56dp white bar with rounded top corners holding a back icon
 * and the title, then a 1dp gray divider. didBtnBack is passed straight to the icon button as its
 * click handler.
 */
@Composable
fun HeaderWhite(
    titleText: String,
    didBtnBack: () -> Unit
) {
    // These logs run during composition, so they are written again on each recomposition of the
    // header, not on taps.
    LogUtil.log(tag, "HeaderWhite", "----->")
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                colorResource(R.color.color_common_clear)
            )
    ) {
        Box(
            modifier = Modifier
                .height(54.dp)
                .fillMaxWidth()
                .background(
                    colorResource(R.color.color_common_clear)
                )
        )
        Box(
            modifier = Modifier
                .background(
                    colorResource(R.color.color_common_clear)
                )
        ) {
            Row(
                modifier = Modifier
                    .height(56.dp)
                    .fillMaxWidth()
                    .background(
                        colorResource(R.color.common_background_white),
                        shape = RoundedCornerShape(
                            topStart = 10.dp,
                            topEnd = 10.dp
                        )
                    )
            ) {
                // The icon button is 38dp wide including its 16dp start padding. The title's 38dp
                // end padding mirrors that width, so the title is centred on the whole bar. On a
                // 360dp bar the title gets 360 - 38 - 38 = 284dp.
                IconButton(
                    onClick = didBtnBack,
                    modifier = Modifier
                        .width(38.dp)
                        .fillMaxHeight()
                        .padding(start = 16.dp, top=17.dp, bottom=17.dp)
                        .align(alignment = Alignment.CenterVertically)
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.icon_camera_menu_arrow),
                        contentDescription = "Back",
                        tint = Color(
                            colorResource(
                                R.color.common_text_black1
                            ).value
                        )
                    )
                }
                CustomText(
                    titleText,
                    modifier = Modifier
                        .padding(end = 38.dp)
                        .align(alignment = Alignment.CenterVertically)
                        .weight(1f),
                    color = colorResource(R.color.common_text_black2),
                    fontSize = dpToSp(16.dp),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            }
        }
        Box(
            modifier = Modifier
                .height(1.dp)
                .fillMaxWidth()
                .background(
                    color = colorResource(R.color.common_line_gray)
                )
        )
    }
    LogUtil.log(tag, "HeaderWhite", "<-----")

}

/**
 * Passes CommonCustomHeader an empty lambda for each of its left, right and title slots.
 */
@Composable
fun HeaderBlack() {
    LogUtil.log(tag, "HeaderBlack", "----->")
    CommonCustomHeader(contentLeft =
    {

    },
        contentRight =
        {

        },
        contentTitle =
        {

        }
    )
    LogUtil.log(tag, "HeaderBlack", "<-----")

}

@Composable
fun verticalLineRound(color:Color){
    Modifier.width(1.dp)
}

// Firmware update information: camera image, title and version lines,
// the collapsible info text and the buttons below it.
@ExperimentalTextApi
@Composable
fun ShowUpdateInfo(
    model: FWUpdateViewModel,
    values: PaddingValues
) {
    // Scroll state for the whole info column, so the image, texts and buttons scroll together once
    // the info text is expanded.
    val scrollState = rememberScrollState()

    Column(
        modifier = Modifier
            .padding(values)
            .fillMaxWidth()
            .fillMaxHeight()
            .verticalScroll(scrollState)
            .background(
                colorResource(id = R.color.common_background_white)
            ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Maximum number of lines shown for the firmware info text
        val lineNum = rememberSaveable { mutableStateOf(5) }
        val textColor = colorResource(id = R.color.common_text_black2)
        // Clear background with green content. The see-more, see-less, user-policy and close
        // buttons all share these colors, so only their text color varies.
        val enableButtonColors = ButtonDefaults.buttonColors(
            backgroundColor = colorResource(id = R.color.color_common_clear),
            contentColor = colorResource(id = R.color.common_btntext_green)
        )

        // This runs in the composition body on every pass, but only the first pass changes
        // anything, because afterwards screenKind is no longer Unspecified. TransitionFWTransfer
        // later sends screenKind.name to the transfer activity.
        if(model.screenKind == ScreenKind.Unspecified){
            model.screenKind = ScreenKind.FWUpdateStart
        }

        // Coil loads model.imageUri. The image takes 34% of the column width, and its height is
        // that width divided by 1.43. On a 360dp column that is about 122dp wide and 86dp high.
        Image(
            painter = rememberAsyncImagePainter(model.imageUri),
            contentDescription = "",
            modifier = Modifier
                .padding(top = 42.dp)
                .fillMaxWidth(0.34f)
                .aspectRatio(1.43f)
        )

        CustomText(
            text = stringResource(id = R.string._16_01A_002, model.cameraName),
            modifier = Modifier
                .padding(start = 16.dp, top = 24.dp, end = 16.dp),
            color = textColor,
            fontSize = dpToSp(22.dp),
            fontWeight = FontWeight(integerResource(R.integer.font_weight_medium)),
            fontFamily = oswaldFontFamily,
            textAlign = TextAlign.Center
        )
        // Reads model.version at indices 0 and 1 on every composition, so version must hold at
        // least two entries or this line throws.
        CustomText(
            text = stringResource(
                id = R.string._16_01A_003,
                model.version[0],
                model.version[1],
                model.sizeMB,
                model.sizeB
            ),
            modifier = Modifier
                .padding(start = 16.dp, top = 4.dp, end = 16.dp),
            color = textColor,
            fontSize = dpToSp(14.dp),
            fontWeight = FontWeight(integerResource(R.integer.font_weight_regular))
        )
        // The card is clipped to the same 4dp corners as its border and background, so the
        // overlaid see-more row at the bottom-right cannot paint outside the rounded edge.
        Box(
            modifier = Modifier
                .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(4.dp))
                .border(
                    width = 1.dp,
                    color = colorResource(id = R.color.common_line_gray),
                    shape = RoundedCornerShape(4.dp)
                )
                .background(
                    colorResource(id = R.color.common_background_white2),
                    shape = RoundedCornerShape(4.dp)
                ),
            contentAlignment = Alignment.TopStart

        ) {
            Column(
                modifier = Modifier
                    .padding(start = 24.dp, top = 24.dp, end = 24.dp, bottom = 8.dp)
                ,
                horizontalAlignment = Alignment.Start,
            ) {
                CustomText(
                    text = stringResource(id = R.string._16_01A_004),
                    color = textColor,
                    fontSize = dpToSp(14.dp),
                    fontWeight = FontWeight(integerResource(R.integer.font_weight_bold))
                )
                // Turns each two-character backslash-n sequence in fwInfoText into a real line
                // break. For example, stored text "Fix A\nFix B" with a literal backslash shows on
                // two lines. maxLines follows lineNum: with 5 the text is cut after five lines,
                // and with Int.MAX_VALUE it is shown in full.
                CustomText(
                    text = model.fwInfoText.replace("\\n", "\n"),
                    modifier = Modifier
                        .padding(top = 16.dp, bottom = 16.dp),
                    color = textColor,
                    fontSize = dpToSp(14.dp),
                    fontWeight = FontWeight(integerResource(R.integer.font_weight_regular)),
                    maxLines = lineNum.value,
                )
                    // The see-less row is composed only when lineNum is exactly Int.MAX_VALUE, and
                    // the see-more row further down only when it is exactly 5. Any other value
                    // shows neither row. The saveable lineNum starts at 5.
                    if (lineNum.value == Int.MAX_VALUE) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.End,
                            verticalAlignment = Alignment.Top
                        ) {
                            // Ripple feedback is replaced with NoRippleTheme inside this block.
                            // Press feedback comes from the text color chosen below instead.
                            CompositionLocalProvider(
                                LocalRippleConfiguration provides NoRippleTheme
                            ) {
                                // The interaction source is remembered so the same instance
                                // survives recomposition. The button reports presses into it, and
                                // collectIsPressedAsState recomposes this block with the disabled
                                // green while the button is held.
                                val updateInteractionSource =
                                    remember { MutableInteractionSource() }
                                val updateIsPressed = updateInteractionSource.collectIsPressedAsState()

                                val correctTextColor = if (updateIsPressed.value) {
                                    colorResource(id = R.color.common_btntext_green_disabled)
                                } else {
                                    colorResource(id = R.color.common_btntext_green)
                                }
                                // CloseDetailsClickAction is given the model and the lineNum
                                // state, and the function it returns is called on each click.
                                // SeeLessButtonText likewise returns row content, which is invoked
                                // with the button's RowScope.
                                CustomButtonElevationNull(
                                    onClick = {
                                        CloseDetailsClickAction(model, lineNum)()
                                    },
                                    modifier = Modifier
                                        .padding(top = 16.dp),
                                    colors = enableButtonColors,
                                    elevation = null,
                                    border = null,
                                    interactionSource = updateInteractionSource,
                                    content = { SeeLessButtonText(correctTextColor)(this) },
                                    contentPadding = PaddingValues(0.dp)
                                )
                            }
                        }
                    }
            }
            // This row is laid over the bottom-end of the card rather than placed in the column.
            // That puts it on top of the last visible line of the truncated text. Its 24dp end and
            // 8dp bottom padding match the inner column's padding.
            if (lineNum.value == 5) {
                Row(
                    modifier = Modifier
                        .padding(end = 24.dp, bottom = 8.dp)
                        .align(Alignment.BottomEnd),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Bottom
                ) {
                    // An empty text used only as a 32dp strip painted with a horizontal gradient
                    // between two white tones, sitting just left of the see-more button. Its 16dp
                    // bottom padding matches the info text's bottom padding.
                    CustomText(
                        text = "",
                        modifier = Modifier
                            .width(32.dp)
                            .padding(bottom = 16.dp)
                            .background(
                                brush = Brush.horizontalGradient(
                                    listOf(
                                        colorResource(id = R.color.see_more_button_gradation_light_white),
                                        colorResource(id = R.color.see_more_button_gradation_dark_white)
                                    )
                                ),
                            ),
                        fontSize = dpToSp(14.dp),
                        fontWeight = FontWeight(integerResource(R.integer.font_weight_regular))
                    )
                    CompositionLocalProvider(
                        LocalRippleConfiguration provides NoRippleTheme
                    ) {
                        // Despite its name, this source drives the see-more button's pressed
                        // color, the same way as the see-less button above.
                        val retryInteractionSource =
                            remember { MutableInteractionSource() }
                        val retryIsPressed = retryInteractionSource.collectIsPressedAsState()

                        val correctTextColor = if (retryIsPressed.value) {
                            colorResource(id = R.color.common_btntext_green_disabled)
                        } else {
                            colorResource(id = R.color.common_btntext_green)
                        }
                        // SeeMoreClickAction receives the same lineNum state as the see-less
                        // action. Its returned function is built and called inside the click
                        // lambda, so it is created anew on each tap.
                        CustomButtonElevationNull(
                            onClick = {
                                SeeMoreClickAction(model, lineNum)()
                            },
                            modifier = Modifier,
                            colors = enableButtonColors,
                            elevation = null,
                            border = null,
                            interactionSource = retryInteractionSource,
                            content = { SeeMoreButtonText(correctTextColor)(this) },
                            contentPadding = PaddingValues(0.dp)
                        )
                    }
                }
            }
        }
        CustomText(
            text = stringResource(id = R.string._16_01A_009),
            modifier = Modifier
                .padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 24.dp),
            color = colorResource(id = R.color.common_text_black4),
            fontSize = dpToSp(14.dp),
            fontWeight = FontWeight(integerResource(R.integer.font_weight_regular)),
            textAlign = TextAlign.Center
        )
        // Unlike the buttons around it, this one sits outside any NoRippleTheme block and has no
        // pressed-color switch. UserPolicyClickAction(model) is evaluated during composition, and
        // its result is passed directly as the click handler.
        CustomButtonElevationNull(
            onClick = UserPolicyClickAction(model),
            colors = enableButtonColors,
            content = { ShowDescriptionButtonText(colorResource(id = R.color.common_btntext_green))(this) }
        )
        CompositionLocalProvider(
            LocalRippleConfiguration provides NoRippleTheme
        ) {
            val detailInteractionSource =
                remember { MutableInteractionSource() }
            val detailIsPressed = detailInteractionSource.collectIsPressedAsState()

            // The update button itself is transparent, so press feedback comes from the background
            // of the surrounding Box: filter_apply_disabled while held, and
            // common_btnbackground_black3 otherwise.
            val detailBackgroundColor = if (detailIsPressed.value) {
                colorResource(id = R.color.filter_apply_disabled)
            } else {
                colorResource(id = R.color.common_btnbackground_black3)
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 24.dp, top = 16.dp, end = 24.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(
                        detailBackgroundColor
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                // The button fills the Box so the whole dark area is tappable.
                // UpdateClickAction(model) is created and invoked inside the lambda at click time.
                CustomButtonElevationNull(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .defaultMinSize(minWidth = 0.dp, minHeight = 0.dp),
                    onClick = {
                        UpdateClickAction(model)()
                    },
                    interactionSource = detailInteractionSource,
                    elevation = null,
                    border = null,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = colorResource(id = R.color.color_common_clear),
                        contentColor = colorResource(id = R.color.common_white)
                    ),
                    content = {
                        CustomText(
                            text = stringResource(id = R.string._16_01A_010),
                            maxLines = 2,
                            fontWeight = FontWeight(integerResource(R.integer.font_weight_regular)),
                            fontSize = dpToSp(15.dp)
                        )

                    },
                )

            }
        }

        CompositionLocalProvider(
            LocalRippleConfiguration provides NoRippleTheme
        ) {
            val closeInteractionSource =
                remember { MutableInteractionSource() }
            val closeIsPressed = closeInteractionSource.collectIsPressedAsState()

            val correctTextColor = if (closeIsPressed.value) {
                colorResource(id = R.color.common_btntext_green_disabled)
            } else {
                colorResource(id = R.color.common_btntext_green)
            }
            // Close delegates straight to model.onBtnBack(), with the same no-ripple,
            // pressed-color treatment as the see-more button.
            CustomButtonElevationNull(
                onClick = {
                    model.onBtnBack()
                },
                modifier = Modifier.padding(top = 24.dp),
                colors = enableButtonColors,
                elevation = null,
                border = null,
                interactionSource = closeInteractionSource,
                content = {
                    CustomText(
                        text = stringResource(id = R.string.CLOSE),
                        color = correctTextColor,
                        fontSize = dpToSp(14.dp),
                        fontWeight = FontWeight(integerResource(R.integer.font_weight_regular))
                    )
                }
            )
        }
    }
}

/**
 * Shows model.latestVersion above a fixed message, both centred. The block is lifted 12dp above
 * the vertical centre by the negative offset.
 */
@Composable
fun LatestView(
    model: FWUpdateViewModel,
    contentPaddingValues: PaddingValues,
) {
    Box(
        modifier = Modifier
            .padding(paddingValues = contentPaddingValues)
            .fillMaxWidth()
            .fillMaxHeight()
            .background(color = colorResource(id = R.color.common_background_white2)),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .offset(y = (-12).dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            CustomText(
                text = model.latestVersion,
                fontSize = dpToSp(20.dp),
                color = colorResource(id = R.color.common_text_black2),
                fontWeight = FontWeight(integerResource(R.integer.font_weight_medium)),
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth(),
            )

            CustomText(
                text = stringResource(id = R.string._16_02_003),
                fontSize = dpToSp(16.dp),
                color = colorResource(id = R.color.common_text_black2),
                fontWeight = FontWeight(integerResource(R.integer.font_weight_regular)),
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .padding(top = 8.dp)
                    .fillMaxWidth(),
            )
        }
    }
}

/**
 * The effect restarts only when isShowTerminalWlanFunction has a different value than on the
 * previous composition, and it launches only when that value is true. The result callback clears
 * the flag, and that reset is what allows a later true to launch again.
 */
@Composable
fun TransitionTerminalWlanFunction(
    viewModel: FWUpdateViewModel,
    translateTerminalWlanFunctionActivity: TerminalWlanFunctionActivityWithResult
) {
    val context = LocalContext.current
    LaunchedEffect(viewModel.isShowTerminalWlanFunction) {
        if (viewModel.isShowTerminalWlanFunction) {
            translateTerminalWlanFunctionActivity.launch(context)
        }
    }
}

@Composable
fun rememberTerminalWlanFunctionActivityResult(
    viewModel: FWUpdateViewModel,
): TerminalWlanFunctionActivityWithResult {
    // Registers a StartActivityForResult launcher whose callback turns the terminal WLAN
    // activity's result into an update start.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        // The flag is cleared for every result, so the effect above can launch again when the
        // flag is next set to true.
        viewModel.isShowTerminalWlanFunction = false
        // Any result other than RESULT_OK, and an OK result with no data, end here. In those cases
        // only the flag is cleared: no update starts and no screen is logged.
        if (result.resultCode != Activity.RESULT_OK) {
            return@rememberLauncherForActivityResult
        }
        val data = result.data ?: return@rememberLauncherForActivityResult
        // A missing IsPushedback extra defaults to false. An OK result that carries data but no
        // such extra therefore counts as not pushed back and calls didTapUpdateButton.
        val pushedback = data.getBooleanExtra(TerminalFunctionActivateActivityReturnKey.IsPushedback.value, false)
        if (!pushedback) {
            viewModel.didTapUpdateButton()
        }
        // Logs screenIDForRememberActivityResult after each OK result with data, whether or not
        // the update was started.
        AnalyticsDataCollector.displayScreen(viewModel.screenIDForRememberActivityResult)
    }
    // One wrapper is kept per launcher instance, so the object handed to
    // TransitionTerminalWlanFunction stays the same across recompositions.
    return remember(launcher) {
        TerminalWlanFunctionActivityWithResult(launcher)
    }
}

@Composable
fun TransitionFWUserPolicy(
    viewModel: FWUpdateViewModel,
    translateFWUserPolicyActivity: FWUserPolicyActivityWithResult,
) {
    val context = LocalContext.current
    // Same flag-keyed pattern as the WLAN transition. The user-policy wrapper's launch also
    // receives the view model.
    LaunchedEffect(viewModel.isShowFWUserPolicyActivity) {
        if (viewModel.isShowFWUserPolicyActivity) {
            translateFWUserPolicyActivity.launch(context, viewModel)
        }
    }
}

@Composable
fun rememberFWUserPolicyActivityResult(
    viewModel: FWUpdateViewModel
): FWUserPolicyActivityWithResult {
    // The screen is logged and the flag cleared for every result, whatever its result code. Only a
    // non-null data intent is inspected further.
    val launcher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            AnalyticsDataCollector.displayScreen(viewModel.screenIDForRememberActivityResult)
            viewModel.isShowFWUserPolicyActivity = false
            it.data?.let { intent ->
                val systemError = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableExtra("SystemError", SystemError::class.java)
                } else {
                    intent.getParcelableExtra<SystemError?>("SystemError")
                }
                // A returned SystemError takes priority: it is stored and isFinishActivity is
                // raised, which makes FWUpdateFinishActivity close the update screen. Only without
                // an error is IS_DISCONNECT_BLE checked, with false as its default.
                systemError?.let { systemError ->
                    viewModel.systemError = systemError
                    viewModel.isFinishActivity = true
                } ?: run {
                    val isDisconnectBLE = intent.getBooleanExtra("IS_DISCONNECT_BLE", false)

                    if (isDisconnectBLE) {
                        viewModel.notifyDisconnectBLE()
                    }
                }
            }
        }
    return remember(launcher) { FWUserPolicyActivityWithResult(launcher) }
}

@Composable
fun TransitionFWTransfer(
    viewModel: FWUpdateViewModel,
    translateFWTransferActivity: FWTransferActivityWithResult
) {
    val context = LocalContext.current
    // isRunFWTransferActivity is set before the launch. screenKind.name travels as the launch
    // argument, and the result handler maps BEFORE_SCREEN values back onto screenKind.
    LaunchedEffect(viewModel.isShowFWTransferActivity) {
        if (viewModel.isShowFWTransferActivity) {
            viewModel.isRunFWTransferActivity = true
            translateFWTransferActivity.launch(context, viewModel.screenKind.name)
        }
    }
}

@Composable
fun rememberFWTransferActivityResult(
    viewModel: FWUpdateViewModel, context: Context
): FWTransferActivityWithResult {
    // Both flags are cleared for every result. When no data comes back, nothing else changes, and
    // isRunFWTransferActivity keeps the true set at launch.
    val launcher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            viewModel.isShowFWTransferActivity = false
            viewModel.isShowIndicator = false
            it.data?.let { intent ->
                val isDisconnectBLE = intent.getBooleanExtra("IS_DISCONNECT_BLE", false)
                viewModel.isDisconnectBLE = isDisconnectBLE
                val isHandover = intent.getBooleanExtra("IS_HANDOVER", false)
                // IS_COMPLETE defaults to true, so a result intent without that extra is handled
                // as a completed transfer unless an earlier branch wins.
                val isComplete = intent.getBooleanExtra("IS_COMPLETE", true)
                val isTransitionConfiguration =
                    intent.getBooleanExtra("IS_TRANSITION_CONFIGURATION", false)
                val errorCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getSerializableExtra("ERROR_CODE", ErrorCode::class.java)
                } else {
                    // Before API 33 the untyped extra is cast with as?, so a value of another type
                    // becomes null. ERROR_CODE is then written as null below.
                    intent.getSerializableExtra("ERROR_CODE") as? ErrorCode
                }
                val errorDetail = intent.getIntExtra("ERROR_DETAIL", 0)
                val apiCode = intent.getIntExtra("API_CODE", 0)
                val systemError = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableExtra("SystemError", SystemError::class.java)
                } else {
                    intent.getParcelableExtra<Parcelable>("SystemError") as? SystemError
                }
                val beforeScreen = intent.getStringExtra("BEFORE_SCREEN")
                // Any other BEFORE_SCREEN value, including null, leaves screenKind as it was.
                when (beforeScreen) {
                    "FWUpdateStart" -> viewModel.screenKind = ScreenKind.FWUpdateStart
                    "FWUpdateMoreInfoFWUpdate" -> viewModel.screenKind =
                        ScreenKind.FWUpdateMoreInfoFWUpdate
                }
                // A fresh resultIntent replaces whatever an earlier step built. Error code, detail
                // and API code are copied before endFWUpdate runs, and the branches below add
                // their own flags.
                viewModel.resultIntent = Intent()
                viewModel.resultIntent.putExtra("ERROR_CODE", errorCode)
                viewModel.resultIntent.putExtra("ERROR_DETAIL", errorDetail)
                viewModel.resultIntent.putExtra("API_CODE", apiCode)
                viewModel.endFWUpdate()
                // The branches are checked in this order: system error, then transition to
                // configuration, then BLE disconnect, then complete, then the rest. For example,
                // IS_DISCONNECT_BLE true together with IS_COMPLETE true puts only
                // IS_DISCONNECT_BLE and finishes.
                if (systemError != null) {
                    viewModel.resultIntent.putExtra("IS_DISCONNECT_BLE", false)
                    viewModel.resultIntent.putExtra("IS_TRANSITION_CONFIGURATION", false)
                    // The cast to Parcelable selects the Parcelable overload of putExtra. The
                    // error path also writes both routing flags as false.
                    viewModel.resultIntent.putExtra("SystemError", systemError as Parcelable)
                    viewModel.isFinishActivity = true
                } else {
                    viewModel.isRunFWTransferActivity = false
                    if (isTransitionConfiguration) {
                        viewModel.resultIntent.putExtra(
                            "IS_TRANSITION_CONFIGURATION",
                            isTransitionConfiguration
                        )
                        viewModel.isFinishActivity = true
                    } else if (isDisconnectBLE) {
                        viewModel.resultIntent.putExtra("IS_DISCONNECT_BLE", isDisconnectBLE)
                        viewModel.isFinishActivity = true
                    } else if (isComplete) {
                        viewModel.resultIntent.putExtra("IS_COMPLETE", isComplete)
                        viewModel.isFinishActivity = true
                    } else {
                        // This branch is reached only when isComplete is false, so IS_HANDOVER
                        // alone decides whether the connect-wait timeout starts.
                        if (!isComplete && isHandover) {
                            viewModel.startWaitConnectTimeout()
                        }

                        // A back press in the transfer activity switches the analytics screen to
                        // the cancel dialog before the modal is shown. The analytics log just
                        // below then reports that dialog.
                        val isBtnBack = (it.data?.getBooleanExtra("IS_BTN_BACK", false)) ?: false
                        if (isBtnBack) {
                            viewModel.screenIDForRememberActivityResult =
                                ScreenKind.FWUpdateCancelDialog
                            viewModel.showModal(context.getString(R.string._116_04K_001))
                        }
                        // The screen is logged only while the camera status is NoConnect. With
                        // IS_BTN_BACK true and no connection, FWUpdateCancelDialog is logged.
                        if (CameraConnectRepository.cameraConnectStatus.value == CameraConnectStatus.NoConnect) {
                            AnalyticsDataCollector.displayScreen(viewModel.screenIDForRememberActivityResult)
                        }
                    }
                }
            }
        }
    return remember(launcher) { FWTransferActivityWithResult(launcher) }
}

/**
 * Runs during composition. While isFinishActivity is true, it finalises resultIntent, deletes the
 * firmware file, returns RESULT_OK with that intent and finishes the activity.
 */
@Composable
fun FWUpdateFinishActivity(
    viewModel: FWUpdateViewModel
) {
    // The composition's context must be an Activity; any other context makes this cast throw.
    val activity = LocalContext.current as Activity
    if (viewModel.isFinishActivity) {
        // Record the system error in the result to be returned.
        viewModel.resultIntent.apply {
            // When a system error is stored, its ERROR_CODE is written after any code set by the
            // result handlers, so it replaces theirs.
            viewModel.systemError?.let {
                putExtra("SystemError", it)
                putExtra("ERROR_CODE", ErrorCode.ERROR_FAIL_INSTALL_NOT_FOUND_HTML)
            }
        }
        // Finish the activity and return to the previous screen.
        viewModel.deleteFWFile()
        // The caller receives ActivityType.FWUpdate.value under TRANSITION_SOURCE.
        viewModel.resultIntent.putExtra("TRANSITION_SOURCE", ActivityType.FWUpdate.value)
        activity.apply {
            setResult(Activity.RESULT_OK, viewModel.resultIntent)
            finish()
            // Callers of type EquipmentDetail get a horizontal close animation; all others get the
            // vertical close animation.
            if (viewModel.activityType == ActivityType.EquipmentDetail) {
                UiUtils.overrideTransition(
                    this,
                    Activity.OVERRIDE_TRANSITION_CLOSE,
                    R.anim.anim_horizontal_close_enter,
                    R.anim.anim_horizontal_close_exit
                )
            } else {
                UiUtils.overrideTransition(
                    this,
                    Activity.OVERRIDE_TRANSITION_CLOSE,
                    R.anim.anim_vertical_no_move,
                    R.anim.anim_vertical_close_exit
                )
            }
        }
    }
}

@Composable
fun CameraBodyFWUpComplete(
    viewModel: FWUpdateViewModel,
    translateFWTransferCompleteActivity: CameraBodyFWUpCompleteActivityWithResult
) {
    val context = LocalContext.current
    // The effect runs when isCameraBodyFWUpComplete changes and acts only on true.
    // FWUpdateRepository.firmWareInfo must be non-null here, because the !! throws otherwise.
    LaunchedEffect(viewModel.isCameraBodyFWUpComplete) {
        if (viewModel.isCameraBodyFWUpComplete) {
            LogUtil.log("FirmwareCompose", "TransitionFWTransferComplete", "FWTransferStatus.Complete")
            AnalyticsDataCollector.finishedFwupTransferToCamera("${FWUpdateRepository.firmWareInfo!!.fwVersion}")

            translateFWTransferCompleteActivity.launch(context)
        }
    }
}

@Composable
fun rememberCameraBodyFWUpCompleteResult(viewModel: FWUpdateViewModel): CameraBodyFWUpCompleteActivityWithResult {
    // Every result, whatever its code or data, is treated as a completed update. A fresh
    // resultIntent gets INFORMATION, zero detail, zero API code and IS_COMPLETE, and
    // isFinishActivity then lets FWUpdateFinishActivity close the screen.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        viewModel.run {
            resultIntent = Intent()
            resultIntent.putExtra("ERROR_CODE", ErrorCode.INFORMATION)
            resultIntent.putExtra("ERROR_DETAIL", 0)
            resultIntent.putExtra("API_CODE", 0)
            isRunFWTransferActivity = false
            endFWUpdate()
            resultIntent.putExtra("IS_COMPLETE", true)
            isFinishActivity = true
        }
    }
    return remember(launcher) { CameraBodyFWUpCompleteActivityWithResult(launcher) }
}

@Composable
fun TransitionCameraConnect(
    viewModel: FWTransferViewModel,
    translateCameraConnectActivity: FWCameraConnectActivityWithResult
) {
    val context = LocalContext.current
    // The shared global is read into a local so the effect key and the check inside it use the
    // same snapshot value. The Bluetooth scan is stopped before the camera-connect activity is
    // launched.
    val keyCameraConnect = isShowCameraConnect
    LaunchedEffect(keyCameraConnect) {
        if (keyCameraConnect) {
            viewModel.stopBluetoothScan()
            translateCameraConnectActivity.launch(context, viewModel)
        }
    }
}

@Composable
fun rememberCameraConnectActivityResult(
    viewModel: FWTransferViewModel
): FWCameraConnectActivityWithResult {
    // For every result, even one without data, the global flag is cleared and isNeedMovieUpdate
    // and isTransferCamera are set to true.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { activityResult ->
        isShowCameraConnect = false
        viewModel.isNeedMovieUpdate = true
        viewModel.isTransferCamera = true

        val data = activityResult.data ?: return@rememberLauncherForActivityResult

        LogUtil.log("FirmwareCompose", "rememberCameraConnectActivityResult", "----->")

        // Each missing extra falls back to the view model's current value, except the back-press
        // flag, which defaults to false.
        val cameraConnect =
            data.getBooleanExtra(
                CameraConnectResultKey.ConnectionResult.value,
                viewModel.cameraConnect
            )
        val transitionConfiguration =
            data.getBooleanExtra(
                ConnectFailedResultKey.ShouldShowConfiguration.value,
                viewModel.isTransitionConfiguration
            )
        val handover = data.getBooleanExtra("IS_HANDOVER", viewModel.isHandover)
        val btnBack = data.getBooleanExtra(CameraConnectResultKey.isPushBtnBack.value, false)
        LogUtil.log("FirmwareCompose", "rememberCameraConnectActivityResult", "cameraConnect=$cameraConnect, btnBack=$btnBack")

        val systemError = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            data.getParcelableExtra("SystemError", SystemError::class.java)
        } else {
            data.getParcelableExtra<Parcelable>("SystemError") as? SystemError
        }

        // A returned SystemError ends the transfer at once: the connection and completion flags
        // are set false, the error is stored and isFinish is raised, skipping the connect check
        // below.
        if (systemError != null) {
            viewModel.cameraConnect = false
            viewModel.isComplete = false
            viewModel.isTransitionConfiguration = transitionConfiguration
            viewModel.isHandover = handover
            viewModel.isBtnBack = btnBack
            viewModel.systemError = systemError
            viewModel.isFinish = true
            return@rememberLauncherForActivityResult
        }

        // The transfer starts only when the camera connected and back was not pressed. For
        // example, ConnectionResult true with isPushBtnBack true still takes the finish path, with
        // INFORMATION, zero detail and isBtnBack true.
        if (cameraConnect && !btnBack) {
            viewModel.startTransferCamera()
        } else {
            viewModel.cameraConnect = false
            viewModel.isComplete = false
            viewModel.isTransitionConfiguration = transitionConfiguration
            viewModel.isHandover = handover
            viewModel.errorCode = ErrorCode.INFORMATION
            viewModel.errorDetail = 0
            viewModel.isBtnBack = btnBack
            viewModel.isFinish = true
        }
    }
    return remember(launcher) { FWCameraConnectActivityWithResult(launcher) }
}

@Composable
fun TransitionFWTransferComplete(
    viewModel: FWTransferViewModel,
    translateFWTransferCompleteActivity: FWTransferCompleteActivityWithResult
) {
    // The transfer status flow is collected as state. Its current value keys the effect, so each
    // change of status runs the matching branch once.
    val transferState = viewModel.fwTransferStatus.collectAsState()
    val context = LocalContext.current
    LaunchedEffect(key1 = transferState.value) {
        when (transferState.value) {
            FWTransferStatus.Error -> {
                LogUtil.log(
                    "FirmwareCompose",
                    "TransitionFWTransferComplete",
                    "FWTransferStatus.Error",
                    LogUtil.LogLevel.ERROR
                )
                // After the error message, the repository status is set back to NoTransfer.
                viewModel.fwTransferErrorMessage()
                FWUpdateRepository.fwTransferStatus.value = FWTransferStatus.NoTransfer
            }

            FWTransferStatus.Complete -> {
                LogUtil.log(
                    "FirmwareCompose",
                    "TransitionFWTransferComplete",
                    "FWTransferStatus.Complete"
                )
                // Logs the firmware version and launches the completion activity.
                // FWUpdateRepository.firmWareInfo must be non-null here for the !! to pass.
                AnalyticsDataCollector.finishedFwupTransferToCamera(
                    FWUpdateRepository.firmWareInfo!!.fwVersion.toString()
                )
                translateFWTransferCompleteActivity.launch(context, viewModel)
            }

            else -> {}
        }
    }
}

@Composable
fun rememberFWTransferCompleteActivityResult(viewModel: FWTransferViewModel): FWTransferCompleteActivityWithResult {
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        // isKeepScreen is cleared for every result. Only a result carrying data marks the transfer
        // as complete without error or back press and raises isFinish.
        viewModel.isKeepScreen.value = false
        if (it.data != null) {
            viewModel.cameraConnect = false
            viewModel.isComplete = true
            viewModel.isTransitionConfiguration = false
            viewModel.isHandover = false
            viewModel.errorCode = ErrorCode.INFORMATION
            viewModel.errorDetail = 0
            viewModel.isBtnBack = false
            viewModel.isFinish = true
        }
    }
    return remember(launcher) { FWTransferCompleteActivityWithResult(launcher) }
}

@Composable
fun FunctionFWUserPolicy(viewModel: FWUserPolicyViewModel) {
    LogUtil.log("FirmwareCompose", "FunctionFWUserPolicy", "----->")
    val context = LocalContext.current
    // Called first so that a finish flag set during an earlier pass closes the activity before
    // anything else happens.
    FWUserPolicyFinishActivity(viewModel = viewModel)
    // Generate file path
    val fileNames = context.assets.list("html/")
    val path = Utils.stringFormatCustom(
        "file:///android_asset/html/%s", context.getString(R.string._16_03_001)
    )
    val fileName = Paths.get(path).fileName
     // Check if the file exists in the assets list
    if(fileNames?.contains(fileName.toString()) != true){
        viewModel.systemError = SystemError(
            ErrorCode.ERROR_FAIL_INSTALL_NOT_FOUND_HTML.rawValue.toString(),
            String.format(
                SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1,
                X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_FW_UPDATE_AGREEMENT_VIEW.rawValue
            )
        )
        viewModel.isFinishUserPolicyActivity = true
        return
    }
    // Builds a WebView that loads the same asset URL with overscroll effects off. textZoom is
    // fixed at 100, so the system font scale does not resize the page text.
    AndroidView(
        factory = {
            WebView(it).apply {
                overScrollMode = View.OVER_SCROLL_NEVER
                loadUrl(
                    Utils.stringFormatCustom(
                        "file:///android_asset/html/%s", context.getString(R.string._16_03_001)
                    )
                )
                webViewClient = CustomWebViewClient(context)
                settings.textZoom = 100
                setLayerType(View.LAYER_TYPE_HARDWARE, null)
            }
        },
        modifier = Modifier.fillMaxWidth().fillMaxHeight()
    )
    LogUtil.log("FirmwareCompose", "FunctionFWUserPolicy", "<-----")
}

@Composable
fun FWUserPolicyFinishActivity(viewModel: FWUserPolicyViewModel) {
    val activity = (LocalContext.current as Activity)
    // While isFinishUserPolicyActivity is true, this returns RESULT_OK with the BLE-disconnect
    // flag and any stored SystemError, then finishes with the vertical close animation.
    if (viewModel.isFinishUserPolicyActivity) {
        val returnIntent = Intent().apply {
            // TRANSITION_SOURCE here carries the ActivityType.FWUserPolicy entry as the value.
            putExtra("TRANSITION_SOURCE", ActivityType.FWUserPolicy)
            putExtra("IS_DISCONNECT_BLE", viewModel.isBleDisconnected)
            // A stored system error adds the same fixed ERROR_FAIL_INSTALL_NOT_FOUND_HTML code
            // that FWUpdateFinishActivity uses.
            if (viewModel.systemError != null) {
                putExtra("SystemError", viewModel.systemError as Parcelable)
                putExtra("ERROR_CODE", ErrorCode.ERROR_FAIL_INSTALL_NOT_FOUND_HTML)
            }
        }
        activity.setResult(Activity.RESULT_OK, returnIntent)
        activity.finish()
        UiUtils.overrideTransition(
            (activity),
            Activity.OVERRIDE_TRANSITION_CLOSE,
            R.anim.anim_vertical_no_move,
            R.anim.anim_vertical_close_exit
        )
    }
}

// Transfer-complete screen: a column of three texts and an OK button.
@Composable
fun FunctionFWTransferComplete(
    innerPadding: PaddingValues,
    didTapOKButton: () -> Unit
) {
    LogUtil.log("FirmwareCompose", "FunctionFWTransferComplete", "----->")

    val context = LocalContext.current
    // Tablets use the fixed maximum content width, phones the full screen width.
    val layoutWidth =
        if (UiUtils.isTablet(context))
            dimensionResource(id = R.dimen.content_max_width)
        else
            LocalConfiguration.current.screenWidthDp.dp

    Column(
        modifier = Modifier
            .padding(innerPadding)
            .width(layoutWidth)
            .background(colorResource(id = R.color.common_background_white)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Three fixed messages stack vertically. The first is a 20sp centred heading, the second a
        // 14sp centred note, and the third a 16sp start-aligned paragraph set 56dp lower.
        CustomText(
            text = stringResource(id = R.string._16_05_001),
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 40.dp, end = 16.dp, bottom = 0.dp),
            color = colorResource(id = R.color.common_text_black2),
            fontSize = dpToSp(20.dp),
            textAlign = TextAlign.Center,
            fontWeight = FontWeight.W500,
        )

        CustomText(
            text = stringResource(id = R.string._16_05_002),
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 0.dp),
            color = colorResource(id = R.color.common_text_black2),
            fontSize = dpToSp(14.dp),
            textAlign = TextAlign.Center
        )

        CustomText(
            text = stringResource(id = R.string._16_05_003),
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 56.dp, end = 16.dp, bottom = 0.dp),
            color = colorResource(id = R.color.common_text_black2),
            fontSize = dpToSp(16.dp),
            textAlign = TextAlign.Start
        )
        // The wrapper lambda is remembered per didTapOKButton, so a new one is built only when the
        // callback changes. Each tap goes through MainApplication.debounceClicks instead of
        // calling didTapOKButton directly.
        Button(
            onClick = remember(didTapOKButton) {
                {
                    MainApplication.debounceClicks {
                        didTapOKButton()
                    }
                }
            },
            modifier = Modifier
                .padding(start = 16.dp, top = 32.dp, end = 16.dp, bottom = 0.dp)
                .border(
                    width = 0.dp,
                    color = colorResource(id = R.color.color_common_clear),
                    shape = RoundedCornerShape(2.dp)
                )
                .fillMaxWidth(),
            elevation = null,
            content = { with(FirmwareComposeLambda10) { Content() } },
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorResource(id = R.color.common_btnbackground_black3),
                contentColor = colorResource(id = R.color.common_btntext_white)
            ),
        )
    }
    LogUtil.log("FirmwareCompose", "FunctionFWTransferComplete", "<-----")
}
