/*
 * Shows a list of choices pinned to the bottom of a full-screen, tappable backdrop and returns the
 * chosen index to the calling activity as its result. BottomSelectView reads the title, the item
 * pairs and checkedItem from activity.bottomSelectInfo. Item taps, taps outside the list and the
 * back key can each update checkedItem, and then they set activity.isFinishActivity.
 * FinishBottomSelectView turns that flag into setResult and finish, and CheckBottomSelectViewError
 * raises the same flag when the view model's errorState is anything but ErrorState.NoError. The
 * title resource id also decides which analytics events go through the view model and which row
 * layout is used.
 */
package com.elsadex.xapp.ui.common

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.BottomSelectIntentKeyResult
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.importimage.ErrorState
import com.elsadex.xapp.ui.theme.XAppTheme

/**
 * Builds the whole sheet from activity.bottomSelectInfo. It also wires up the screen-view log, the
 * finish check, the error check and the back key. bottomSelectInfo.title must be a string resource
 * id, and each item is a pair of a label string id and a drawable id, where 0 means no image. The
 * sheet's outcome lives only in bottomSelectInfo.checkedItem and activity.isFinishActivity.
 */
@Composable
fun BottomSelectView(
    viewModel: BottomSelectViewModel,
    activity: BottomSelectViewActivity,
) {
    // Resolved once here and reused for every divider drawn between rows.
    val borderColor = colorResource(id = R.color.common_line_gray)
    // Everything visible sits inside the app theme and a Scaffold, and the Box takes the
    // Scaffold's inner padding. The composables called after this block draw nothing.
    XAppTheme {
        Scaffold { innerPadding ->
            Box(
                modifier = Modifier
                    .padding(innerPadding)
                    .fillMaxSize()
                    .background(color = colorResource(id = R.color.color_common_clear)).clickable(
                        interactionSource = remember { MutableInteractionSource() }, indication = null
                    ) {
                        // The full-screen Box behind the list acts as the outside-tap target.
                        // indication = null means a tap there shows no ripple.
                        MainApplication.debounceClicks {
                            // Only the two print-type titles turn an outside tap into an explicit
                            // "no choice". Every other title keeps whatever checkedItem held when
                            // the sheet opened. For example, if the resize sheet opened with index
                            // 2 checked, tapping outside still returns 2.
                            if (activity.bottomSelectInfo.title == R.string._31_21A_001 || activity.bottomSelectInfo.title == R.string._11_30A_001) {
                                activity.bottomSelectInfo.checkedItem = -1 // 選択なしとして -1 を設定する
                            }
                            // Setting the flag is what ends the screen: FinishBottomSelectView
                            // acts on it the next time it runs during composition.
                            activity.isFinishActivity = true
                            //firebaseアナリティクスのログ送信
                            when (activity.bottomSelectInfo.title) {
                                // On an outside tap, the resize sheet logs a cancel and the layout
                                // sheet logs TapOutOfTextArea. _11_20_002 and the two print-type
                                // titles log nothing.
                                R.string._11_01A_028 -> { //リサイズレードボトムシート
                                    viewModel.loggingTapEvent(ButtonKind.ImportImage.ResizeRateSelect.ResizeRateCancel.id)
                                }

                                R.string._11_20_001 -> { //インポートフォルダーのレイアウト選択(GRID/LIST)
                                    viewModel.loggingTapEvent(ButtonKind.ImportImage.SelectLayOut.TapOutOfTextArea.id)
                                }

                                // Listed with an empty body, so this title sends no tap event on
                                // an outside tap.
                                R.string._11_20_002 -> {
                                }

                                R.string._31_21A_001 -> { // Instaxプリントタイプ選択

                                }

                                R.string._11_30A_001 -> {

                                }
                            }
                        }
                    }, contentAlignment = Alignment.BottomStart
            ) {
                // contentAlignment BottomStart on the Box pins this column to the bottom edge. The
                // vertical padding uses systemNavigationViewHeight as a dp value on both the top
                // and the bottom, which keeps the rows above the system navigation area.
                Column(
                    modifier = Modifier.padding(vertical = activity.systemNavigationViewHeight.value.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // ボトムシートTitle
                    Row(
                        modifier = Modifier
                            .height((dimensionResource(R.dimen.import_image_bottom_list_title_height)))
                            .fillMaxWidth()
                            .background(
                                color = colorResource(R.color.common_background_white),
                                shape = RoundedCornerShape(
                                    topStart = dimensionResource(R.dimen.import_image_bottom_list_rounded_corner_shape),
                                    topEnd = dimensionResource(R.dimen.import_image_bottom_list_rounded_corner_shape)
                                )
                            ),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The header row shows the title resource as bold, centred text. The
                        // title's rounded top corners give the sheet its shape.
                        CustomText(
                            text = stringResource(id = activity.bottomSelectInfo.title),
                            color = colorResource(id = R.color.common_text_black2),
                            fontSize = (dimensionResource(R.dimen.import_image_bottom_list_title_font_size)).dpToSp(),
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )
                    }
                    // シートItem
                    activity.bottomSelectInfo.items.forEachIndexed { index, pair ->
                        // 各Itemの間に線を挟む
                        Divider(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(dimensionResource(R.dimen.import_image_divider_size)),
                            color = borderColor
                        )
                        // Each item is one full-width white row, and a divider is drawn above it,
                        // so the first divider separates the header from item 0.
                        Row(
                            modifier = Modifier
                                .height((dimensionResource(R.dimen.import_image_bottom_list_items_height)))
                                .fillMaxWidth()
                                .background(color = colorResource(R.color.common_background_white))
                                .onClick {
                                    // The tapped position becomes the result before the finish
                                    // flag is set. FinishBottomSelectView therefore always sends
                                    // the index of the row that was tapped.
                                    activity.bottomSelectInfo.checkedItem = index
                                    activity.isFinishActivity = true
                                    //firebaseアナリティクスのログ送信
                                    when (activity.bottomSelectInfo.title) {
                                        // Resize items are told apart by their icon. icon_resize_s
                                        // logs S and icon_resize_xs logs XS, and any other
                                        // drawable, including 0, falls to OFF.
                                        R.string._11_01A_028 -> { //リサイズレードボトムシート
                                            when {
                                                pair.second == R.drawable.icon_resize_s -> viewModel.loggingTapEvent(
                                                    ButtonKind.ImportImage.ResizeRateSelect.ResizeRateSelectS.id
                                                )

                                                pair.second == R.drawable.icon_resize_xs -> viewModel.loggingTapEvent(
                                                    ButtonKind.ImportImage.ResizeRateSelect.ResizeRateSelectXS.id
                                                )

                                                else -> {
                                                    viewModel.loggingTapEvent(
                                                        ButtonKind.ImportImage.ResizeRateSelect.ResizeRateSelectOFF.id
                                                    )
                                                }
                                            }
                                        }

                                        // Layout items are told apart by their label string
                                        // instead of their icon. A label other than the two layout
                                        // strings logs nothing.
                                        R.string._11_20_001 -> { //インポートフォルダーのレイアウト選択(GRID/LIST)
                                            when {
                                                pair.first == R.string._11_21_001 -> viewModel.loggingTapEvent(
                                                    ButtonKind.ImportImage.SelectLayOut.Grid.id
                                                )

                                                pair.first == R.string._11_21_002 -> viewModel.loggingTapEvent(
                                                    ButtonKind.ImportImage.SelectLayOut.List.id
                                                )

                                            }
                                        }

                                        // Empty, so picking an item in this sheet sends no tap
                                        // event.
                                        R.string._11_20_002 -> {

                                        }

                                        // Both print-type titles share one icon-to-event mapping
                                        // and send the same button ids. An item whose drawable
                                        // matches none of the seven icons logs nothing.
                                        R.string._31_21A_001, R.string._11_30A_001 -> { // Instaxプリントタイプ選択
                                            when {
                                                pair.second == R.drawable.icon_instax_linkwide_28px -> viewModel.loggingTapEvent(
                                                    ButtonKind.ActivityPhotoList.InstaxBottomSheet.Wide.id
                                                )
                                                pair.second == R.drawable.icon_instax_minilink_28px -> viewModel.loggingTapEvent(
                                                    ButtonKind.ActivityPhotoList.InstaxBottomSheet.Mini.id
                                                )
                                                pair.second == R.drawable.icon_instax_sqlink_28px -> viewModel.loggingTapEvent(
                                                    ButtonKind.ActivityPhotoList.InstaxBottomSheet.Square.id
                                                )
                                                pair.second == R.drawable.icon_instax_miniliplay_28px -> viewModel.loggingTapEvent(
                                                    ButtonKind.ActivityPhotoList.InstaxBottomSheet.LiPlay.id
                                                )
                                                pair.second == R.drawable.icon_instax_miniliplay_c_28px -> viewModel.loggingTapEvent(
                                                    ButtonKind.ActivityPhotoList.InstaxBottomSheet.LiPlayChina.id
                                                )
                                                pair.second == R.drawable.icon_instax_minievo_28px -> viewModel.loggingTapEvent(
                                                    ButtonKind.ActivityPhotoList.InstaxBottomSheet.MiniEvo.id
                                                )
                                                pair.second == R.drawable.icon_instax_wideevo_28px -> viewModel.loggingTapEvent(
                                                    ButtonKind.ActivityPhotoList.InstaxBottomSheet.WideEvo.id
                                                )

                                            }
                                        }
                                    }
                                },
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically

                        ) {
                            // The print-type sheets use a left-side layout: an optional icon, a
                            // fixed gap, then the label. They draw no check mark, because their
                            // checkedItem is only written when the sheet closes.
                            if (activity.bottomSelectInfo.title == R.string._31_21A_001 || activity.bottomSelectInfo.title == R.string._11_30A_001) {
                                // 画像とテキストの描写
                                if (pair.second != 0) {
                                    // A drawable id of 0 skips the icon. The gap after it is still
                                    // drawn, so labels sit further left on rows without an icon.
                                    Image(
                                        painter = painterResource(pair.second),
                                        contentDescription = null,
                                        modifier = Modifier
                                            .padding(start = dimensionResource(R.dimen.padding_16))
                                            .size(dimensionResource(R.dimen.icon_size_28))
                                    )
                                }
                                Spacer(modifier = Modifier.width(dimensionResource(R.dimen.import_image_bottom_list_items_icon_padding)))
                                CustomText(
                                    text = stringResource(id = pair.first),
                                    color = colorResource(id = R.color.common_text_black2),
                                    fontSize = (dimensionResource(R.dimen.import_image_bottom_list_items_font_size)).dpToSp(),
                                    textAlign = TextAlign.Center
                                )
                            } else {
                                // チェックアイコンかスペースの描写
                                if (index == activity.bottomSelectInfo.checkedItem) {
                                    // The check mark appears only on the row whose index equals
                                    // checkedItem. With -1 or an index past the end, no row is
                                    // marked.
                                    Icon(
                                        painter = painterResource(id = R.drawable.icon_check),
                                        contentDescription = null,
                                        modifier = Modifier
                                            .padding(start = dimensionResource(R.dimen.padding_16))
                                            .size((dimensionResource(R.dimen.import_image_bottom_list_items_checkedItem_size))),
                                        tint = colorResource(id = R.color.common_green)
                                    )
                                } else {
                                    // This blank space has the width of the check mark plus its
                                    // start padding, so labels line up in one column whether or
                                    // not their row is checked.
                                    Spacer(
                                        modifier = Modifier.width(
                                            dimensionResource(R.dimen.padding_16) + (dimensionResource(
                                                R.dimen.import_image_bottom_list_items_checkedItem_size
                                            ))
                                        )
                                    )
                                }
                                // The other sheets draw a label with a gap on each side and an
                                // optional trailing image sized by
                                // import_image_bottom_list_items_image_size.
                                Spacer(modifier = Modifier.width(dimensionResource(R.dimen.import_image_bottom_list_items_icon_padding)))
                                // 画像とテキストの描写
                                CustomText(
                                    text = stringResource(id = pair.first),
                                    color = colorResource(id = R.color.common_text_black2),
                                    fontSize = (dimensionResource(R.dimen.import_image_bottom_list_items_font_size)).dpToSp(),
                                    textAlign = TextAlign.Center
                                )
                                Spacer(modifier = Modifier.width(dimensionResource(R.dimen.import_image_bottom_list_items_icon_padding)))
                                // The same 0-means-none rule as on the print-type rows. Here the
                                // image follows the label instead of leading it.
                                if (pair.second != 0) {
                                    Image(
                                        painter = painterResource(pair.second),
                                        contentDescription = null,
                                        modifier = Modifier.size(dimensionResource(R.dimen.import_image_bottom_list_items_image_size))
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    //firebaseアナリティクスのログ送信
    LaunchedEffect(activity.bottomSelectInfo.title) {
    // Each title maps to its own screen kind. _11_20_002 and any title not listed here send no
    // screen event. Keying the effect on the title means a different title would start it again.
    when (activity.bottomSelectInfo.title) {
        // This block runs inside LaunchedEffect, so it runs once when the sheet opens, not on
        // every recomposition of BottomSelectView. Recompositions do not send another screen
        // event.
        R.string._11_01A_028 -> { //リサイズレードボトムシート
            // Logs the resize-rate dialog screen.
            viewModel.loggingScreenEvent(ScreenKind.ImportImageResizeRateDialog)
        }

        R.string._11_20_001 -> { //インポートフォルダーのレイアウト選択(GRID/LIST)
            // Logs the import layout selection screen.
            viewModel.loggingScreenEvent(ScreenKind.ImportImageSelectLayout)
        }

        R.string._11_20_002 -> {
        }

        R.string._31_21A_001 -> { // Instaックスプリントタイプ選択
            // The two print-type titles log different screen kinds even though their rows and tap
            // events are the same.
            viewModel.loggingScreenEvent(ScreenKind.ActivityPhotoList4)
        }

        R.string._11_30A_001 -> {
            // Logs ActivityPhotoZoomImage5 for the second print-type title.
            viewModel.loggingScreenEvent(ScreenKind.ActivityPhotoZoomImage5)
        }
    }
    }
    //結果の格納、Activityの終了
    FinishBottomSelectView(activity)
    // エラーを受け取ったら終了
    CheckBottomSelectViewError(viewModel = viewModel, activity = activity)
    //端末の戻るボタンを押した場合
    BackHandler(enabled = true, onBack = {
        if (activity.bottomSelectInfo.title == R.string._31_21A_001 || activity.bottomSelectInfo.title == R.string._11_30A_001) {
            // The back key handles the result the same way an outside tap does. Only the
            // print-type titles reset to -1, and every other title returns its current
            // checkedItem.
            activity.bottomSelectInfo.checkedItem = -1 // 選択なしとして -1 を設定する
        }
        activity.isFinishActivity = true
        //firebaseアナリティクスのログ送信
        when (activity.bottomSelectInfo.title) {
            // Logs the same cancel event as an outside tap on the resize sheet.
            R.string._11_01A_028 -> { //リサイズレードボトムシート
                viewModel.loggingTapEvent(ButtonKind.ImportImage.ResizeRateSelect.ResizeRateCancel.id)
            }

            R.string._31_21A_001 -> { // Instaxプリントタイプ選択

            }

            R.string._11_30A_001 -> {

            }

            else -> {
                // Through this else branch, both _11_20_001 and _11_20_002 log TapOutOfTextArea on
                // back. On an outside tap, _11_20_002 logs nothing.
                viewModel.loggingTapEvent(ButtonKind.ImportImage.SelectLayOut.TapOutOfTextArea.id)
            }
        }
    })
}

//結果の格納、Activityの終了
@Composable
fun FinishBottomSelectView(activity: BottomSelectViewActivity) {
    // The flag is read during composition, so this finishes the activity only on a composition
    // pass that runs after the flag has been set.
    val isFinishActivity = activity.isFinishActivity
    if (isFinishActivity) {
        // The result intent carries just checkedItem under the Result key. It uses RESULT_OK even
        // for outside taps, back presses and errors, so the caller tells a cancel apart only by
        // the index, for example -1 from the print-type sheets.
        val intent = Intent()
        intent.putExtra(
            BottomSelectIntentKeyResult.Result.value,
            activity.bottomSelectInfo.checkedItem
        )
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
        // The close animation is applied right after finish(), using the no-move enter animation
        // and the vertical close exit animation.
        UiUtils.overrideTransition(
            activity as Activity,
            Activity.OVERRIDE_TRANSITION_CLOSE,
            R.anim.anim_vertical_no_move,
            R.anim.anim_vertical_close_exit
        )
    }
}

// エラーを受け取ったら終了
@Composable
fun CheckBottomSelectViewError(
    viewModel: BottomSelectViewModel,
    activity: BottomSelectViewActivity,
) {
    // collectAsState makes this composable read errorState on every pass and recompose when it
    // changes. So any error value seen here marks the screen for closing.
    val errorObserver = viewModel.errorState.collectAsState()
    val error = errorObserver.value
    // An error leaves checkedItem untouched, so the caller gets whatever index was current, with
    // RESULT_OK. BottomSelectView calls this after FinishBottomSelectView, so a flag set here is
    // acted on only when FinishBottomSelectView runs again.
    if (error != ErrorState.NoError) {
        activity.isFinishActivity = true
    }
}

//背面をクリック出来ない様にする為の処理
@Composable
fun BackGroundView(isShowBottomSelectView: MutableState<Boolean>) {
    // While the flag is true, this full-screen box with an empty click handler takes every tap, so
    // views drawn beneath it get none. When the flag is false, nothing is drawn and taps pass
    // through.
    if (isShowBottomSelectView.value) {
        Box(
            modifier = Modifier
                .clickable(onClick = {})
                .fillMaxSize()
                .background(color = colorResource(id = R.color.bottom_select_back_color))
        )
    }
}
