/*
 * Builds the prints-and-gifts preview screen: a black header with a back chevron, a WebView that
 * shows a local HTML preview file, a bottom panel with image-pick and add-to-cart buttons and a
 * linked notice, and a modal progress card during upload. Every composable reads and writes state
 * on one shared TimelinePrintsGiftsViewModel. NavigationBox measures itself once to fill in
 * webViewHeight, and that value switches FunctionPrintsGiftsView from a panel-only first pass to
 * the WebView-plus-panel layout. ObserverUploadStatus turns upload status changes into UI actions,
 * and FinishActivity closes the activity once isFinish becomes true.
 */
package com.elsadex.xapp.ui.timeline_prints_gifts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.AndroidUriHandler
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.TextOrUrlString
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.timeline.TimelinePrintsGiftsUploadStatus
import com.elsadex.xapp.ui.common.CustomButtonElevationNull
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.onClick
import com.elsadex.xapp.ui.compose.KeepScreen
import com.elsadex.xapp.ui.compose.dpToSp
import java.io.File

/**
 * Tag passed as the first argument to every LogUtil.log call in these composables, so their log
 * lines can be filtered together.
 */
const val TimelinePrintsGiftsComposeName = "TimelinePrintsGiftsCompose"

/**
 * Draws the header bar and, while a modal, the upload card or the indicator is active, an extra
 * translucent box of title height. The bar's height is the title dimension plus the top system-bar
 * inset, so the chevron, aligned bottom-start, sits below the status bar.
 */
@Composable
fun TimelinePrintsGiftsHeader(viewModel: TimelinePrintsGiftsViewModel)
{
    LogUtil.log(TimelinePrintsGiftsComposeName,"TimelinePrintsGiftsHeader","----->")

    // The top value of the system-bar insets is added to the bar height. With a 56dp title and a
    // 24dp status bar, the bar is 80dp tall.
    val paddingValues = WindowInsets.systemBars.asPaddingValues()
    // back
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(dimensionResource(id = R.dimen.screen_title_view_height_type_black) + paddingValues.calculateTopPadding())
            .background(colorResource(id = R.color.common_background_balck)),
        contentAlignment = Alignment.BottomStart
    ) {
        Image(
            painter = painterResource(id = R.drawable.icon_chevron_left),
            contentDescription = "",
            modifier = Modifier
                .padding(
                    start = dimensionResource(id = R.dimen.tl_detail_header_back_start_padding),
                    bottom = dimensionResource(id = R.dimen.tl_detail_header_bottom_padding)
                )
                .size(dimensionResource(id = R.dimen.tl_detail_header_back_size))
                .onClick {
                    // Back is ignored while the upload card is shown, so the user leaves through
                    // the card's cancel button instead. The other two overlay flags are not
                    // checked here.
                    if (!viewModel.isShowUploadView) {
                        viewModel.onBtnBack()
                    }
                },
            colorFilter = ColorFilter.tint(colorResource(id = R.color.common_white))
        )
    }
    // Any one of the three flags is enough to draw the cover. Its height leaves out the top inset,
    // unlike the bar above, and its clickable modifier is created disabled.
    if (viewModel.isShowCustomModal || viewModel.isShowUploadView || viewModel.isShowIndicator) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(id = R.dimen.screen_title_view_height_type_black))
                .background(colorResource(id = R.color.common_background_translucent_black))
                .clickable(enabled = false) {
                }
        )
    }
    LogUtil.log(TimelinePrintsGiftsComposeName,"TimelinePrintsGiftsHeader","<-----")
}

/**
 * Bottom panel with the image-pick button, the add-to-cart button and the linked notice text. It
 * also measures its own height, which FunctionPrintsGiftsView relies on to size the WebView.
 */
@Composable
fun NavigationBox(viewModel: TimelinePrintsGiftsViewModel, timelineUID: String) {
    val density = LocalDensity.current
    // A plain local, not Compose state. Each layout pass overwrites it, and it is only used for
    // the calculation and the log line.
    var globally = 0.dp
    val screenTitleHeight = dimensionResource(id = R.dimen.screen_title_view_height_type_black)

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .onGloballyPositioned { layoutCoordinates: LayoutCoordinates ->
                globally = with(density) { layoutCoordinates.size.height.toDp() }
                // The height is only filled in while it is still 0.dp. Once it is set, the screen
                // switches layouts and this panel is measured again inside the Column, and this
                // guard keeps that second measurement from overwriting the value. Example: screen
                // 800dp, title 56dp, panel 200dp gives 544dp. If the result came out exactly 0.dp,
                // the screen would stay in the first layout.
                if (viewModel.webViewHeight == 0.dp) {
                    viewModel.webViewHeight = viewModel.terminalScreenHeight - screenTitleHeight - globally
                }
                LogUtil.log(
                    TimelinePrintsGiftsComposeName,
                    "navigationBox",
                    "globally=${globally}, webViewHeight=" + viewModel.webViewHeight
                )
            },
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = colorResource(id = R.color.common_btnbackground_white)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Holds the URIs returned by the document picker. Because it is remembered, the picks
            // survive until the recomposition that consumes them.
            var result by remember { mutableStateOf<List<Uri>?>(null) }
            // OpenMultipleDocuments hands back an empty list when the user cancels, so a cancel
            // still sets result, but it fails the non-empty check below.
            val launcher = rememberLauncherForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris ->
                result = uris
            }
            // Consumed during composition: a non-empty pick replaces the prints-and-gifts data,
            // and result is reset to null so the next recomposition does not apply the same URIs
            // again. timelinePrintsGiftsInfo must be non-null by the time a pick arrives.
            result?.let {
                if (it.isNotEmpty()) {
                    viewModel.replacePrintsGiftsData(viewModel.timelinePrintsGiftsInfo!!, result!!)
                }
                result = null
            }

            // The launcher is wrapped in a NavigationBoxSelectImageAction and passed through
            // MainApplication.debounceClicks rather than launched here.
            Button(
                onClick = {
                    MainApplication.debounceClicks(NavigationBoxSelectImageAction(viewModel, launcher))
                          },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 0.dp)
                    .border(
                        width = 1.dp,
                        color = colorResource(id = R.color.common_line_black4),
                        shape = RoundedCornerShape(2.dp)
                    ),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = colorResource(id = R.color.common_btnbackground_white),
                    contentColor = colorResource(id = R.color.common_text_black)
                )
            ) {
                CustomText(
                    text = stringResource(id = R.string._31_42_004),
                    maxLines = 1,
                    modifier = Modifier.padding(
                        top = 12.dp,
                        bottom = 12.dp
                    ),
                    color = colorResource(id = R.color.common_text_black3),
                    fontSize = dpToSp(16.dp),
                    fontWeight = FontWeight.Bold
                )
            }

            // This is debounced as well, so a double tap cannot add the same timelineUID to the
            // cart twice.
            CustomButtonElevationNull(
                onClick = {
                    MainApplication.debounceClicks(NavigationBoxAddCartAction(viewModel, timelineUID))
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 0.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = colorResource(id = R.color.common_btnbackground_black3),
                    contentColor = colorResource(id = R.color.common_white)
                )
            ) {
                CustomText(
                    text = stringResource(id = R.string._31_42_005),
                    maxLines = 1,
                    modifier = Modifier.padding(
                        top = 12.dp,
                        bottom = 12.dp
                    ),
                    color = colorResource(id = R.color.common_white),
                    fontSize = dpToSp(16.dp),
                    fontWeight = FontWeight.Bold
                )
            }

            // Both the segments and the annotated string are rebuilt on every recomposition of
            // this panel.
            val context = LocalContext.current
            val parsedText = createTextList(context)
            val annotatedString = createAnnotatedString(
                parsedText,
                colorResource(id = R.color.common_text_black4),
                colorResource(id = R.color.common_btntext_green),
                dpToSp(11.dp)
            )
            // AndroidUriHandler opens a URI by starting an ACTION_VIEW activity on this context.
            val uriHandler = AndroidUriHandler(context)
            // Only the URL-tagged ranges react. The lookup asks for "URL" annotations at the
            // tapped offset, so a tap on a TEXT segment finds nothing and does nothing. The
            // annotation item is the link's displayed text, and getUrl maps it to the address to
            // open. An empty result is only logged.
            ClickableText(
                text = annotatedString,
                modifier = Modifier
                    .padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 16.dp),
                style = TextStyle(
                    platformStyle = PlatformTextStyle(
                        includeFontPadding = false
                    )
                ),
                onClick = { offset: Int ->
                    val annotation =
                        annotatedString.getStringAnnotations("URL", offset, offset).firstOrNull()
                    if (annotation != null) {
                        when (annotation.tag) {
                            "URL" -> {
                                val url = viewModel.getUrl(annotation.item)
                                if (url.isNotEmpty()) {
                                    // The analytics event is recorded before the browser opens,
                                    // using the resolved URL rather than the link text.
                                    AnalyticsDataCollector.tappedTextLink(
                                        AnalyticsDataCollector.currentScreenID,
                                        url
                                    )
                                    uriHandler.openUri(url)
                                    LogUtil.log(
                                        TimelinePrintsGiftsComposeName,
                                        "navigationBox",
                                        "Uri Open($url)"
                                    )
                                }else{
                                    LogUtil.log(
                                        TimelinePrintsGiftsComposeName,
                                        "navigationBox",
                                        "invalid url"
                                    )
                                }
                            }
                        }
                    }
                }
            )
        }
    }
}

// 進度バー表示
@Composable
fun UploadView(viewModel: TimelinePrintsGiftsViewModel) {
    // Modal card with two text lines, a progress bar and a cancel button. The collected progress
    // is a percentage: the indicator divides it by 100, so 45 becomes 0.45 of the bar.
    val progress by viewModel.getProgress().collectAsState()
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 32.dp, end = 32.dp)
            .clip(RoundedCornerShape(2.dp))
            .background(colorResource(id = R.color.common_background_white)),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            CustomText(
                text = stringResource(id = R.string._31_43_001),
                modifier = Modifier.padding(start = 24.dp, top = 24.dp, end = 24.dp, bottom = 0.dp),
                color = colorResource(id = R.color.common_text_black2),
                fontSize = dpToSp(16.dp),
                fontWeight = FontWeight.Bold
            )
            CustomText(
                text = stringResource(id = R.string._31_43_002),
                modifier = Modifier.padding(start = 24.dp, top = 14.dp, end = 24.dp, bottom = 0.dp),
                color = colorResource(id = R.color.common_text_black2),
                fontSize = dpToSp(16.dp),
                fontWeight = FontWeight.Normal
            )
            LinearProgressIndicator(
                progress = progress / 100,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 24.dp, top = 43.dp, end = 24.dp, bottom = 0.dp)
                    .clip(
                        RoundedCornerShape(10.dp)
                    ),
                color = colorResource(id = R.color.common_btntext_green),
                backgroundColor = colorResource(id = R.color.progress_indicator_back_gray2)
            )
            // Cancel goes through debounceClicks. The visible result of the cancel arrives later
            // as CancelEnd in ObserverUploadStatus, which closes this card and shows a toast.
            Button(
                onClick = {
                    MainApplication.debounceClicks(UploadViewCancelAction(viewModel))
                },
                modifier = Modifier
                    .padding(start = 24.dp, top = 32.dp, end = 24.dp, bottom = 24.dp)
                    .border(
                        width = 1.dp,
                        color = colorResource(id = R.color.common_line_black4),
                        shape = RoundedCornerShape(2.dp)
                    )
                    .fillMaxWidth(),
                elevation = null,
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = colorResource(id = R.color.common_btnbackground_white),
                    contentColor = colorResource(id = R.color.common_text_black2)
                )
            ) {
                CustomText(
                    text = stringResource(id = R.string._31_42_003),
                    maxLines = 1,
                    modifier = Modifier.padding(
                        top = 12.dp,
                        bottom = 12.dp
                    ),
                    color = colorResource(id = R.color.common_text_black2),
                    fontSize = dpToSp(16.dp),
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

/**
 * Screen body. It starts the upload-status observer and the keep-screen-on request on every
 * composition, then picks a layout based on whether webViewHeight has been measured yet.
 */
@Composable
fun FunctionPrintsGiftsView(viewModel: TimelinePrintsGiftsViewModel, timelineUID: String) {
    ObserverUploadStatus(viewModel)

    KeepScreen(viewModel.isKeepScreen)

    val paddingValues = WindowInsets.systemBars.asPaddingValues()
    // First pass: only the panel is drawn, anchored to the bottom of a full-height box, so that
    // its measured height can be used to compute webViewHeight. Setting that value recomposes this
    // into the else branch.
    if (viewModel.webViewHeight == 0.dp) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(),
            contentAlignment = Alignment.BottomStart
        ) {
            NavigationBox(viewModel, timelineUID)
        }
    } else {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                AndroidView(factory = { context: Context ->
                    val webView = WebView(context)
                    webView.webViewClient = object : WebViewClient() {}
                    webView.settings.javaScriptEnabled = true
                    webView.settings.builtInZoomControls = true
                    webView.settings.displayZoomControls = false
                    webView.isVerticalScrollBarEnabled = true
                    webView.isHorizontalFadingEdgeEnabled = false
                    webView.settings.useWideViewPort = true
                    webView.settings.loadWithOverviewMode = true
                    webView.settings.setTextZoom(100)
                    webView.setInitialScale(100)
                    webView.settings.allowFileAccess = true
                    webView.settings.allowContentAccess = true
                    if (viewModel.timelinePrintsGiftsInfo?.previewHTML != null) {
                        val path = viewModel.timelinePrintsGiftsInfo?.previewHTML
                        val customHTML = File(path!!)
                        if (customHTML.exists()) {
                            webView.loadUrl(Uri.fromFile(customHTML).toString())
                        }
                    }

                    webView
                }, modifier = Modifier
                    .fillMaxWidth()
                    .height(
                        viewModel.webViewHeight - viewModel.bottomViewHeight.value.toInt()
                            .dp - paddingValues.calculateTopPadding()
                    ), update = {
                    if (viewModel.isUpdateHtml) {
                        // The update block runs when state it reads changes. isUpdateHtml asks for
                        // the preview file to be loaded again into the existing WebView, and the
                        // flag is cleared even when the path is null or the file is missing, so a
                        // request is handled only once.
                        if (viewModel.timelinePrintsGiftsInfo?.previewHTML != null) {
                            val path = viewModel.timelinePrintsGiftsInfo?.previewHTML
                            val customHTML = File(path!!)
                            if (customHTML.exists()) {
                                it.loadUrl(Uri.fromFile(customHTML).toString())
                            }
                        }
                        viewModel.isUpdateHtml = false
                    }
                })

                // The same panel composable sits under the WebView here. The height guard inside
                // it now keeps the remeasurement from changing webViewHeight.
                NavigationBox(viewModel, timelineUID)
            }

            // While uploading, a full-size translucent layer covers both the WebView and the
            // panel, with the progress card centered on it.
            if(viewModel.isShowUploadView) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .background(colorResource(id = R.color.common_background_translucent_black))
                        .clickable(enabled = false) {
                        },
                    contentAlignment = Alignment.Center
                ) {
                    UploadView(viewModel)
                }
            }
        }
    }
}

/**
 * The effect is keyed on isFinish, so it runs again each time the flag changes and acts only when
 * the flag is true. LocalContext must be the Activity itself, because it is cast directly.
 */
@Composable
fun FinishActivity(viewModel: TimelinePrintsGiftsViewModel){
    val context = LocalContext.current
    val activity = context as Activity

    LaunchedEffect(viewModel.isFinish) {
        if(viewModel.isFinish){
            val intent = Intent()
            // The result code is RESULT_OK even when an error is attached. The caller can tell the
            // two cases apart only by whether the "SystemError" extra is present.
            if (viewModel.systemErrorInfo != null) {
                val key = "SystemError"
                intent.putExtra(key, viewModel.systemErrorInfo)
            }
            activity.setResult(
                Activity.RESULT_OK,
                intent
            )
            activity.finish()
            // The transition override comes after finish() and uses the same no-move animation for
            // both of its animation arguments.
            UiUtils.overrideTransition(activity, 1, R.anim.anim_vertical_no_move, R.anim.anim_vertical_no_move)
        }
    }
}

/**
 * Collects the upload status and runs one effect for each new value. Because the effect is keyed
 * on the value, emitting an identical value again does not restart it.
 */
@Composable
fun ObserverUploadStatus(viewModel: TimelinePrintsGiftsViewModel){
    val uploadStatus = viewModel.getUploadStatus().collectAsState()
    val context = LocalContext.current

    LaunchedEffect(uploadStatus.value) {
        when(uploadStatus.value){
            // Cancel finished: the card is closed, then a toast confirms the cancel. The string is
            // read through MainApplication.context, not the local context.
            TimelinePrintsGiftsUploadStatus.CancelEnd -> {
                LogUtil.log(TimelinePrintsGiftsComposeName,"ObserverUploadStatus", "TimelinePrintsGiftsUploadStatus.CancelEnd")
                viewModel.finishUploadView()
                val message = MainApplication.context.getString(R.string._31_43_T1_001)
                viewModel.showToast(message)
            }
            // Upload finished: only the indicator flag is set here, and the card stays open. It is
            // closed later by Complete or Error.
            TimelinePrintsGiftsUploadStatus.UploadEnd -> {
                LogUtil.log(TimelinePrintsGiftsComposeName,"ObserverUploadStatus", "TimelinePrintsGiftsUploadStatus.UploadEnd")
                viewModel.isShowIndicator = true
            }
            // Failure: the card is closed, and an error dialog is shown with one title and a
            // single message line, both taken from application resources.
            TimelinePrintsGiftsUploadStatus.Error -> {
                LogUtil.log(TimelinePrintsGiftsComposeName,"ObserverUploadStatus", "TimelinePrintsGiftsUploadStatus.Error")
                viewModel.finishUploadView()
                val title = MainApplication.instance.getResources().getString(R.string._31_44_013)
                viewModel.showErrorDialog(title, arrayOf(MainApplication.instance.getResources().getString(R.string._31_44_014)))
            }
            // Success: after the card closes, collabUrl opens in a custom tab. collabUrl must be
            // non-null once this status arrives.
            TimelinePrintsGiftsUploadStatus.Complete -> {
                LogUtil.log(TimelinePrintsGiftsComposeName,"ObserverUploadStatus", "TimelinePrintsGiftsUploadStatus.Complete")
                viewModel.finishUploadView()
                UiUtils.openCustomTab(context, viewModel.timelinePrintsGiftsInfo?.collabUrl!!)
            }
            else -> {
            }
        }
    }
}

/**
 * Returns five segments in a fixed order: TEXT, URL, TEXT, URL, TEXT. The first text is built by
 * Utils.formatCustom from two resource strings. Each URL segment holds the link's display text,
 * which the click handler later resolves with getUrl.
 */
private fun createTextList(context: Context): List<TextOrUrlString> {
    val parsedText = mutableListOf<TextOrUrlString>()

    val info1 = context.resources.getString(R.string._31_40_004)
    val val1 = context.resources.getString(R.string._31_40_003)
    val text = Utils.formatCustom(info1, val1)
    parsedText.add(TextOrUrlString("TEXT", text))

    val url1 = context.resources.getString(R.string._31_40_005)
    parsedText.add(TextOrUrlString("URL", url1))

    val info2 = context.resources.getString(R.string._31_40_006)
    parsedText.add(TextOrUrlString("TEXT", info2))

    val url2 = context.resources.getString(R.string._31_40_007)
    parsedText.add(TextOrUrlString("URL", url2))

    val info3 = context.resources.getString(R.string._31_40_008)
    parsedText.add(TextOrUrlString("TEXT", info3))
    return parsedText
}

/**
 * Appends each segment in list order inside a string annotation tagged with its type, giving TEXT
 * segments textColor and URL segments linkColor at the same size. Items of any other type are
 * skipped. Example: "abc" then link "xy" give TEXT over 0 to 3 and URL over 3 to 5, so a tap at
 * offset 4 finds the URL annotation "xy".
 */
private fun createAnnotatedString(
    parsedText: List<TextOrUrlString>,
    textColor: Color,
    linkColor: Color,
    fontSize: TextUnit
): AnnotatedString {
    val builder = AnnotatedString.Builder()
    for (item in parsedText) {
        if (item.type == "TEXT") {
            builder.pushStringAnnotation(tag = "TEXT", annotation = item.text)
            builder.withStyle(SpanStyle(
                color = textColor,
                fontWeight = FontWeight.Normal,
                fontSize = fontSize
            )
            ) {
                builder.append(item.text)
            }
            // Pop closes the annotation pushed for this segment. Without it, the next segment's
            // range would be nested inside this one.
            builder.pop()
        } else if (item.type == "URL") {
            builder.pushStringAnnotation(tag = "URL", annotation = item.text)
            builder.withStyle(SpanStyle(color = linkColor,
                fontWeight = FontWeight.Normal,
                fontSize = fontSize)) {
                builder.append(item.text)
            }
            builder.pop()
        }
    }
    return builder.toAnnotatedString()
}
