/*
 * Renders a timeline card that shows a locally stored HTML preview in a WebView above a button,
 * and sends taps on either one into the prints/gifts detail flow. The cell first sets up
 * TransitionPrintsGifts with a launcher from rememberPrintsGiftsActivityResult. The launch happens
 * when the view model's detail flag is set and its detail check accepts this card. WebView taps (a
 * down and up within 100 ms, detected by createListener) and debounced button clicks both log
 * analytics and pass this card to setTimelinePrintsGiftsDetailInfo. When the launched activity
 * returns, the callback clears the detail info, copies any returned SystemError into view model
 * error state, and resends screen analytics.
 */
package com.elsadex.xapp.ui.timeline

import android.app.Activity
import android.net.Uri
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.LocalRippleConfiguration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.LifecycleEventObserver
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.model.timeline.TimelineCardType
import com.elsadex.xapp.model.timeline.TimelinePrintsGiftsInfo
import com.elsadex.xapp.ui.common.CustomButtonElevationNull
import com.elsadex.xapp.ui.common.CustomWebView
import com.elsadex.xapp.ui.common.convertPixelToDp
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp
import com.elsadex.xapp.ui.theme.NoRippleTheme
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The caller owns height and keeps it across compositions: it holds the WebView's measured pixel
 * height, or 0 when the cell has not been measured yet. If isUpdate is true, the update block
 * reloads the preview file. isLastOfSection removes the card's bottom padding.
 */
@Composable
fun TimelinePrintsGiftsCell(
    height: MutableState<Int>,
    isUpdate: Boolean,
    timelinePrintsGiftsInfo: TimelinePrintsGiftsInfo,
    viewModel: TimelineViewModel,
    isLastOfSection: Boolean
) {
    // Logs on every composition, with the update flag and the card's timeline UID.
    LogUtil.log(
        "TimelinePrintsGiftsCell",
        "TimelinePrintsGiftsCell",
        "$isUpdate(${timelinePrintsGiftsInfo.timelineBaseInfo.timelineUID})"
    )

    /**
     * ギフト・プリントアプリ起動処理
     */
    TransitionPrintsGifts(
        viewModel = viewModel,
        timelinePrintsGiftsInfo = timelinePrintsGiftsInfo,
        translatePrintsGiftsActivity = rememberPrintsGiftsActivityResult(viewModel = viewModel)
    )


    // A card with no preview HTML asks the view model to delete it and renders nothing. The
    // transition effect above is already composed by this point, so it still runs for this card.
    if (timelinePrintsGiftsInfo.previewHTML == null) {
        LogUtil.log(
            "TimelinePrintsGiftsCell",
            "TimelinePrintsGiftsCell",
            "Delete Timeline Card.(${timelinePrintsGiftsInfo.recommendId})"
        )

        // The early return skips all layout below, so the non-null assertion on previewHTML in the
        // factory can only run once this check has passed.
        viewModel.deletePrintsGiftsCard(timelinePrintsGiftsInfo.timelineBaseInfo.timelineUID)
        return
    }


    // This is a plain local, not remembered state. The factory lambda writes the created view into
    // it. onDispose reads the copy captured when the effect started, so it sees only a WebView
    // created together with that effect.
    var webview: WebView? = null

    // Lifecycle切り替え時の処理
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on lifecycleOwner, so setup runs once per owner. Disposal happens when the cell leaves
    // composition or the owner changes, and that is when the height is captured.
    DisposableEffect(lifecycleOwner) {
        // The observer only prints each lifecycle event name. Its registration is paired with the
        // removal in onDispose.
        val observer = LifecycleEventObserver { _, event ->
            print(event.toString())
        }
        // Add the observer to the lifecycle
        lifecycleOwner.lifecycle.addObserver(observer)

        // When the effect leaves the Composition, remove the observer
        onDispose {
            // Before the view goes away, the WebView is measured with UNSPECIFIED on both axes
            // (the size 0 is ignored in that mode), so it reports the natural size of its content.
            // It is then laid out at that size.
            webview?.let {
                it.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        0,
                        View.MeasureSpec.UNSPECIFIED
                    ), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                // 上記で計測した数値を一度表示する。
                it.layout(0, 0, it.measuredWidth, it.measuredHeight)
                it.setDrawingCacheEnabled(true);
                it.buildDrawingCache();

                Timber.d("${timelinePrintsGiftsInfo.timelineBaseInfo.timelineUID} WebView measuredHeight:" + it.measuredHeight);
                // Stores the height in pixels in the shared state. The next time this cell
                // composes, modifierView takes the fixed-height branch, so the card gets its
                // height before the page loads again.
                height.value = it.measuredHeight
            }

            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
    // Limits content width to tl_content_max_width. The outer full-width Row centers the result,
    // so on wide screens the card sits in the middle instead of stretching.
    val contentModifier = Modifier
        .widthIn(0.dp, dimensionResource(id = R.dimen.tl_content_max_width))
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        //  すべてのテンプレートですべてMaxWidthに伸ばす
        Row(
            modifier = contentModifier,
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        )
        {
            // Start and end padding both use the end-padding dimension. Bottom padding becomes 0
            // only for the last card of a section.
            Card(
                elevation = dimensionResource(R.dimen.tl_card_drop_shadow_size),
                shape = RoundedCornerShape(dimensionResource(R.dimen.tl_card_shape_size)),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = dimensionResource(R.dimen.tl_card_common_end_padding),
                        end = dimensionResource(R.dimen.tl_card_common_end_padding),
                        bottom = if (isLastOfSection) 0.dp else dimensionResource(
                            R.dimen.tl_card_common_bottom_padding
                        )
                    )
            ) {
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    // Draws the shared owner image and name header used by timeline cards.
                    TimelineCardHeaderOwnerImgName(timelineBaseInfo = timelinePrintsGiftsInfo.timelineBaseInfo)

                    // Ripple is turned off for the preview area, so touches on the WebView show no
                    // press feedback.
                    CompositionLocalProvider(LocalRippleConfiguration provides NoRippleTheme) {
                        // The 80 dp minimum height keeps the card visible before the WebView's
                        // content height is known.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(min = 80.dp)
                        ) {
                            // A height of 0 means it was never measured: only the width cap
                            // applies, and the WebView sizes itself. Any other value fixes the
                            // height, after convertPixelToDp turns the stored pixels into dp.
                            val modifierView = if (height.value != 0) {
                                Modifier
                                    .widthIn(0.dp, dimensionResource(id = R.dimen.tl_content_max_width))
                                    .height(height.value.convertPixelToDp(LocalContext.current).dp)

                            } else {
                                Modifier.widthIn(
                                    0.dp,
                                    dimensionResource(id = R.dimen.tl_content_max_width)
                                )
                            }

                            // The factory runs once for each view instance. The update block runs
                            // again on recomposition, which is why reloading is guarded by
                            // isUpdate.
                            AndroidView(
                                modifier = modifierView,
                                factory = { context ->
                                    val webView = CustomWebView(context).apply {
                                        // Exposes this instance to the onDispose measurement.
                                        webview = this
                                        // JavaScript is on. Wide viewport and overview mode, with
                                        // text zoom and initial scale both at 100, make the page
                                        // render at its own scale regardless of the system text
                                        // size setting.
                                        settings.javaScriptEnabled = true
                                        isVerticalScrollBarEnabled = false
                                        isHorizontalFadingEdgeEnabled = false
                                        settings.allowUniversalAccessFromFileURLs = false
                                        settings.useWideViewPort = true
                                        settings.loadWithOverviewMode = true
                                        settings.textZoom = 100
                                        setInitialScale(100)

                                        // File access is required because the preview is loaded
                                        // from a file URI. Cross-origin access from file URLs
                                        // stays disabled.
                                        settings.allowFileAccess = true
                                        settings.allowContentAccess = true
                                        settings.allowFileAccessFromFileURLs = false
                                        settings.allowUniversalAccessFromFileURLs = false

                                        // The listener receives the raw touch events. Because it
                                        // returns false, the WebView still handles them itself.
                                        setOnTouchListener(
                                            createListener(
                                                timelinePrintsGiftsInfo,
                                                viewModel
                                            )
                                        )

                                        // A missing file leaves the WebView blank and raises no
                                        // error.
                                        val file = File(timelinePrintsGiftsInfo.previewHTML!!)
                                        if (file.exists()) {
                                            loadUrl(Uri.fromFile(file).toString())
                                        }
                                    }
                                    return@AndroidView webView
                                },
                                update = {
                                    if (isUpdate) {
                                        // Reloads the same preview path.
                                        // changePrintsGiftsUpdateFlag is called even when the file
                                        // does not exist, as long as previewHTML is non-null.
                                        timelinePrintsGiftsInfo.previewHTML?.let { previewHTML ->
                                            LogUtil.log("TimelinePrintsGiftsCell", "TimelinePrintsGiftsCell", "update WebView")
                                            val file = File(previewHTML)
                                            if (file.exists()) {
                                                it.loadUrl(Uri.fromFile(file).toString())
                                            }
                                            viewModel.changePrintsGiftsUpdateFlag(
                                                timelinePrintsGiftsInfo
                                            )
                                        }
                                    }
                                }
                            )
                        }
                    }

                    // Goes through MainApplication.debounceClicks and runs the same analytics and
                    // detail call as a WebView tap. Unlike the tap path, it does not check
                    // isRunningReloadAction or touch the finishing-app state.
                    CustomButtonElevationNull(
                        onClick = {
                            MainApplication.debounceClicks {
                                // Analytics
                                // タイムラインのプリントギフト枠タップ
                                AnalyticsDataCollector.tapped(
                                    viewModel.screenID.id,
                                    ButtonKind.Timeline.Entrance.TapPrintsGiftsCard.rawValue
                                )
                                // If the card date cannot be converted, an empty string is sent.
                                // The last argument is always empty for this card type.
                                AnalyticsDataCollector.tappedTimelineCard(
                                    TimelineCardType.TIMELINE_TYPE_PRINTS_GIFTS,
                                    Utils.convertDateTimeToDate(timelinePrintsGiftsInfo.timelineBaseInfo.date)
                                        ?: "",
                                    timelinePrintsGiftsInfo.timelineBaseInfo.priority,
                                    ""
                                )

                                // 詳細画面に遷移する
                                viewModel.setTimelinePrintsGiftsDetailInfo(
                                    timelinePrintsGiftsInfo
                                )
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                start = 16.dp,
                                top = 8.dp,
                                end = 16.dp,
                                bottom = 16.dp
                            )
                            .border(1.dp, colorResource(R.color.common_line_black4), RoundedCornerShape(2.dp)),
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = colorResource(R.color.common_btnbackground_white),
                            contentColor = colorResource(R.color.common_text_black)
                        ),
                        content = ComposableSingletonsTimelinePrintsGiftsCellKt.lambda_1
                    )
                }
            }
        }
    }
}

/**
 * WebViewのタップリスナー
 */
fun createListener(
    timelinePrintsGiftsInfo: TimelinePrintsGiftsInfo,
    timelineViewModel: TimelineViewModel
): View.OnTouchListener =
    object : View.OnTouchListener {
        // Belongs to this listener instance, and each WebView gets its own listener, so down times
        // are never shared between cards.
        var downTime = 0L
        // A DOWN records its time and an UP is checked against it. All other actions, such as MOVE
        // or CANCEL, fall through. For example, down at 5000 and up at 5080 gives 80 ≤ 100, a tap.
        // Up at 5150 gives 150, which is ignored.
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_DOWN) {
                downTime = event.eventTime
            } else if (event.action == MotionEvent.ACTION_UP) {
                // カードクリックと判断(0.1秒以内)
                if (event.eventTime - downTime <= 100) {
                    // While a reload is running, a tap is dropped before any analytics are logged
                    // or navigation starts.
                    if (timelineViewModel.isRunningReloadAction) return false

                    // A tap resets the shared isValidFinishingApp flag and hides the toast state
                    // before moving on.
                    if (isValidFinishingApp) {
                        isShowToast.value = false
                        isValidFinishingApp = false
                    }

                    // Analytics
                    // タイムラインのプリントギフト枠タップ
                    AnalyticsDataCollector.tapped(
                        timelineViewModel.screenID.id,
                        ButtonKind.Timeline.Entrance.TapPrintsGiftsCard.rawValue
                    )
                    // The date conversion and empty-string fallbacks match the button click path.
                    AnalyticsDataCollector.tappedTimelineCard(
                        TimelineCardType.TIMELINE_TYPE_PRINTS_GIFTS,
                        Utils.convertDateTimeToDate(timelinePrintsGiftsInfo.timelineBaseInfo.date)
                            ?: "",
                        timelinePrintsGiftsInfo.timelineBaseInfo.priority,
                        ""
                    )

                    // 詳細画面に遷移する
                    timelineViewModel.setTimelinePrintsGiftsDetailInfo(
                        timelinePrintsGiftsInfo
                    )
                }
            }
            // The listener never consumes an event, so the WebView's own scrolling and touch
            // handling keep working.
            return false
        }
    }

/**
 * Every visible cell runs this effect, but only the cell for which
 * checkTimelinePrintsGiftsDetailInfo returns true launches the activity.
 */
@Composable
fun TransitionPrintsGifts(
    viewModel: TimelineViewModel,
    timelinePrintsGiftsInfo: TimelinePrintsGiftsInfo,
    translatePrintsGiftsActivity: PrintsGiftsActivityWithResult
) {
    val context = LocalContext.current

    // The effect restarts whenever isShowPrintsGiftsDetail changes value. It does nothing while
    // the flag is false.
    LaunchedEffect(viewModel.isShowPrintsGiftsDetail) {
        if (viewModel.isShowPrintsGiftsDetail
            && viewModel.checkTimelinePrintsGiftsDetailInfo(timelinePrintsGiftsInfo)
        ) {
            // The context comes from the cell's composition and is passed to the wrapper together
            // with the view model.
            translatePrintsGiftsActivity.launch(context, viewModel)
        }
    }
}

/**
 * Registers one activity-result launcher for each composition of the cell. The callback below
 * handles what the prints/gifts activity returns.
 */
@Composable
fun rememberPrintsGiftsActivityResult(viewModel: TimelineViewModel): PrintsGiftsActivityWithResult {
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Runs for every result, cancelled ones included, before any other handling.
        viewModel.clearTimelinePrintsGiftsDetailInfo()
        // A result other than RESULT_OK exits the whole coroutine, which also skips the analytics
        // resend at the end.
        CoroutineScope(Dispatchers.Main).launch {
            if (it.resultCode != Activity.RESULT_OK) {
                return@launch
            }
            // An OK result with no data intent skips the error handling but still resends
            // analytics.
            it.data?.let { result ->
                val systemError = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // API 33 and later use the typed getParcelableExtra. Older versions use the
                    // generic form.
                    result.getParcelableExtra(
                        "SystemError",
                        SystemError::class.java
                    )
                } else {
                    result.getParcelableExtra<SystemError>(
                        "SystemError"
                    )
                }

                // The error is always logged at ERROR level. It becomes on-screen state only when
                // checkServerResponseError returns false for its code.
                systemError?.let {
                    LogUtil.log(
                        "TimelinePrintsGiftsCell",
                        "rememberPrintsGiftsActivityResult",
                        "[${Exception().stackTrace[0].lineNumber}]: show system error",
                        LogUtil.LogLevel.ERROR
                    )

                    // Stores code and detail first and then sets isShowSystemError, so the flag is
                    // raised only after the error data is in place.
                    if (!viewModel.checkServerResponseError(it.errorCode)) {
                        viewModel.code = it.errorCode
                        viewModel.detail = it.errorDetail
                        viewModel.isShowSystemError = true
                    }
                }
            }

            // アプリへ戻った時に画面に対する解析イベントを再送
            viewModel.loggingScreenEventForGetUIDList()
        }
    }
    // Keyed on launcher, so the same wrapper is reused across recompositions and rebuilt only when
    // the launcher instance changes.
    return remember(launcher) { PrintsGiftsActivityWithResult(launcher) }
}
