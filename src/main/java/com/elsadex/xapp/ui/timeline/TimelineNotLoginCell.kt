/*
 * Renders a timeline card that asks a user who is not logged in to log in. The card is centred in
 * the row, capped at a maximum content width, and shows a title and a message, each read from a
 * string resource by the two helpers at the end. A tap does nothing while the view model reports a
 * reload in progress. Otherwise it clears the shared exit-confirmation state, sends two analytics
 * events, and sets the view model's isShowLogin flag. The card's vertical padding depends on
 * isFirstCell and isLastOfSection, so the gap between neighbouring cards is added only once.
 */
package com.elsadex.xapp.ui.timeline

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.model.timeline.TimelineCard
import com.elsadex.xapp.model.timeline.TimelineCardType
import com.elsadex.xapp.ui.common.onClick
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp

import timber.log.Timber

/**
 * タイムラインカード：未ログイン情報
 *
 * @param isFirstCell タイムラインの最初のカードかどうか
 * @param timelineViewModel ViewModelクラス
 * @param timelineCard タイムラインカード
 * @param isLastOfSection セクションの最後かどうか
 */
@Composable
fun TimelineNotLoginCell(
    isFirstCell: Boolean = false,
    // ViewModel
    timelineViewModel: TimelineViewModel,
    // タイムラインカード
    timelineCard: TimelineCard,
    // セクションの最後のカード
    isLastOfSection: Boolean,
) {
    // タイムラインカード全体の幅
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // Contents部のMaxWidth指定
        Row(
            modifier = Modifier.widthIn(max = dimensionResource(id = R.dimen.tl_content_max_width)),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {

            // These four dimensions are resolved once here and shared by the padding, the card
            // shape and the elevation. The end padding is used for both the start and end edges.
            val commonEndPadding = dimensionResource(id = R.dimen.tl_card_common_end_padding)
            val commonBottomPadding = dimensionResource(id = R.dimen.tl_card_common_bottom_padding)
            val commonShapeSize = dimensionResource(id = R.dimen.tl_card_shape_size)
            val commonDropShadowSize = dimensionResource(id = R.dimen.tl_card_drop_shadow_size)

            // The card fills the capped width. Its modifier order applies the padding before
            // onClick, so the tappable area does not include the padding.
            Card(modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = commonEndPadding,
                    top = if (isFirstCell) {
                        // Only the first card of the timeline gets a top gap. All later cards rely
                        // on the bottom padding of the card above them.
                        commonBottomPadding
                    }
                    else {
                        // For example, if commonBottomPadding resolved to 8.dp, card A (not last)
                        // would get 8.dp at its bottom and card B (not first) would get 0.dp at
                        // its top, leaving a single 8.dp gap between them.
                        0.dp
                    },
                    end = commonEndPadding,
                    bottom = if (isLastOfSection) {
                        // The last card of a section gets no bottom padding, so whatever follows
                        // the section sets the spacing below it.
                        0.dp
                    }
                    else {
                        // Every other card adds the common gap below itself, which pairs with the
                        // zero top padding of the next card.
                        commonBottomPadding
                    }
            )
                .onClick {
                    // リロード中はタップを無視する
                    if (timelineViewModel.isRunningReloadAction) {
                        // Returning early skips the state reset, both analytics calls and the
                        // login flag, so a tap during a reload has no effect.
                        return@onClick
                    }

                    // アプリ終了確認状態をリセットする
                    if (isValidFinishingApp) {
                        // When exit confirmation is active, the toast flag and the confirmation
                        // flag are cleared together, so a tap on this card cancels a pending exit
                        // confirmation.
                        isShowToast.value = false
                        isValidFinishingApp = false
                    }

                    // ロギング（タップログ）対応
                    AnalyticsDataCollector.tapped(timelineViewModel.screenID.id, ButtonKind.Timeline.Entrance.TapLoginCard.rawValue)
                    // The not-logged-in card has no date or UID, so both fields are
                    // sent as empty strings. Only the type and the card's priority tell this tap
                    // apart from others.
                    AnalyticsDataCollector.tappedTimelineCard(
                        cardType = TimelineCardType.TIMELINE_TYPE_NO_LOGIN,
                        cardLocalDate = "",
                        cardPriority = timelineCard.priority,
                        cardUID = ""
                    )

                    // ログイン画面に遷移
                    Timber.v("ログイン画面を表示")
                    // The flag is set only after both analytics calls, and only to true. Nothing
                    // in this file sets it back.
                    timelineViewModel.isShowLogin = true
                },
                shape = RoundedCornerShape(commonShapeSize),
                elevation = commonDropShadowSize
            ) {
                // カード全体の描画部
                Column {
                    // These nested layouts only pass the width through. The inner columns fill the
                    // card width and wrap their height to the text.
                    Column(
                        modifier = Modifier.wrapContentHeight(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()) {

                            // Contents部の描画：テキスト
                            Row(modifier = Modifier.fillMaxWidth()) {
                                // Title and message are stacked vertically and aligned to the
                                // start edge. The spacing between them is the title's bottom
                                // padding plus the message's top padding.
                                Column(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .wrapContentHeight(),
                                    verticalArrangement = Arrangement.Center,
                                    horizontalAlignment = Alignment.Start) {
                                    // bottom padding(タイトル部分)
                                    Box(
                                        modifier =
                                        Modifier
                                            .padding(bottom = dimensionResource(id = R.dimen.tl_card_not_login_title_bottom_padding))
                                            .fillMaxWidth(),
                                        contentAlignment = Alignment.CenterStart){
                                        // The title box fills the width and aligns its content to
                                        // CenterStart, so a title on one line sits at the start
                                        // edge.
                                        Text(
                                            text = getNotLoginTitleText(),
                                            style = TimelineTextStyle.notLoginTitleStyle()
                                        )
                                    }
                                    // top padding(本文部分)
                                    Box(
                                        modifier = Modifier
                                            .padding(top = dimensionResource(id = R.dimen.tl_card_not_login_message_top_padding)),
                                        contentAlignment = Alignment.Center){
                                        // The message box does not fill the width, so it sizes
                                        // itself to the message text inside the start-aligned
                                        // column.
                                        Text(
                                            text = getNotLoginMessageText(),
                                            style = TimelineTextStyle.notLoginMessageStyle()
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}

// 未ログインカードのタイトル文言
@Composable
internal fun getNotLoginTitleText(): String {
    // The string is read through the application-wide context on each call. Although the function
    // is marked @Composable, it reads no Compose state.
    return MainApplication.context.resources.getString(R.string._31_01_061)
}

// 未ログインカードの本文文言
@Composable
internal fun getNotLoginMessageText(): String {
    // Like the title helper, this reads the message string through the application-wide context
    // and returns it directly.
    return MainApplication.context.resources.getString(R.string._31_01_062)
}
