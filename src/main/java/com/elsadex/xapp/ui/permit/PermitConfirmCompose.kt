/*
 * Shows a permission-confirmation screen and handles what the user does on it. The text, image,
 * back arrow and cancel button depend on the view model's screen type, the OS level and whether
 * this is the first display. Each composition rebuilds a PermitConfirmScreenData with
 * getPermitConfirmScreenData and lays it out. The setting button only sets one of two view-model
 * flags, isRequestedPermissions or isShownSettingsApp. Effects keyed on those flags then launch
 * the permission request or the settings launcher that was registered earlier in composition. The
 * result callbacks clear the flag and then either switch the screen type or call
 * closePermitConfirm, which returns a result intent and finishes the activity.
 */
package com.elsadex.xapp.ui.permit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.ScaffoldState
import androidx.compose.material.LocalRippleConfiguration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ActivityType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.PermitConfirmScreenData
import com.elsadex.xapp.common.PermitConfirmScreenType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.ui.common.CustomButtonElevationNull
import com.elsadex.xapp.ui.common.CustomBlackHeader
import com.elsadex.xapp.ui.common.CustomHeaderType
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.dpToSp
import com.elsadex.xapp.ui.compose.ShowSnackbar
import com.elsadex.xapp.ui.compose.buildAnnotatedStringForSpanStyle
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp
import com.elsadex.xapp.ui.compose.setToastMessage
import com.elsadex.xapp.ui.compose.setValidFinishingApp
import com.elsadex.xapp.ui.theme.NoRippleTheme

/**
 * Log tag passed to every LogUtil.log call in this file.
 */
private const val TAG = "PermitConfirmCompose"

/**
 * Entry composable for the screen. It registers both result launchers and their flag-watching
 * effects, draws the scrollable content, hosts the snackbar, and sends the system back key to
 * navigationBackKey.
 */
@Composable
fun PermitConfirmView(viewModel: PermitConfirmViewModel, scaffoldState: ScaffoldState) {
    // Both launchers are created unconditionally on every composition, so the same registered
    // launcher is kept across recompositions. The effects inside fire only when their view-model
    // flag changes.
    RequestPermissions(rememberRequestPermissionsResult(viewModel), viewModel)
    // Counterpart for the settings-app route; it is armed by isShownSettingsApp instead of
    // isRequestedPermissions.
    TransitionSettingsApp(rememberTransitionSettingsAppResult(viewModel), viewModel)

    // Keyed on screenType, so the display event is logged again when the permission callback
    // switches LocationForWhileUsingTheApp to LocationForAllTheTime and composition sees the new
    // value.
    LaunchedEffect(viewModel.screenType) {
        // Log that screen is displayed
        viewModel.firebaseDisplayScreen()
    }

    // Rebuilt on every composition from string resources. Fields left empty hide their element
    // below.
    val permitConfirmScreenData = getPermitConfirmScreenData(viewModel)

    val context = LocalContext.current
    // The cast requires the composition's context to be the Activity itself; any other Context
    // type throws ClassCastException here.
    val activity = context as Activity
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.common_background_white)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        // The back arrow appears only when isShownBack is true, which getPermitConfirmScreenData
        // sets for FileMediaForWrite on a non-first display. Every other case draws the header
        // with nothing in it. The title is always empty.
        val headerType = if (permitConfirmScreenData.isShownBack) { CustomHeaderType.Title } else { CustomHeaderType.Nothing }
        CustomBlackHeader(headerType, "", onBack = {
            onClickBack(activity, viewModel)
        })

        // The region from description to button
        Column (
            modifier = Modifier
                .padding(horizontal = dimensionResource(R.dimen.permit_confirm_screen_horizontal_padding))
                .fillMaxHeight()
                .widthIn(max = dimensionResource(R.dimen.permit_confirm_screen_max_width))
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // Main description
            CustomText(
                text = permitConfirmScreenData.mainDescription,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        top = dimensionResource(R.dimen.permit_confirm_main_description_top_padding),
                        bottom = dimensionResource(R.dimen.permit_confirm_main_description_bottom_padding)
                    ),
                textAlign = TextAlign.Center,
                fontSize = dpToSp(dimensionResource(R.dimen.permit_confirm_main_description_font_size)),
                fontWeight = FontWeight.Medium,
                color = colorResource(R.color.common_text_black2)
            )

            // Function description
            CustomText(
                text = permitConfirmScreenData.functionDescription,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = dimensionResource(R.dimen.permit_confirm_function_bottom_padding)),
                fontSize = dpToSp(dimensionResource(R.dimen.permit_confirm_function_font_size)),
                fontWeight = FontWeight.Bold,
                color = colorResource(R.color.common_text_black2)
            )

            // Image and supplementary description
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colorResource(id = R.color.common_grey5)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Every branch of getPermitConfirmScreenData assigns imageResId. With an aspect
                // ratio of 1.5, a 300dp-wide image is drawn 200dp tall.
                Image(
                    painter = painterResource(permitConfirmScreenData.imageResId),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1.5f)
                )
                // Only the Bluetooth branch below API 31 sets supplementaryDescription, so the
                // icon row exists only in that case.
                if (permitConfirmScreenData.supplementaryDescription.isNotEmpty()) {
                    // The icon and the text share one row, with the icon pinned to the top so it
                    // lines up with the first line of wrapped text.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // Fixed 24dp icon with an 8dp start inset. The text beside it takes
                        // whatever width is left.
                        Icon(
                            modifier = Modifier
                                .padding(start = 8.dp)
                                .size(24.dp),
                            painter = painterResource(id = R.drawable.ic_icon_information_circle_fill),
                            contentDescription = null,
                            tint = colorResource(id = R.color.common_green)
                        )
                        // weight(1f) gives this text the row width that remains after the icon's
                        // 32dp (8dp padding plus 24dp size), so long text wraps instead of pushing
                        // the icon out.
                        CustomText(
                            text = permitConfirmScreenData.supplementaryDescription,
                            modifier = Modifier
                                .weight(1.0f)
                                .padding(horizontal = 8.dp)
                                .padding(bottom = 16.dp),
                            fontSize = dpToSp(dimensionResource(R.dimen.permit_confirm_supplementary_font_size)),
                            color = colorResource(R.color.common_text_grey)
                        )
                    }
                }
            }

            // How to configure
            CustomText(
                text = permitConfirmScreenData.howToConfigure,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = dimensionResource(R.dimen.permit_confirm_how_to_configure_top_padding)),
                fontSize = dpToSp(dimensionResource(R.dimen.permit_confirm_sub_description_font_size)),
                color = colorResource(R.color.common_text_black2)
            )

            // Sub description
            if (permitConfirmScreenData.subDescription.isNotEmpty()) {
                // Only the Bluetooth-below-API-31 branch and the LocationForWhileUsingTheApp
                // branch fill subDescription. In those branches it is an AnnotatedString that
                // mixes bold and plain pieces.
                CustomText(
                    text = permitConfirmScreenData.subDescription,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = dimensionResource(R.dimen.permit_confirm_sub_description_top_padding)),
                    fontSize = dpToSp(dimensionResource(R.dimen.permit_confirm_sub_description_font_size)),
                    color = colorResource(R.color.common_text_black2)
                )
            }

            // Black button element
            CustomButtonElevationNull(
                onClick = {
                    MainApplication.debounceClicks { onClickBlackButton(viewModel) }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = dimensionResource(R.dimen.permit_confirm_setting_button_top_padding)),
                elevation = null,
                shape = RoundedCornerShape(dimensionResource(R.dimen.permit_confirm_setting_button_corner)),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = colorResource(id = R.color.common_btnbackground_black3),
                    contentColor = colorResource(id = R.color.common_white)
                )
            ) {
                // The title comes from blackButtonTitle, which every branch sets, so this button
                // is always shown.
                CustomText(
                    text = permitConfirmScreenData.blackButtonTitle,
                    modifier = Modifier
                        .padding(vertical = dimensionResource(R.dimen.permit_confirm_button_title_vertical_padding)),
                    fontSize = dpToSp(dimensionResource(R.dimen.permit_confirm_button_title_font_size)),
                    textAlign = TextAlign.Center,
                    fontWeight = FontWeight.Medium,
                    color = colorResource(R.color.common_btntext_white)
                )
            }

            // Cancel button element
            if (permitConfirmScreenData.cancelButtonTitle.isNotEmpty()) {
                // The ripple is switched off for the cancel button. Press feedback comes only from
                // the text colour chosen below.
                CompositionLocalProvider(
                    LocalRippleConfiguration provides NoRippleTheme,
                ) {
                    // Remembered so the same interaction source is given to the button and read by
                    // collectIsPressedAsState across recompositions.
                    val buttonInteractionSource = remember {
                        MutableInteractionSource()
                    }
                    // While the button is held down, the text uses the disabled green. When it is
                    // released, the colour returns to normal green.
                    val textColor = if (buttonInteractionSource.collectIsPressedAsState().value) {
                        colorResource(R.color.common_btntext_green_disabled)
                    } else {
                        colorResource(R.color.common_btntext_green)
                    }

                    // Unlike the setting button, this click goes straight to onClickCancel without
                    // the debounceClicks wrapper.
                    CustomButtonElevationNull(
                        onClick = {
                            onClickCancel(activity, viewModel)
                        },
                        modifier = Modifier
                            .padding(top = dimensionResource(R.dimen.permit_confirm_cancel_button_top_padding)),
                        elevation = null,
                        border = null,
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = colorResource(R.color.color_common_clear)
                        ),
                        interactionSource = buttonInteractionSource
                    ) {
                        // Only the text colour is set. Size and weight fall back to CustomText's
                        // own defaults.
                        CustomText(
                            text = permitConfirmScreenData.cancelButtonTitle,
                            color = textColor
                        )
                    }
                }
            }

            //For the space below the cancel button
            Box(Modifier.height(dimensionResource(R.dimen.permit_confirm_bottom_space_height)))
        }
    }
    // For snack bar display
    ShowSnackbar(scaffoldState)

    // Handle back key press action.
    BackHandler {
        // Every system back press goes through navigationBackKey, which may show an exit toast,
        // close the screen, or do nothing.
        navigationBackKey(activity, viewModel)
    }
}

/**
 * Builds the display data for the current screen type. It is composable because stringResource
 * needs a composition. Every field starts empty, false or 0, and each branch fills only what its
 * case shows; an untouched field hides its element in PermitConfirmView. Each text is built by
 * passing a template string and glossary strings to Utils.formatCustom.
 */
@Composable
private fun getPermitConfirmScreenData(viewModel: PermitConfirmViewModel): PermitConfirmScreenData {
    // Read once, so every field in a branch agrees on the first-display state.
    val isFirstTimeDisplay = viewModel.isFirstTimeDisplay()
    // Stays false except in the FileMediaForWrite branch.
    var isShownBack = false
    var mainDescription = ""
    var functionDescription = ""
    var imageResId = 0
    var supplementaryDescription = ""
    var howToConfigure = ""
    // The empty AnnotatedString makes PermitConfirmView skip the sub-description block.
    var subDescription = AnnotatedString("")
    var blackButtonTitle = ""
    // An empty title removes the cancel button entirely.
    var cancelButtonTitle = ""

    // If screenType matches none of the branches, all of the defaults above are returned
    // unchanged.
    when (viewModel.screenType) {
        PermitConfirmScreenType.Bluetooth -> {
            // API 31 is Build.VERSION_CODES.S. Below it, Bluetooth uses the location image and
            // texts, including a supplementary note and sub description. From API 31 on, it uses
            // the nearby-devices image and texts without them.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                imageResId = R.drawable.ic_permission_location_11
                if (isFirstTimeDisplay) {
                    mainDescription = Utils.formatCustom(stringResource(R.string._A10_58_001), stringResource(R.string._Glossary_062))
                    functionDescription = stringResource(R.string._A10_58_002)
                    supplementaryDescription = stringResource(R.string._A10_58_003)
                    howToConfigure = Utils.formatCustom(stringResource(R.string._A10_58_004), stringResource(R.string._Glossary_050))
                    // The list alternates bold and plain pieces, each paired with its own
                    // SpanStyle.
                    subDescription = buildAnnotatedStringForSpanStyle(
                        listOf(
                            stringResource(R.string._A10_58_005) to SpanStyle(fontWeight = FontWeight.Bold),
                            stringResource(R.string._A10_58_006) to SpanStyle(),
                            stringResource(R.string._A10_58_007) to SpanStyle(fontWeight = FontWeight.Bold),
                            stringResource(R.string._A10_58_008) to SpanStyle(),
                            stringResource(R.string._A10_58_009) to SpanStyle(fontWeight = FontWeight.Bold),
                            stringResource(R.string._A10_58_010) to SpanStyle()
                        )
                    )
                    blackButtonTitle = stringResource(R.string._A10_58_011)
                } else {
                    mainDescription = Utils.formatCustom(stringResource(R.string._A10_61_001), stringResource(R.string._Glossary_062))
                    functionDescription = stringResource(R.string._A10_61_002)
                    supplementaryDescription = stringResource(R.string._A10_61_003)
                    howToConfigure = Utils.formatCustom(stringResource(R.string._A10_61_004), stringResource(R.string._Glossary_050))
                    subDescription = buildAnnotatedStringForSpanStyle(
                        listOf(
                            stringResource(R.string._A10_61_005) to SpanStyle(fontWeight = FontWeight.Bold),
                            stringResource(R.string._A10_61_006) to SpanStyle(),
                            stringResource(R.string._A10_61_007) to SpanStyle(fontWeight = FontWeight.Bold),
                            stringResource(R.string._A10_61_008) to SpanStyle(),
                            stringResource(R.string._A10_61_009) to SpanStyle(fontWeight = FontWeight.Bold),
                            stringResource(R.string._A10_61_010) to SpanStyle()
                        )
                    )
                    blackButtonTitle = stringResource(R.string._A10_61_011)
                    // On a repeat display, the cancel button is offered only when the view model's
                    // isShowCancelButton is true.
                    if (viewModel.isShowCancelButton) {
                        cancelButtonTitle = stringResource(R.string._A10_37_010)
                    }
                }
            } else {
                // API 31 and above: first display has no cancel button, and a repeat display adds
                // one only under isShowCancelButton.
                imageResId = R.drawable.ic_permission_nearby_devices
                if (isFirstTimeDisplay) {
                    mainDescription = Utils.formatCustom(stringResource(R.string._A10_51_001), stringResource(R.string._Glossary_080))
                    functionDescription = stringResource(R.string._A10_51_002)
                    howToConfigure = Utils.formatCustom(stringResource(R.string._A10_51_003), stringResource(R.string._Glossary_050))
                    blackButtonTitle = stringResource(R.string._A10_51_004)
                } else {
                    mainDescription = Utils.formatCustom(stringResource(R.string._A10_55_001), stringResource(R.string._Glossary_080))
                    functionDescription = stringResource(R.string._A10_55_002)
                    // The repeat-display instructions use a template with two glossary inserts
                    // instead of one.
                    howToConfigure = Utils.formatCustom(
                        stringResource(R.string._A10_55_003),
                        stringResource(R.string._Glossary_052),
                        stringResource(R.string._Glossary_080)
                    )
                    blackButtonTitle = stringResource(R.string._A10_55_004)
                    // Same rule as the pre-API-31 branch, written as an expression. A false flag
                    // leaves the title empty and hides the button.
                    cancelButtonTitle = if (viewModel.isShowCancelButton) stringResource(R.string._A10_37_010) else ""
                }
            }
        }

        // The first display has no cancel button. A repeat display always has one, with no
        // isShowCancelButton check.
        PermitConfirmScreenType.LocationForWhileUsingTheApp -> {
            imageResId = R.drawable.ic_permission_location
            if (isFirstTimeDisplay) {
                mainDescription = Utils.formatCustom(stringResource(R.string._A10_31_001), stringResource(R.string._Glossary_062))
                functionDescription = stringResource(R.string._A10_31_002)
                howToConfigure = Utils.formatCustom(stringResource(R.string._A10_31_003), stringResource(R.string._Glossary_050))
                subDescription = buildAnnotatedStringForSpanStyle(
                    listOf(
                        stringResource(R.string._A10_31_004) to SpanStyle(fontWeight = FontWeight.Bold),
                        stringResource(R.string._A10_31_005) to SpanStyle(),
                        stringResource(R.string._A10_31_006) to SpanStyle(fontWeight = FontWeight.Bold),
                        stringResource(R.string._A10_31_007) to SpanStyle(),
                        stringResource(R.string._A10_31_008) to SpanStyle(fontWeight = FontWeight.Bold)
                    )
                )
                blackButtonTitle = stringResource(R.string._A10_31_009)
            } else {
                mainDescription = Utils.formatCustom(stringResource(R.string._A10_37_001), stringResource(R.string._Glossary_062))
                functionDescription = stringResource(R.string._A10_37_002)
                howToConfigure = Utils.formatCustom(
                    stringResource(R.string._A10_37_003),
                    stringResource(R.string._Glossary_052),
                    stringResource(R.string._Glossary_062)
                )
                subDescription = buildAnnotatedStringForSpanStyle(
                    listOf(
                        stringResource(R.string._A10_37_004) to SpanStyle(fontWeight = FontWeight.Bold),
                        stringResource(R.string._A10_37_005) to SpanStyle(),
                        stringResource(R.string._A10_37_006) to SpanStyle(fontWeight = FontWeight.Bold),
                        stringResource(R.string._A10_37_007) to SpanStyle(),
                        stringResource(R.string._A10_37_008) to SpanStyle(fontWeight = FontWeight.Bold)
                    )
                )
                blackButtonTitle = stringResource(R.string._A10_37_009)
                cancelButtonTitle = stringResource(R.string._A10_37_010)
            }
        }

        // There is no first-display split: the same texts and cancel button are used every time.
        // onClickBlackButton always takes the permission-request route for this type.
        PermitConfirmScreenType.LocationForAllTheTime -> {
            mainDescription = Utils.formatCustom(
                stringResource(R.string._A10_33_001),
                stringResource(R.string._Glossary_062),
                stringResource(R.string._Glossary_090)
            )
            functionDescription = Utils.formatCustom(stringResource(R.string._A10_33_002), stringResource(R.string._Glossary_006))
            howToConfigure = Utils.formatCustom(
                stringResource(R.string._A10_33_003),
                stringResource(R.string._Glossary_052),
                stringResource(R.string._Glossary_062)
            )
            imageResId = R.drawable.ic_permission_location_always
            blackButtonTitle = stringResource(R.string._A10_33_004)
            cancelButtonTitle = stringResource(R.string._A10_33_005)
        }

        // This is the only branch that sets isShownBack, so the header back arrow appears on
        // repeat displays only.
        PermitConfirmScreenType.FileMediaForWrite -> {
            isShownBack = !isFirstTimeDisplay
            imageResId = R.drawable.ic_permission_photos_receive
            // API 33 is Build.VERSION_CODES.TIRAMISU. Below it, the _A11_..A texts are used, and
            // from it, the _B texts with a different glossary insert.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                if (isFirstTimeDisplay) {
                    mainDescription = Utils.formatCustom(stringResource(R.string._A11_10A_001), stringResource(R.string._Glossary_070))
                    functionDescription = Utils.formatCustom(stringResource(R.string._A11_10A_002), stringResource(R.string._Glossary_091))
                    howToConfigure = Utils.formatCustom(stringResource(R.string._A11_10A_003), stringResource(R.string._Glossary_050))
                    blackButtonTitle = stringResource(R.string._A11_10A_004)
                } else {
                    mainDescription = Utils.formatCustom(stringResource(R.string._A11_14A_001), stringResource(R.string._Glossary_070))
                    functionDescription = Utils.formatCustom(stringResource(R.string._A11_14A_002), stringResource(R.string._Glossary_091))
                    howToConfigure = Utils.formatCustom(
                        stringResource(R.string._A11_14A_003),
                        stringResource(R.string._Glossary_052),
                        stringResource(R.string._Glossary_070)
                    )
                    blackButtonTitle = stringResource(R.string._A11_14A_004)
                    cancelButtonTitle = stringResource(R.string._A11_14A_005)
                }
            } else {
                if (isFirstTimeDisplay) {
                    mainDescription = Utils.formatCustom(stringResource(R.string._A11_10B_001), stringResource(R.string._Glossary_071))
                    functionDescription = Utils.formatCustom(stringResource(R.string._A11_10B_002), stringResource(R.string._Glossary_091))
                    howToConfigure = Utils.formatCustom(stringResource(R.string._A11_10B_003), stringResource(R.string._Glossary_050))
                    blackButtonTitle = stringResource(R.string._A11_10B_004)
                } else {
                    mainDescription = Utils.formatCustom(stringResource(R.string._A11_14B_001), stringResource(R.string._Glossary_071))
                    functionDescription = Utils.formatCustom(stringResource(R.string._A11_14B_002), stringResource(R.string._Glossary_091))
                    howToConfigure = Utils.formatCustom(
                        stringResource(R.string._A11_14B_003),
                        stringResource(R.string._Glossary_052),
                        stringResource(R.string._Glossary_071)
                    )
                    blackButtonTitle = stringResource(R.string._A11_14B_004)
                    cancelButtonTitle = stringResource(R.string._A11_14B_005)
                }
            }
        }

        // There is no first-display split and no cancel button in either API branch.
        PermitConfirmScreenType.FileMediaForRead -> {
            imageResId = R.drawable.ic_permission_photos_see
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                mainDescription = Utils.formatCustom(stringResource(R.string._A31_14A_001), stringResource(R.string._Glossary_070))
                functionDescription = stringResource(R.string._A31_14A_002)
                howToConfigure = Utils.formatCustom(stringResource(R.string._A31_14A_003), stringResource(R.string._Glossary_050))
                blackButtonTitle = stringResource(R.string._A31_14A_004)
            } else {
                mainDescription = Utils.formatCustom(stringResource(R.string._A31_14B_001), stringResource(R.string._Glossary_071))
                functionDescription = Utils.formatCustom(stringResource(R.string._A31_14B_002), stringResource(R.string._Glossary_091))
                howToConfigure = Utils.formatCustom(stringResource(R.string._A31_14B_003), stringResource(R.string._Glossary_050))
                blackButtonTitle = stringResource(R.string._A31_14B_004)
            }
        }

        // Uses the same texts on every display and never sets a cancel title.
        PermitConfirmScreenType.NotificationForAll -> {
            mainDescription = Utils.formatCustom(stringResource(R.string._A00_15_001), stringResource(R.string._Glossary_051))
            functionDescription = Utils.formatCustom(stringResource(R.string._A00_15_002), stringResource(R.string._Glossary_002))
            imageResId = R.drawable.ic_permission_notification
            howToConfigure = Utils.formatCustom(stringResource(R.string._A00_15_003), stringResource(R.string._Glossary_050))
            blackButtonTitle = stringResource(R.string._A00_15_004)
        }

        // Repeat displays add a cancel button and use a template with two glossary inserts for the
        // instructions.
        PermitConfirmScreenType.NotificationForAutoImage -> {
            imageResId = R.drawable.ic_permission_notification
            if (isFirstTimeDisplay) {
                mainDescription = Utils.formatCustom(stringResource(R.string._A10_40_001), stringResource(R.string._Glossary_051))
                functionDescription = Utils.formatCustom(
                    stringResource(R.string._A10_40_002),
                    stringResource(R.string._Glossary_001),
                    stringResource(R.string._Glossary_006),
                    stringResource(R.string._Glossary_002)
                )
                howToConfigure = Utils.formatCustom(stringResource(R.string._A10_40_003), stringResource(R.string._Glossary_050))
                blackButtonTitle = stringResource(R.string._A10_40_004)
            } else {
                mainDescription = Utils.formatCustom(stringResource(R.string._A10_44_001), stringResource(R.string._Glossary_051))
                functionDescription = Utils.formatCustom(
                    stringResource(R.string._A10_44_002),
                    stringResource(R.string._Glossary_001),
                    stringResource(R.string._Glossary_006),
                    stringResource(R.string._Glossary_002)
                )
                howToConfigure = Utils.formatCustom(
                    stringResource(R.string._A10_44_003),
                    stringResource(R.string._Glossary_052),
                    stringResource(R.string._Glossary_051)
                )
                blackButtonTitle = stringResource(R.string._A10_44_004)
                cancelButtonTitle = stringResource(R.string._A10_44_005)
            }
        }

        // A single layout with no cancel button. The instructions use a template with four
        // glossary inserts.
        PermitConfirmScreenType.NotificationForTimeline -> {
            mainDescription = Utils.formatCustom(stringResource(R.string._A31_20_001), stringResource(R.string._Glossary_051))
            functionDescription = Utils.formatCustom(stringResource(R.string._A31_20_002), stringResource(R.string._Glossary_002))
            imageResId = R.drawable.ic_permission_notification
            howToConfigure = Utils.formatCustom(
                stringResource(R.string._A31_20_003),
                stringResource(R.string._Glossary_050),
                stringResource(R.string._Glossary_095),
                stringResource(R.string._Glossary_052),
                stringResource(R.string._Glossary_051)
            )
            blackButtonTitle = stringResource(R.string._A31_20_004)
        }
    }

    // The arguments are positional, and several neighbouring parameters are Strings. Swapping two
    // of them would still compile but show the wrong text in the wrong place.
    return PermitConfirmScreenData(
        isShownBack,
        mainDescription,
        functionDescription,
        imageResId,
        supplementaryDescription,
        howToConfigure,
        subDescription,
        blackButtonTitle,
        cancelButtonTitle
    )
}

/**
 * Decides what the system back key does, using the shared isValidFinishingApp flag. Example for
 * Bluetooth or NotificationForAll: on the first press the flag is false, so a quit toast is shown,
 * the flag is set and the method returns. On the second press the flag is true, so
 * closePermitConfirm runs and adds ShouldQuitApp. For other types with the flag false, a repeat
 * display cancels, and a first display ignores the press.
 */
private fun navigationBackKey(activity: Activity, viewModel: PermitConfirmViewModel) {
    // The anonymous object's enclosingMethod is this function's java.lang.reflect.Method, which
    // Utils.getMethodName turns into the name used in the logs.
    val methodName = Utils.getMethodName(object : Any(){}.javaClass.enclosingMethod)
    LogUtil.log(TAG, methodName, "begin.")
    if (!isValidFinishingApp && (viewModel.screenType == PermitConfirmScreenType.Bluetooth || viewModel.screenType == PermitConfirmScreenType.NotificationForAll)) {
        LogUtil.log(TAG, methodName, "show app finish toast.")
        // The current screen ID is captured before the toast is raised, so the analytics event is
        // tied to this screen.
        val screenID = AnalyticsDataCollector.currentScreenID
        val message = MainApplication.context.getString(R.string._Glossary_036)
        setToastMessage(
            (Utils.formatCustom(
                message,
                MainApplication.context.getString(R.string._Glossary_006)
            )))
        // Setting this value triggers the toast display elsewhere. The message must be set first,
        // with setToastMessage above.
        isShowToast.value = true
        AnalyticsDataCollector.displayToast(
            screenID,
            ScreenKind.ToastQuitApp.id
        )
        // Arms the next back press to close the screen, which exits the app for these two types.
        setValidFinishingApp(true)
        return
    }

    // Any screen type reaches this once the flag is set. Only Bluetooth and NotificationForAll add
    // the quit extra in closePermitConfirm.
    if (isValidFinishingApp) {
        LogUtil.log(TAG, methodName, "finish app.")
        closePermitConfirm(activity, viewModel)
        return
    }

    // On a first display no branch matches, so back only writes the begin and end logs.
    if (!viewModel.isFirstTimeDisplay()) {
        LogUtil.log(TAG, methodName, "cancel.")
        onClickCancel(activity, viewModel)
    }
    LogUtil.log(TAG, methodName, "end.")
}

/**
 * Header back arrow. It records the Back tap and closes the screen directly, without
 * onClickCancel's Cancel analytics.
 */
private fun onClickBack(activity: Activity, viewModel: PermitConfirmViewModel) {
    val methodName = Utils.getMethodName(object : Any(){}.javaClass.enclosingMethod)
    LogUtil.log(TAG, methodName, "begin.")

    val currentScreenID = AnalyticsDataCollector.currentScreenID
    AnalyticsDataCollector.tapped(currentScreenID, ButtonKind.PermitConfirm.Entrance.Back.id)

    closePermitConfirm(activity, viewModel)
    LogUtil.log(TAG, methodName, "end.")
}

/**
 * Setting-button handler. It only records the tap, resets toast flags and raises one view-model
 * flag. The LaunchedEffect in RequestPermissions or TransitionSettingsApp that is keyed on that
 * flag does the actual launch.
 */
internal fun onClickBlackButton(viewModel: PermitConfirmViewModel) {
    val methodName = Utils.getMethodName(object : Any(){}.javaClass.enclosingMethod)
    LogUtil.log(TAG, methodName, "begin.")
    val currentScreenID = AnalyticsDataCollector.currentScreenID

    AnalyticsDataCollector.tapped(currentScreenID, ButtonKind.PermitConfirm.Entrance.Setting.id)
    UiUtils.resetToastRelatedFlags()

    // Example: LocationForWhileUsingTheApp on its first display goes to the runtime permission
    // request, and the same type on a repeat display opens the settings app. LocationForAllTheTime
    // always uses the permission request.
    if (viewModel.isFirstTimeDisplay() || viewModel.screenType == PermitConfirmScreenType.LocationForAllTheTime) {
        viewModel.isRequestedPermissions = true
    } else {
        viewModel.isShownSettingsApp = true
    }
    LogUtil.log(TAG, methodName, "end.")
}

/**
 * Cancel button handler, also called by navigationBackKey for a repeat display. It records the
 * Cancel tap, then closes the screen.
 */
internal fun onClickCancel(activity: Activity, viewModel: PermitConfirmViewModel) {
    val methodName = Utils.getMethodName(object : Any(){}.javaClass.enclosingMethod)
    LogUtil.log(TAG, methodName, "begin.")
    val currentScreenID = AnalyticsDataCollector.currentScreenID

    AnalyticsDataCollector.tapped(currentScreenID, ButtonKind.PermitConfirm.Entrance.Cancel.id)

    closePermitConfirm(activity, viewModel)
    LogUtil.log(TAG, methodName, "end.")
}

/**
 * Closes this screen by returning RESULT_OK with an intent describing it. The order matters:
 * extras first, then the display-state update, toast reset, setResult before finish so the result
 * is delivered, and the transition override last.
 */
fun closePermitConfirm(activity: Activity, viewModel: PermitConfirmViewModel) {
    val methodName = Utils.getMethodName(object : Any(){}.javaClass.enclosingMethod)
    LogUtil.log(TAG, methodName, "begin.")
    val intent = Intent()
    // Whether to exit the app.
    if (isValidFinishingApp && (viewModel.screenType == PermitConfirmScreenType.Bluetooth || viewModel.screenType == PermitConfirmScreenType.NotificationForAll)) {
        intent.putExtra("ShouldQuitApp", true)
        LogUtil.log(TAG, methodName, "finish app")
    }
    // These extras are always present, so the receiver can tell the result came from this screen
    // and which screen type it was.
    intent.putExtra("TRANSITION_SOURCE", ActivityType.PermitConfirm)
    intent.putExtra("ScreenType", viewModel.screenType)

    // The permission display state is not recorded when the screen is closing as part of an app
    // exit.
    if (!isValidFinishingApp) {
        viewModel.setPermissionDisplayState()
    }

    UiUtils.resetToastRelatedFlags()
    activity.setResult(Activity.RESULT_OK, intent)
    activity.finish()
    // The same no-move animation is given for both animation arguments of the transition override.
    UiUtils.overrideTransition(activity, 1,
        R.anim.anim_vertical_no_move, R.anim.anim_vertical_no_move)
    LogUtil.log(TAG, methodName, "end.")
}

/**
 * Launches the runtime permission request when isRequestedPermissions becomes true. The effect is
 * keyed on the flag, so the permission callback must reset it to false; otherwise a second tap
 * would not change the key and would not launch again.
 */
@Composable
private fun RequestPermissions(requestPermissionsResult: RequestPermissionsResult, viewModel: PermitConfirmViewModel) {
    val context = LocalContext.current
    val activity = context as Activity
    LaunchedEffect(viewModel.isRequestedPermissions) {
        if(viewModel.isRequestedPermissions) {
            // Runs inside the effect's coroutine, once per change of the key to true.
            requestPermissionsResult.launch(activity, viewModel)
        }
    }
}

@Composable
private fun rememberRequestPermissionsResult(viewModel: PermitConfirmViewModel): RequestPermissionsResult {
    val context = LocalContext.current
    val funcName = Utils.getMethodName(object : Any(){}.javaClass.enclosingMethod)
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        LogUtil.log(TAG, funcName, "begin.")
        // The log reads "not granted" only if the map is non-empty and holds a false. Example:
        // {A=true, B=false} logs "not granted", while an empty map logs "granted".
        LogUtil.log(TAG, funcName, "permissions are ${if (it.isNotEmpty() && !it.values.all { value -> value }) "not " else ""}granted.")

        // Cleared before branching, so the LaunchedEffect key returns to false on both paths.
        viewModel.isRequestedPermissions = false

        // The screen stays open in this case. Changing screenType makes the next composition show
        // the all-the-time content and re-run the display-logging effect.
        if (viewModel.screenType == PermitConfirmScreenType.LocationForWhileUsingTheApp) {
            if (viewModel.checkPermission()) {
                viewModel.setPermissionDisplayState()
                viewModel.screenType = PermitConfirmScreenType.LocationForAllTheTime
                LogUtil.log(TAG, funcName, "end. transition ${PermitConfirmScreenType.LocationForAllTheTime}")
                return@rememberLauncherForActivityResult
            }
        }

        // Every other type, or a location grant that checkPermission does not confirm, closes the
        // screen with a result.
        closePermitConfirm(context as Activity, viewModel)
        LogUtil.log(TAG, funcName, "end.")
    }

    // The wrapper is rebuilt only when the launcher instance changes, so PermitConfirmView
    // receives a stable object.
    return remember(launcher) {
        RequestPermissionsResult(launcher)
    }
}

@Composable
private fun TransitionSettingsApp(transitionSettingsAppResult: TransitionSettingsAppResult, viewModel: PermitConfirmViewModel) {
    val context = LocalContext.current
    LaunchedEffect(viewModel.isShownSettingsApp) {
        if (viewModel.isShownSettingsApp) {
            transitionSettingsAppResult.launch(context, viewModel)
        }
    }
}

@Composable
private fun rememberTransitionSettingsAppResult(viewModel: PermitConfirmViewModel): TransitionSettingsAppResult {
    val context = LocalContext.current
    val funcName = Utils.getMethodName(object : Any(){}.javaClass.enclosingMethod)
    val launcher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            LogUtil.log(TAG, funcName, "begin.")
            LogUtil.log(
                TAG,
                funcName,
                "permissions are ${if (viewModel.checkPermission()) "" else "not "}granted."
            )

            // Reset so a later tap can change the LaunchedEffect key from false to true again.
            viewModel.isShownSettingsApp = false

            // A Bluetooth screen shown with isDisplayedOnConnectTab stays open after returning
            // from settings. Every other case closes with a result.
            if (viewModel.screenType == PermitConfirmScreenType.Bluetooth) {
                if (viewModel.isDisplayedOnConnectTab) {
                    LogUtil.log(TAG, funcName, "end. Bluetooth screen with tab")
                    return@rememberLauncherForActivityResult
                }
            }

            // Same cast requirement as elsewhere: the composition's context must be the Activity.
            closePermitConfirm(context as Activity, viewModel)
            LogUtil.log(TAG, funcName, "end.")
        }

    return remember(launcher) {
        TransitionSettingsAppResult(launcher)
    }
}
