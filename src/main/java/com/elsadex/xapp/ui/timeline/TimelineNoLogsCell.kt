/*
 * Draws a centred, width-capped card for the timeline's no-logs case; tapping it opens the
 * Activity tab. The tap handler does nothing while the view model reports a reload in progress.
 * Otherwise it clears the finishing-app toast flags, records two analytics events and raises a
 * one-time log-navigation request in AppTempInfoRepository. It then stores the Activity menu index
 * in both the caller's MutableState and AppSettingRepository before navigating. The card's title
 * and message come from two helper composables that read string resources through
 * MainApplication.context.
 */
package com.elsadex.xapp.ui.timeline

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CurrentComposeType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.model.timeline.TimelineCard
import com.elsadex.xapp.model.timeline.TimelineCardType
import com.elsadex.xapp.repository.AppTempInfoRepository
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.common.onClick
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp

@Composable
fun TimelineNoLogsCell(isFirstCell: Boolean = false, navCrt: NavHostController, selectedIndex: MutableState<Int>, timelineViewModel: TimelineViewModel, timelineCard: TimelineCard, isLastOfSection: Boolean) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
    ) {
        // The outer Row centres this inner Row, which caps the width at tl_content_max_width, so
        // on wide screens the card stays centred and never grows past that width.
        Row(
            modifier = Modifier
                .widthIn(
                    min = 0.dp,
                    max = dimensionResource(id = R.dimen.tl_content_max_width),
                ),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ) {
            val endPadding = dimensionResource(id = R.dimen.tl_card_common_end_padding)
            val bottomPadding = dimensionResource(id = R.dimen.tl_card_common_bottom_padding)
            val cardShape = RoundedCornerShape(dimensionResource(id = R.dimen.tl_card_shape_size))
            // Only the first cell gets top padding and the last of a section gets none at the
            // bottom. With bottomPadding of 8dp, a section of three cells has 8dp above the first,
            // 8dp between each pair and 0dp below the last.
            Card(
                shape = cardShape,
                elevation = dimensionResource(id = R.dimen.tl_card_drop_shadow_size),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = endPadding,
                        end = endPadding,
                        bottom = if (isLastOfSection) 0.dp else bottomPadding,
                        top = if (isFirstCell) bottomPadding else 0.dp
                    )
                    .onClick {
                        // A tap during a reload is dropped whole, with no analytics, no state
                        // change and no navigation.
                        if (timelineViewModel.isRunningReloadAction) {
                            return@onClick
                        }
                        // Both flags are cleared together, and only when isValidFinishingApp is
                        // set, so isShowToast is left untouched otherwise.
                        if (isValidFinishingApp) {
                            isShowToast.value = false
                            isValidFinishingApp = false
                        }

                        AnalyticsDataCollector.tapped(timelineViewModel.screenID.id, ButtonKind.Timeline.Entrance.TapNotExistsLogCard.rawValue)
                        // This card has no date or UID, so empty strings are
                        // sent for them.
                        AnalyticsDataCollector.tappedTimelineCard(cardType = TimelineCardType.TIMELINE_TYPE_NO_LOGS, cardLocalDate = "", cardPriority = timelineCard.priority, cardUID = "")

                        // Only NotDisplayed is moved to DisplayRequest, so a request already
                        // raised or shown keeps its current state on repeated taps.
                        if (AppTempInfoRepository.isNeedLogNavigate.value == AppTempInfoRepository.DisplayState.NotDisplayed) {
                            AppTempInfoRepository.isNeedLogNavigate.value = AppTempInfoRepository.DisplayState.DisplayRequest
                        }

                        // The Activity index goes into both the shared selectedIndex state and
                        // AppSettingRepository so the two stay equal.
                        selectedIndex.value = AppMainViewModel.MenuIndex.Activity.value
                        AppSettingRepository.selectedIndex = AppMainViewModel.MenuIndex.Activity.value
                        navCrt.navigate(CurrentComposeType.Activity.route) {
                            // Popping up to the graph's start destination with saveState keeps the
                            // back stack at one level and saves the state of the screens it pops.
                            popUpTo(navCrt.graph.findStartDestination().id) {
                                saveState = true
                            }
                            // launchSingleTop stops repeated taps from stacking duplicate Activity
                            // entries, and restoreState brings back any state saved for that
                            // destination.
                            launchSingleTop = true
                            restoreState = true
                        }
                    }) {
                // Title and message shown on the card
                Column {
                    Text(text = getNoLogsTitleText())
                    Text(text = getNoLogsMessageText())
                }
            }
        }
    }
}

// No Logs用のタイトル文字列のget
@Composable
internal fun getNoLogsTitleText(): String {
    return MainApplication.context.resources.getString(R.string._31_01_063)
}

// No Logs用のメッセージ文字列のget
@Composable
internal fun getNoLogsMessageText(): String {
    // The glossary string is read first and passed as the replacement argument to
    // Utils.stringFormatCustom together with the message template.
    val replaceString = MainApplication.context.resources.getString(R.string._Glossary_001)
    return Utils.stringFormatCustom(MainApplication.context.resources.getString(R.string._31_01_064), replaceString)
}
