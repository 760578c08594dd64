/*
 * Renders one timeline notice as a card whose body is a WebView showing the notice HTML. A
 * high-priority notice gets a full-width card with inner padding, and other notices are capped at
 * the content max width. When the cell leaves the composition, the WebView is measured and its
 * pixel height is written into the shared height state. Later compositions use that height to give
 * the AndroidView a fixed size. A short tap on the WebView logs analytics and opens the notice
 * URL, but taps are ignored while a reload runs.
 */
package com.elsadex.xapp.ui.timeline

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.LifecycleEventObserver
import com.elsadex.xapp.R
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.model.timeline.TimelineCardPriority
import com.elsadex.xapp.model.timeline.TimelineCardType
import com.elsadex.xapp.model.timeline.TimelineNoticeInfo
import com.elsadex.xapp.ui.common.CustomWebView
import com.elsadex.xapp.ui.common.convertPixelToDp
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp
import timber.log.Timber

@Composable
fun TimelineNoticeInfoCell(
    height: MutableState<Int>,
    timelineNoticeInfo: TimelineNoticeInfo,

    timelineViewModel: TimelineViewModel,
    isLastOfSection: Boolean,
) {
    // High priority switches the layout in several places: the card becomes full width with no
    // side padding and the large theme shape, and the WebView gets inner padding with a narrower
    // maximum width.
    val isImportantNotice =
        (timelineNoticeInfo.timelineBaseInfo.priority == TimelineCardPriority.High.value)

    val contentModifier = if (isImportantNotice) {
        Modifier.fillMaxWidth()
    } else {
        Modifier.widthIn(
            min = 0.dp,
            max = dimensionResource(id = R.dimen.tl_content_max_width)
        )
    }

    // WebView reference (to be able to access within `AndroidView` & `DisposableEffect`)
    var webview: WebView? = null

    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner, so a new owner disposes this effect first, which also stores
    // the height, and then registers the observer again.
    DisposableEffect(lifecycleOwner) {
        // Observer that only prints the lifecycle events
        val observer = LifecycleEventObserver { _, event ->
            val state = event.toString()
            print(state)
        }

        // Add the observer to the lifecycle
        lifecycleOwner.lifecycle.addObserver(observer)

        // When the effect leaves the Composition, store the WebView height and remove the observer
        onDispose {
            // webview is assigned by the AndroidView factory in the composition that started this
            // effect, so the view created there is measured. If the factory never ran, the
            // reference is null and the stored height keeps its previous value.
            webview?.let {
                // 指定サイズでWebviewのレイアウトを計算する
                it.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                // Laying the view out at its measured size gives it bounds before the drawing
                // cache is built.
                it.layout(0, 0, it.measuredWidth, it.measuredHeight)
                // Drawingキャッシュ生成を有効化して、高さを取得する
                it.isDrawingCacheEnabled = true
                it.buildDrawingCache()
                Timber.d(timelineNoticeInfo.timelineBaseInfo.timelineUID + " WebView measuredHeight:" + it.measuredHeight)
                // The height is stored in pixels. It is converted to dp when the cell is composed
                // again, and any non-zero value then pins the AndroidView height.
                height.value = it.measuredHeight
            }
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Center
    ) {
        // Only when the server responded with an error does the cell get an extra top offset;
        // otherwise it starts flush.
        val cellTop =
            if (timelineViewModel.isServerResponseError) dimensionResource(id = R.dimen.tl_card_server_response_error_top) else 0.dp

        Row(
            modifier = contentModifier.padding(top = cellTop),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Center
        ) {
            val cardPadding =
                if (isImportantNotice) 0.dp else dimensionResource(id = R.dimen.tl_card_common_end_padding)
            val cardShape = if (isImportantNotice) {
                MaterialTheme.shapes.large
            } else {
                RoundedCornerShape(size = dimensionResource(id = R.dimen.tl_card_shape_size))
            }
            // A null noticeDetailHtml leaves html null. Otherwise the bytes are Base64-encoded so
            // loadData can take them with the "base64" encoding, and characters such as '#' or '%'
            // in the HTML need no escaping.
            val html = timelineNoticeInfo.noticeDetailHtml?.toByteArray()
            val encodedHtml = Base64.encodeToString(html, Base64.DEFAULT)

            // Opens the notice URL on a short tap
            fun createListener(context: Context): View.OnTouchListener = object : View.OnTouchListener {
                var downTime: Long = 0

                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // Records when the finger went down so the matching ACTION_UP can
                            // measure how long the press lasted.
                            downTime = event.eventTime;
                        }
                        // A press counts as a tap only if it lasts 100 ms or less. For example, a
                        // down at 5000 and an up at 5080 gives 80, which opens the URL. An up at
                        // 5150 gives 150 and is ignored, so longer presses such as scrolls do
                        // nothing.
                        MotionEvent.ACTION_UP -> {
                            //Be Careful Not To Use event.getDownTime()
                            //Read The Doc For Info Detail
                            if (event.eventTime - downTime <= 100) {
                                // ignore taps while a reload is running
                                if (timelineViewModel.isRunningReloadAction) return false

                                // Both flags are cleared together, and only when
                                // isValidFinishingApp is set.
                                if (isValidFinishingApp) {
                                    isShowToast.value = false
                                    isValidFinishingApp = false
                                }

                                // Network-error cards open their URL but send no analytics.
                                if (timelineNoticeInfo.timelineBaseInfo.errorCode != "TIMELINE_TYPE_NETWORK_ERROR") {
                                    // analytics
                                    AnalyticsDataCollector.tapped(
                                        timelineViewModel.screenID.id,
                                        ButtonKind.Timeline.Entrance.TapInformationCard.rawValue
                                    )
                                    // The card UID joins the two ids with an underscore, e.g. "T1"
                                    // and "ja" give "T1_ja", and a date that cannot be converted
                                    // is sent as an empty string.
                                    AnalyticsDataCollector.tappedTimelineCard(
                                        cardType = TimelineCardType.TIMELINE_TYPE_INFORMATION,
                                        cardLocalDate = Utils.convertDateTimeToDate(timelineNoticeInfo.timelineBaseInfo.date)
                                            ?: "",
                                        cardPriority = timelineNoticeInfo.timelineBaseInfo.priority,
                                        cardUID = timelineNoticeInfo.timelineBaseInfo.timelineUID + "_" + timelineNoticeInfo.noticeLangUID
                                    )
                                }
                                val url = timelineNoticeInfo.noticeDetailUrl
                                // A null or empty URL makes the tap do nothing beyond the
                                // analytics.
                                if (!url.isNullOrEmpty()) {
                                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                    // The context is the one the WebView was created with in the
                                    // factory.
                                    context.startActivity(intent)
                                }
                            }
                        }
                    }
                    // Returning false for every event lets the WebView still handle the touch
                    // itself, so its own scrolling and link handling keep working.
                    return false
                }
            }

            // The last card of a section has no bottom margin, and every other card gets the
            // common bottom padding.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = cardPadding,
                        end = cardPadding,
                        bottom = if (isLastOfSection) 0.dp else dimensionResource(R.dimen.tl_card_common_bottom_padding) //全カードの下マージン
                    ),
                shape = cardShape,
                elevation = dimensionResource(id = R.dimen.tl_card_drop_shadow_size)
            ) {
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Center
                ) {
                    val webViewPadding = if (isImportantNotice) {
                        Modifier.padding(
                            start = dimensionResource(R.dimen.tl_card_common_start_padding),
                            top = dimensionResource(R.dimen.tl_imp_info_cell_space),
                            end = dimensionResource(R.dimen.tl_card_common_end_padding),
                            bottom = dimensionResource(R.dimen.tl_imp_info_cell_space)
                        )
                    } else {
                        Modifier
                    }

                    // With no stored height (0), only the width is constrained and the WebView
                    // sizes itself. With a stored height, the view is fixed to it, so a recomposed
                    // cell keeps its size while the page loads again.
                    val notificationHeight = if (height.value != 0) {
                        if (isImportantNotice) {
                            // An important notice is narrowed by the important-notice end space on
                            // top of the padding added by webViewPadding.
                            webViewPadding.widthIn(
                                min = 0.dp,
                                max = dimensionResource(id = R.dimen.tl_content_max_width) - dimensionResource(
                                    id = R.dimen.tl_card_important_notice_end_space
                                )
                            ).height(height.value.convertPixelToDp(LocalContext.current).dp)
                        } else {
                            webViewPadding.widthIn(
                                min = 0.dp,
                                max = dimensionResource(id = R.dimen.tl_content_max_width)
                            ).height( height.value.convertPixelToDp(LocalContext.current).dp)
                        }
                    } else {
                        if (isImportantNotice) {
                            webViewPadding.widthIn(
                                min = 0.dp,
                                max = dimensionResource(id = R.dimen.tl_content_max_width) - dimensionResource(
                                    id = R.dimen.tl_card_important_notice_end_space
                                )
                            )
                        } else {
                            webViewPadding.widthIn(
                                min = 0.dp,
                                max = dimensionResource(id = R.dimen.tl_content_max_width)
                            )
                        }
                    }

                    // factory runs only when the view is created, so the settings, listener and
                    // content load are applied once per WebView and not on recomposition.
                    AndroidView(
                        modifier = notificationHeight,
                        factory = {
                            CustomWebView(it).apply {
                                // Publishes the view to the onDispose block, which measures it
                                // there.
                                webview = this
                                settings.javaScriptEnabled = false
                                isVerticalScrollBarEnabled = false
                                isHorizontalFadingEdgeEnabled = false

                                settings.allowUniversalAccessFromFileURLs = true
                                // Wide viewport with overview mode, together with the fixed 100
                                // text zoom and 100 initial scale, renders the HTML at a set scale
                                // that ignores the system font size setting.
                                settings.useWideViewPort = true
                                settings.loadWithOverviewMode = true
                                settings.textZoom = 100
                                this.setInitialScale(100)

                                // it is the factory's Context, which the listener later uses to
                                // start the viewer activity.
                                setOnTouchListener(createListener(it))

                                // Load notice detail
                                if (timelineNoticeInfo.timelineBaseInfo.errorCode == "TIMELINE_TYPE_NETWORK_ERROR") {
                                    // For network-error cards, the noticeDetailHtml field is
                                    // loaded as a URL rather than as encoded HTML.
                                    loadUrl(timelineNoticeInfo.noticeDetailHtml.toString())
                                } else {
                                    // The Base64 text prepared above is decoded by the WebView as
                                    // HTML.
                                    loadData(encodedHtml, "text/html", "base64")
                                }
                            }
                        }
                    )
                }
            }
        }
    }
}
