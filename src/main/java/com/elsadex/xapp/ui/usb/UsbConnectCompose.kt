/*
 * Renders a scrollable USB connection guide and a matching header. The text, image and bottom
 * button depend on the screen kind held by the passed UsbConnectGuideViewModel. The guide
 * composable reads viewModel.screenID again at each branch rather than storing one choice, so each
 * text block picks its strings on its own. The pairing kind uses the _A10_03B_ set and the config
 * kind uses the _A50_19_ set. The not-support kind shows a disconnected image, a message naming
 * the camera model and a tappable link. Both the bottom button and the header's back arrow call
 * loggingTapEvent and then onBtnBack on the view model, in that order.
 */
package com.elsadex.xapp.ui.usb

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.ui.common.CommonCustomHeader
import com.elsadex.xapp.ui.common.CommonHeaderLeft
import com.elsadex.xapp.ui.common.CustomButtonElevationNull
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.compose.dpToSp

/**
 * Lays out two layers in one Box: a vertically scrolling Column of guide content and, for the
 * pairing and not-support kinds only, a fixed button strip at the bottom edge. Box draws later
 * children above earlier ones, so the strip's white background hides any Column content beneath
 * it.
 */
@Composable
fun UsbConnectGuideCompose(viewModel: UsbConnectGuideViewModel) {
    // TopCenter alignment matters on tablets, where the Column has a fixed width and is centred
    // horizontally. On phones the Column fills the width, so the alignment has no visible effect.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.common_background_white)),
        contentAlignment = Alignment.TopCenter,
    ) {

        // Phone layout: full width, inset by the guide's start and end paddings.
        val commonModifier = Modifier
            .fillMaxWidth()
            .padding(
                start = dimensionResource(R.dimen.usb_connect_guide_start_padding),
                end = dimensionResource(R.dimen.usb_connect_guide_end_padding),
            )

        val context = LocalContext.current
        // On tablets the content gets a fixed width from usb_connect_guide_width_tablet and none
        // of the side paddings in commonModifier. Any other device uses commonModifier.
        val modifier = if (UiUtils.isTablet(context)) Modifier
            .width(dimensionResource(R.dimen.usb_connect_guide_width_tablet))
        else
            commonModifier

        // The bottom padding comes after verticalScroll, so it sits inside the scrolled content
        // and adds a blank tail as tall as the button strip. Scrolling to the end therefore lifts
        // the last text clear of the overlaid button. The tail is reserved even for kinds that
        // show no button.
        Column(
            modifier = modifier
                .verticalScroll(rememberScrollState())
                .padding(bottom = dimensionResource(R.dimen.usb_connect_guide_button_area_height)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Three-way choice: the pairing kind and the config kind each get their own title.
            // Every other kind, including the not-support kind, falls through to the _A10_03C_
            // title.
            val title = if (viewModel.screenID == ScreenKind.UsbGuideFromPairing)
                stringResource(R.string._A10_03B_001)
            else if (viewModel.screenID == ScreenKind.UsbGuideFromConfig)
                stringResource(R.string._A50_19_001)
            else
                stringResource(R.string._A10_03C_001)
            // Only this title passes TextAlign.Center; the other texts pass no textAlign and keep
            // to the Column's Start alignment.
            CustomText(
                text = title,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = dimensionResource(R.dimen.usb_connect_guide_top_padding)),
                color = colorResource(R.color.common_text_black2),
                fontSize = dpToSp(
                    dp = dimensionResource(
                        R.dimen.usb_connect_guide_title_font_size
                    )
                ),
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center)

            // Same three-way choice as the title, but only the fallback is a format string. Its
            // placeholder is filled with the _Glossary_006 string through String.format, so a
            // resource that expects more than that one argument makes the call throw.
            val preTitle = if (viewModel.screenID == ScreenKind.UsbGuideFromPairing)
                stringResource(R.string._A10_03B_002)
            else if (viewModel.screenID == ScreenKind.UsbGuideFromConfig)
                stringResource(R.string._A50_19_002)
            else
                stringResource(id = R.string._A10_03C_002)
                    .format(stringResource(id = R.string._Glossary_006))
            CustomText(
                text = preTitle,
                modifier = Modifier
                    .padding(top = dimensionResource(R.dimen.usb_connect_guide_top_padding))
                    .fillMaxWidth(),
                color = colorResource(R.color.common_text_black2),
                fontSize = dpToSp(
                    dp = dimensionResource(
                        R.dimen.usb_connect_guide_sub_title_font_size
                    )
                ),
                fontWeight = FontWeight.Bold)

            // Only the not-support kind shows the disconnected drawable; the pairing, config and
            // any other kind share the how-to drawable.
            val image = if(viewModel.screenID == ScreenKind.UsbGuideNotSupport ) {
                painterResource(id = R.drawable.guide_usb_disconnected)
            }else {
                painterResource(id = R.drawable.guide_usb_connect_how_to)
            }
            // ContentScale.Crop scales the picture uniformly until it covers its bounds and clips
            // whatever spills over, so it is never letterboxed.
            Image(
                painter = image,
                contentDescription = "",
                modifier = Modifier
                    .padding(top = dimensionResource(R.dimen.usb_connect_guide_top_padding))
                    .fillMaxWidth(),
                contentScale = ContentScale.Crop
            )

            // Splits the body. The not-support kind gets a message, a second label and a link.
            // Every other kind gets three rows of paired texts.
            if (viewModel.screenID == ScreenKind.UsbGuideNotSupport) {
                // The arguments are positional: the first placeholder receives
                // viewModel.cameraModelName and the second the _Glossary_006 string. Swapping the
                // arguments swaps them in the sentence unless the resource uses indexed
                // placeholders.
                val message = stringResource(id = R.string._A10_03C_003)
                    .format(viewModel.cameraModelName,
                        stringResource(id = R.string._Glossary_006))

                CustomText(
                    text = message,
                    modifier = Modifier
                        .padding(top = dimensionResource(R.dimen.usb_connect_guide_label_top_padding))
                        .fillMaxWidth(),
                    color = colorResource(R.color.common_text_black2),
                    fontSize = dpToSp(
                        dp = dimensionResource(
                            R.dimen.usb_connect_guide_label_font_size
                        )
                    ),
                    fontWeight = FontWeight.Normal)

                // A plain label that takes no format arguments.
                val title2 = stringResource(id = R.string._A10_03C_004)
                CustomText(
                    text = title2,
                    modifier = Modifier
                        .padding(top = dimensionResource(R.dimen.usb_connect_guide_label_top_padding))
                        .fillMaxWidth(),
                    color = colorResource(R.color.common_text_black2),
                    fontSize = dpToSp(
                        dp = dimensionResource(
                            R.dimen.usb_connect_guide_label_font_size
                        )
                    ),
                    fontWeight = FontWeight.Normal)

                // Read here during composition because a composition local cannot be read inside
                // the onClick lambda, which runs outside composition.
                val uriHandler = LocalUriHandler.current
                // This one string is both the visible link text and the value passed to openUri,
                // so it has to be a URI the platform can open.
                val paddingSt = stringResource(id = R.string._A10_03C_005)

                // The annotated string has one span covering all of its text, so onClick ignores
                // the tapped offset and every tap does the same thing. The handler logs the tap
                // with AnalyticsDataCollector.currentScreenID and the link text first, then opens
                // the link.
                ClickableText(
                    text = buildAnnotatedString {
                        withStyle(
                            SpanStyle(
                                color = colorResource(R.color.common_green),
                                fontSize = dpToSp(
                                    dp = dimensionResource(
                                        R.dimen.usb_connect_guide_label_font_size
                                    )
                                ),
                                fontWeight = FontWeight.Normal
                            )
                        ) {
                            // Appended inside withStyle so the green colour and the label font
                            // size cover the whole text.
                            append(paddingSt)
                        }
                    },
                    modifier = Modifier
                        .padding(
                            top = dimensionResource(R.dimen.usb_connect_guide_url_top_padding),
                            bottom = dimensionResource(R.dimen.usb_connect_guide_bottom_padding)
                        )
                        .fillMaxWidth(),
                    onClick = {
                        AnalyticsDataCollector.tappedTextLink(
                            AnalyticsDataCollector.currentScreenID, paddingSt)
                        uriHandler.openUri(paddingSt)
                    }
                )
            }else {
                // Each of the three rows pairs a short single-line leading text with a longer text
                // that takes the remaining width after a start gap. Alignment.Top keeps their
                // first lines level when the second text wraps.
                Row(
                    modifier = Modifier
                        .padding(top = dimensionResource(R.dimen.usb_connect_guide_label_top_padding))
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // This branch never sees the not-support kind, so the check only separates
                    // pairing from the rest. The config kind and any other kind both get the
                    // _A50_19_ strings.
                    val title21 = if (viewModel.screenID == ScreenKind.UsbGuideFromPairing)
                        stringResource(R.string._A10_03B_003)
                    else
                        stringResource(R.string._A50_19_003)

                    // Same pairing-or-else choice, for the row's second text.
                    val title3 = if (viewModel.screenID == ScreenKind.UsbGuideFromPairing)
                        stringResource(R.string._A10_03B_004)
                    else
                        stringResource(R.string._A50_19_004)

                    // maxLines = 1 keeps the leading text on one line. It is measured first,
                    // against the full row width, so a long value leaves less room for the text
                    // beside it.
                    CustomText(
                        text = title21,
                        color = colorResource(R.color.common_text_black2),
                        fontSize = dpToSp(
                            dp = dimensionResource(
                                R.dimen.usb_connect_guide_label_font_size
                            )
                        ),
                        maxLines = 1,
                        fontWeight = FontWeight.Medium)

                    // fillMaxWidth here fills only the space the leading text left over, and this
                    // text wraps within that space.
                    CustomText(
                        text = title3,
                        modifier = Modifier
                            .padding(start = dimensionResource(R.dimen.usb_connect_guide_label_start_padding))
                            .fillMaxWidth(),
                        color = colorResource(R.color.common_text_black2),
                        fontSize = dpToSp(
                            dp = dimensionResource(
                                R.dimen.usb_connect_guide_label_font_size
                            )
                        ),
                        fontWeight = FontWeight.Medium)
                }

                // Second row, built the same way as the first.
                Row(
                    modifier = Modifier
                        .padding(top = dimensionResource(R.dimen.usb_connect_guide_label_top_padding))
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Pairing gets _A10_03B_005; any other kind reaching this branch gets
                    // _A50_19_005.
                    val title31 = if (viewModel.screenID == ScreenKind.UsbGuideFromPairing)
                        stringResource(R.string._A10_03B_005)
                    else
                        stringResource(R.string._A50_19_005)

                    // Same choice for the second text of this row.
                    val title4 = if (viewModel.screenID == ScreenKind.UsbGuideFromPairing)
                        stringResource(R.string._A10_03B_006)
                    else
                        stringResource(R.string._A50_19_006)

                    CustomText(
                        text = title31,
                        color = colorResource(R.color.common_text_black2),
                        fontSize = dpToSp(
                            dp = dimensionResource(
                                R.dimen.usb_connect_guide_label_font_size
                            )
                        ),
                        maxLines = 1,
                        fontWeight = FontWeight.Medium)

                    CustomText(
                        text = title4,
                        modifier = Modifier
                            .padding(start = dimensionResource(R.dimen.usb_connect_guide_label_start_padding))
                            .fillMaxWidth(),
                        color = colorResource(R.color.common_text_black2),
                        fontSize = dpToSp(
                            dp = dimensionResource(
                                R.dimen.usb_connect_guide_label_font_size
                            )
                        ),
                        fontWeight = FontWeight.Medium)
                }

                // Third row; its second text adds bottom padding that separates the rows from the
                // end of the scrolled content.
                Row(
                    modifier = Modifier
                        .padding(top = dimensionResource(R.dimen.usb_connect_guide_label_top_padding))
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Pairing-or-else choice for the third leading text.
                    val title41 = if (viewModel.screenID == ScreenKind.UsbGuideFromPairing)
                        stringResource(R.string._A10_03B_007)
                    else
                        stringResource(R.string._A50_19_007)

                    // Same choice for the text beside it.
                    val title5 = if (viewModel.screenID == ScreenKind.UsbGuideFromPairing)
                        stringResource(R.string._A10_03B_008)
                    else
                        stringResource(R.string._A50_19_008)

                    CustomText(
                        text = title41,
                        color = colorResource(R.color.common_text_black2),
                        fontSize = dpToSp(
                            dp = dimensionResource(
                                R.dimen.usb_connect_guide_label_font_size
                            )
                        ),
                        maxLines = 1,
                        fontWeight = FontWeight.Medium)

                    // Besides the start gap shared by the other rows, this text carries the bottom
                    // padding for the whole list.
                    CustomText(
                        text = title5,
                        modifier = Modifier
                            .padding(
                                start = dimensionResource(R.dimen.usb_connect_guide_label_start_padding),
                                bottom = dimensionResource(R.dimen.usb_connect_guide_bottom_padding)
                            )
                            .fillMaxWidth(),
                        color = colorResource(R.color.common_text_black2),
                        fontSize = dpToSp(
                            dp = dimensionResource(
                                R.dimen.usb_connect_guide_label_font_size
                            )
                        ),
                        fontWeight = FontWeight.Medium)
                }
            }
        }

        //region Done button
        if (viewModel.screenID == ScreenKind.UsbGuideFromPairing
            || viewModel.screenID == ScreenKind.UsbGuideNotSupport ) {
            // Shown only for the pairing and not-support kinds; the config kind leaves through the
            // header arrow instead. The strip is drawn after the Column, so it overlays the
            // Column's lower edge. Its height and the Column's bottom padding both read
            // usb_connect_guide_button_area_height, so changing that one dimension moves both
            // together.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimensionResource(R.dimen.usb_connect_guide_button_area_height))
                    .align(alignment = Alignment.BottomCenter)
                    .background(colorResource(R.color.common_background_white)),
                contentAlignment = Alignment.TopStart,
            ) {
                // A tap logs ButtonKind.UsbConnectGuid.FromPairing.OK through the view model and
                // then calls onBtnBack. It does this for whichever of the two kinds is shown. All
                // four corners use the same radius, which gives an evenly rounded button.
                CustomButtonElevationNull(
                    onClick = {
                        viewModel.loggingTapEvent(ButtonKind.UsbConnectGuid.FromPairing.OK)
                        viewModel.onBtnBack()
                    },
                    modifier = Modifier
                        .padding(dimensionResource(R.dimen.usb_connect_guide_button_padding))
                        .height(dimensionResource(R.dimen.usb_connect_guide_button_height))
                        .fillMaxWidth(),
                    shape = RoundedCornerShape(
                        topStart = dimensionResource(R.dimen.camera_control_button_corner_radius),
                        topEnd = dimensionResource(R.dimen.camera_control_button_corner_radius),
                        bottomStart = dimensionResource(R.dimen.camera_control_button_corner_radius),
                        bottomEnd = dimensionResource(R.dimen.camera_control_button_corner_radius)
                    ),
                    colors = ButtonDefaults.buttonColors(
                        colorResource(R.color.common_btnbackground_black3)
                    ),
                    content = {
                        CustomText(
                            text = stringResource(R.string._A10_03B_009),
                            color = colorResource(R.color.common_btntext_white2),
                            fontSize = dpToSp(
                                dimensionResource(R.dimen.usb_connect_guide_button_font_size)
                            ),
                            fontWeight = FontWeight.Bold
                        )
                    }
                )
            }
        }
        //endregion
    }
}

/**
 * Header for the guide: a back arrow on the left for the config kind only, a fixed white title in
 * the centre and a fixed icon on the right.
 */
@Composable
fun UsbConnectGuideHeader(viewModel: UsbConnectGuideViewModel) {
    CommonCustomHeader(
        contentLeft = {
            CommonHeaderLeft {
                // Only the config kind gets the back arrow; this matches the guide body, which
                // gives that kind no bottom button. Other kinds leave the left slot empty.
                if(viewModel.screenID == ScreenKind.UsbGuideFromConfig ) {
                    // clickable comes before padding, so the touch area includes the padding
                    // around the icon. It also spans the full header height because fillMaxHeight
                    // comes first.
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .clickable {
                                // Logging and navigation run together inside
                                // MainApplication.debounceClicks, so whatever that helper does to
                                // a tap applies to both calls.
                                MainApplication.debounceClicks {
                                    viewModel.loggingTapEvent(ButtonKind.UsbConnectGuid.FromSetting.Back)
                                    viewModel.onBtnBack()
                                }
                            }
                            .padding(
                                start = dimensionResource(R.dimen.import_image_screen_back_padding_start),
                                end = dimensionResource(R.dimen.import_image_screen_title_padding_end),
                                bottom = dimensionResource(R.dimen.import_image_screen_title_padding_bottom)
                            ),
                        contentAlignment = Alignment.BottomCenter
                    ) {
                        // The icon is tinted white by ColorFilter.tint regardless of the
                        // drawable's own colours, and sits at the bottom centre of the padded box.
                        Image(
                            painter = painterResource(id = R.drawable.icon_chevron_left),
                            contentDescription = null,
                            modifier = Modifier
                                .size(dimensionResource(R.dimen.import_image_back_button_icon_size)),
                            colorFilter = ColorFilter.tint(Color.White)
                        )
                    }
                }
            }
        },
        contentTitle = {
            Text(
                text = "Connect via Usb",
                color = Color.White
            )
        },
        contentRight = {
            Image(
                painterResource(id = R.drawable.header_icon_wifi_on),
                contentDescription = "",
                modifier = Modifier.background(Color.Transparent)
            )
        }
    )
}
