/*
 * Shows the activity-log screen's placeholder state for when no log can be shown: a centered,
 * width-capped, scrollable column with a heading, an explanation, an illustration and one button.
 * The button's click handler clears the finishing-app toast flags, records an analytics tap and
 * may set a one-shot display request in AppTempInfoRepository. It then switches both the
 * bottom-menu selection and the saved setting to Connect and navigates to the Connect route.
 * Shared state is touched only inside that handler; the rest is static layout built from
 * resources.
 */
package com.elsadex.xapp.ui.activity

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CurrentComposeType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.repository.AppTempInfoRepository
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.common.CustomButtonElevationNull
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp
import com.elsadex.xapp.ui.timeline.dpToSp

/**
 * selectedIndex is owned by the caller and is written here, so the caller's menu highlight follows
 * the navigation. activityViewModel is used only for its screenID in the analytics call.
 */
@Composable
fun ActivityLogInfoNonViewCompose(
    navCrt: NavHostController,
    selectedIndex: MutableState<Int>,
    activityViewModel: ActivityViewModel
) {
    // The context supplies every string on this screen, and the strings are read again on each
    // recomposition.
    val cxt = LocalContext.current

    // The Row fills the screen and centers its single child horizontally, so the width-capped
    // column below sits in the middle on wide displays.
    Row(
        modifier = Modifier
            .fillMaxSize(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // The width cap (tl_content_max_width) applies before verticalScroll, so on narrow screens
        // the column is as wide as the screen and on wide ones it stops at the cap. Content taller
        // than the viewport scrolls.
        Column(
            modifier = Modifier
                .widthIn(max = dimensionResource(R.dimen.tl_content_max_width))
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The heading text is _32_02_001 passed to Utils.formatCustom with _Glossary_018 as
            // its only argument.
            CustomText(
                text = Utils.formatCustom(cxt.getString(R.string._32_02_001), cxt.getString(R.string._Glossary_018)),
                modifier = Modifier
                    .padding(
                        start = dimensionResource(R.dimen.activity_log_non_padding_16),
                        top = dimensionResource(R.dimen.activity_log_non_padding_32),
                        end = dimensionResource(R.dimen.activity_log_non_padding_16)
                    ),
                fontSize = dpToSp(dimensionResource(R.dimen.activity_log_non_text_font_size_20)),
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                color = colorResource(R.color.common_text_black2),
            )

            // _31_01C_001 is passed with three arguments, and _Glossary_019 is supplied twice,
            // once for each of the last two arguments.
            CustomText(
                text = Utils.formatCustom(cxt.getString(R.string._31_01C_001),
                    cxt.getString(R.string._Glossary_018),
                    cxt.getString(R.string._Glossary_019),
                    cxt.getString(R.string._Glossary_019)),
                modifier = Modifier
                    .padding(
                        start = dimensionResource(R.dimen.activity_log_non_padding_16),
                        top = dimensionResource(R.dimen.activity_log_non_padding_8),
                        end = dimensionResource(R.dimen.activity_log_non_padding_16)
                    ),
                fontSize = dpToSp(dimensionResource(R.dimen.activity_log_non_text_font_size_16)),
                textAlign = TextAlign.Center,
                color = colorResource(R.color.common_text_black2),
            )

            // Inside the vertically scrolling column, fillMaxSize can only fill the column's
            // width, because the column's height is unbounded. Crop scales the image to fill its
            // bounds and cuts off whatever overflows.
            Image(
                painter = painterResource(R.drawable._2_02),
                contentDescription = "",
                modifier = Modifier
                    .fillMaxSize()
                    .padding(
                        top = dimensionResource(R.dimen.activity_log_non_padding_32)
                    ),
                contentScale = ContentScale.Crop
            )

            // The whole click handler runs inside MainApplication.debounceClicks, so none of these
            // steps happens unless that helper invokes the block.
            CustomButtonElevationNull(
                onClick = {
                    MainApplication.debounceClicks {
                        // Hide the finishing-app toast before leaving this screen
                        if (isValidFinishingApp) {
                            isShowToast.value = false
                            // Both flags are cleared together and only when isValidFinishingApp is
                            // set, so a toast state that is already cleared stays untouched.
                            isValidFinishingApp = false
                        }

                        // Record the tap for analytics
                        AnalyticsDataCollector.tapped(activityViewModel.screenID.id,
                            ButtonKind.Activity.LogInfoNonTapKind.Setting.id)

                        // The request is raised only from NotDisplayed. If the state is already
                        // DisplayRequest or any other value, repeated taps leave it as it is and
                        // do not start the display again.
                        if(AppTempInfoRepository.isNeedLogNavigate.value == AppTempInfoRepository.DisplayState.NotDisplayed) {
                            AppTempInfoRepository.isNeedLogNavigate.value = AppTempInfoRepository.DisplayState.DisplayRequest
                        }
                        // The caller's MutableState and the repository are both set to the Connect
                        // index. If only one were updated, the visible menu selection and the
                        // saved selection would disagree.
                        selectedIndex.value = AppMainViewModel.MenuIndex.Connect.value
                        AppSettingRepository.selectedIndex = AppMainViewModel.MenuIndex.Connect.value
                        navCrt.navigate(route = CurrentComposeType.Connect.route) {
                            // Pop up to the start destination of the graph to avoid building up
                            // a large stack of destinations on the back stack.
                            popUpTo(navCrt.graph.findStartDestination().id) { saveState = true }
                            // If Connect is already on top of the back stack, launchSingleTop
                            // reuses that entry instead of pushing a second copy.
                            launchSingleTop = true
                            // This pairs with saveState above: when Connect's state was saved by
                            // an earlier popUpTo, that state is restored instead of starting
                            // fresh.
                            restoreState = true
                        }
                    }
                },
                modifier = Modifier
                    .padding(
                        start = dimensionResource(R.dimen.activity_log_non_padding_16),
                        end = dimensionResource(R.dimen.activity_log_non_padding_16),
                        top = dimensionResource(R.dimen.activity_log_non_padding_32),
                        bottom = dimensionResource(R.dimen.activity_log_non_padding_27)
                    )
                    .height(dimensionResource(id = R.dimen.activity_log_non_set_button_height))
                    .fillMaxWidth(),
                colors = ButtonDefaults.textButtonColors(
                    backgroundColor = colorResource(R.color.common_background_white),

                    ),
                elevation = null,
                border = BorderStroke(dimensionResource(R.dimen.activity_log_non_border_1), colorResource(R.color.common_line_black4))
            ) {
                // The label comes from _32_02_003 and is drawn in common_text_black, not the
                // common_text_black2 used by the texts above it.
                CustomText(
                    text = cxt.resources.getString(R.string._32_02_003),
                    fontSize = dpToSp(dimensionResource(R.dimen.activity_log_non_text_font_size_17)),
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    color = colorResource(R.color.common_text_black),
                )
            }
        }
    }
}
